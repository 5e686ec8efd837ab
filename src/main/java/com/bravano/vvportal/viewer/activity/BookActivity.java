package com.bravano.vvportal.viewer.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.browser.BrowserLauncher;
import com.bravano.vvportal.util2.FragmentHelper;
import com.bravano.vvportal.common.LinkPageResolver;
import com.bravano.vvportal.common.PageRangeUtil;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.download.BookDownloadHelper;
import com.bravano.vvportal.download.DownloadManager;
import com.bravano.vvportal.logs.ExceptionLogger;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.network.NetworkChecker;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.statistic.StatisticHelper;
import com.bravano.vvportal.util.BroadcastUtil;
import com.bravano.vvportal.util.OrientationUtil;
import com.bravano.vvportal.viewer.fragment.AudioProgressFragment;
import com.bravano.vvportal.viewer.fragment.LeftRightTurningFragment;
import com.bravano.vvportal.viewer.fragment.UpDownTurningFragment;
import com.bravano.vvportal.viewer.fragment.ViewerActionFragment;
import com.bravano.vvportal.viewer.listener.BookViewerListener;
import com.bravano.vvportal.viewer.pdf.PageLinkHandler;
import com.bravano.vvportal.viewer.pdf.PdfLoader;
import com.bravano.vvportal.viewer.pdf.event.ShowLinkEvent;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.model.MediaItem;
import com.bravano.vvportal.viewer.pdf.mediacontroll.model.MediaStatus;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaControlView;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaView;
import com.bravano.vvportal.viewer.pdf.menu.MenuBookmarkFragment;
import com.bravano.vvportal.viewer.pdf.menu.MenuCatalogFragment;
import com.bravano.vvportal.viewer.pdf.menu.MenuDialogFragment;
import com.bravano.vvportal.viewer.pdf.menu.MenuNoteFragment;
import com.bravano.vvportal.viewer.pdf.state.BookState;
import com.bravano.vvportal.viewer.pdf.toolbar.BookToolBarFragment;
import com.bravano.vvportal.viewer.pdf.turning.TurningPageInfo;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;
import com.bravano.vvportal.viewer.questionbank.QuestionPaperFragment;
import com.bravano.vvportal.viewer.questionbank.data.bank.QuestionBankSection;
import com.bravano.vvportal.viewer.questionbank.event.CloseQuestionPaperEvent;
import com.bravano.vvportal.viewer.questionbank.event.QuestionClickEvent;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PDF阅读页
 */
public class BookActivity extends BaseViewerActivity implements ViewerSearchFragment.Callback, ViewerActionFragment.Listener,
        BookViewerListener, MenuCatalogFragment.Callback, MenuBookmarkFragment.Callback, MenuNoteFragment.Callback,
        MediaControlView.Callback {
    private boolean isInBackground;

    //书籍页面是否已经恢复
    public boolean isRestored;
    public boolean isPageFlipMode;
    public boolean isTabletDevice;
    public boolean isFirstForMedia;
    public boolean isFirstLoad;
    public boolean isCreated;
    private int turnMode;
    public BookState bookState;
    private BookToolBarFragment toolBarFragment;
    private LeftRightTurningFragment leftRightTurningFragment;
    private UpDownTurningFragment upDownTurningFragment;
    private ViewerBookGestureDetectorView gestureView;
    private JumpBroadcastReceiver jumpReceiver;
    private MediaServiceConnection serviceConnection;
    private PdfMediaCallback mediaCallback;
    private PDFMediaService mediaService;

    class MediaServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PDFMediaService.MediaBinder binder = (PDFMediaService.MediaBinder) service;
            mediaService = binder.getService();
            mediaService.setCallback(mediaCallback);
            mediaService.setBookState(bookState);
            updateMediaPlayback();
            loadInitialPages();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaService = null;
        }
    }

    class JumpBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.bravano.vvportal.viewer.download.pdf.jump.over".equals(action)) {
                int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);

                if (isTabletDevice && bookState.isVerticalMode) {
                    if (upDownTurningFragment != null) upDownTurningFragment.onPdfDownloaded(jumpPageNo);

                } else {
                    if ((bookState.currentPage - 2) <= jumpPageNo && jumpPageNo <= (bookState.currentPage + 3)) {
                        int newPageIndex = PageRangeUtil.getPageIndexes(isTabletDevice, isPageFlipMode, bookState.pageInfo, bookState.availablePageCount, jumpPageNo)[0];
                        if (leftRightTurningFragment != null) {
                            leftRightTurningFragment.setBookState(bookState, false);
                            leftRightTurningFragment.reloadPage(newPageIndex);
                        }
                    }
                }
                return;
            }

            if ("com.bravano.vvportal.viewer.download.big.zip.over".equals(action)) {
                if (isTabletDevice && bookState.isVerticalMode) {
                    if (upDownTurningFragment != null) upDownTurningFragment.onZipDownloaded(bookState.currentPage);
                } else {
                    if (leftRightTurningFragment != null) leftRightTurningFragment.onZipDownloaded(bookState.currentPage);
                }
                return;
            }

            if ("com.bravano.vvportal.viewer.download.img.jump.over".equals(action)) {
                int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);
                int jumpMediaId = intent.getIntExtra("jumpMediaId", -1);
                if (isTabletDevice && bookState.isVerticalMode) {
                    if (upDownTurningFragment != null)
                        upDownTurningFragment.onImageDownloaded(jumpPageNo, jumpMediaId);
                } else {
                    if (leftRightTurningFragment != null)
                        leftRightTurningFragment.onImageDownloaded(jumpPageNo, jumpMediaId);
                }
                return;
            }

            if ("com.bravano.vvportal.viewer.media.audio.paused".equals(action)) {
                hideAudioProgress();
            }
        }
    }

    private class PdfMediaCallback implements PDFMediaService.Callback {

        @Override
        public void onProgressChanged(int pageNo) {
            if (toolBarFragment != null)
                toolBarFragment.setProgress(pageNo);
        }

        @Override
        public void onToolBarStateChanged(boolean pageBtnEnable, boolean audioBtnEnable, boolean menuBtnEnable, int progress) {
            if (toolBarFragment != null) {
                toolBarFragment.setPageButtonEnabled(pageBtnEnable);
                toolBarFragment.setAudioButtonEnabled(audioBtnEnable);
                toolBarFragment.setMenuButtonEnabled(menuBtnEnable);
                toolBarFragment.setProgress(progress);
            }
        }

        @Override
        public void onMediaClosed() {
            if (upDownTurningFragment != null) upDownTurningFragment.onMediaClosed();
        }

        @Override
        public void onOpenQuestionBank(String params) {
            if (TextUtils.isEmpty(params)) return;
            String[] splitArray = params.split("&qiuheti&");

            if (splitArray.length == 3) {
                try {
                    if (TextUtils.isEmpty(splitArray[0]) || TextUtils.isEmpty(splitArray[1]) || TextUtils.isEmpty(splitArray[2])) return;

                    int bankType = Integer.parseInt(splitArray[0]);
                    String jsonData = splitArray[1];
                    int paperDBId = Integer.parseInt(splitArray[2]);

                    BrowserLauncher.openQuestionBank(BookActivity.this, jsonData, bankType, paperDBId, null);
                } catch (NumberFormatException e) {
                    ExceptionLogger.record(e);
                }

            } else if (splitArray.length == 2) {
                try {
                    if (TextUtils.isEmpty(splitArray[0]) || TextUtils.isEmpty(splitArray[1])) return;

                    int bankType = Integer.parseInt(splitArray[0]);
                    String jsonData = splitArray[1];

                    BrowserLauncher.openQuestionBank(BookActivity.this, jsonData, bankType, -1, null);
                } catch (NumberFormatException e) {
                    ExceptionLogger.record(e);
                }
            }
        }

        @Override
        public void onOpenUrl(String data) {
            if (TextUtils.isEmpty(data)) return;
            BrowserLauncher.openUrl(BookActivity.this, data);
        }

        @Override
        public void onResumeTurning() {
            BookActivity.this.resumeTurning();
        }

        @Override
        public void onJumpPage(String pageText) {
            if (!TextUtils.isEmpty(pageText)) {
                try {
                    int pageNo = Integer.parseInt(pageText);
                    goToPage(pageNo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public MediaView getMediaView(MediaItem mediaItem) {
            MediaView result = null;
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    result = upDownTurningFragment.getMediaView(mediaItem);
            } else {
                if (leftRightTurningFragment != null)
                    result = leftRightTurningFragment.getMediaView(mediaItem);
            }
            return result;
        }

        @Override
        public void onMediaCompleted(MediaItem mediaItem) {
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    upDownTurningFragment.onMediaCompleted(mediaItem);
            } else {
                if (leftRightTurningFragment != null)
                    leftRightTurningFragment.onMediaCompleted(mediaItem);
            }
        }

        @Override
        public void onMediaStateChanged(MediaItem mediaItem, boolean needShift, MediaStatus status) {
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    upDownTurningFragment.onMediaStateChanged(mediaItem, needShift, status);
            } else {
                if (leftRightTurningFragment != null)
                    leftRightTurningFragment.onMediaStateChanged(mediaItem, needShift, status);
            }
        }

        @Override
        public void onMediaButtonVisibilityChanged(boolean show) {
            BookActivity.this.setMediaButtonVisible(show);
        }

        @Override
        public boolean isTurningAllowed() {
            boolean isAllowTurning = false;

            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    isAllowTurning = upDownTurningFragment.isTurningAllowed();
            } else {
                if (leftRightTurningFragment != null)
                    isAllowTurning = leftRightTurningFragment.isTurningAllowed();
            }

            return isAllowTurning;
        }

        @Override
        public void onPauseTurning() {
            BookActivity.this.pauseTurning();
        }

        @Override
        public void onMediaListChanged() {
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    upDownTurningFragment.onMediaListChanged();
            } else {
                if (leftRightTurningFragment != null)
                    leftRightTurningFragment.onMediaListChanged();
            }
        }
    }

    public void pauseTurning() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.pauseTurning();

        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.pauseTurning();
        }
    }

    public void resumeTurning() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.resumeTurning();

        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.resumeTurning();
        }
    }

    //初始界面打开时预加载页面
    protected void loadInitialPages() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) {
                HashSet<Integer> loadedPageSet = upDownTurningFragment.getLoadedPages();
                ArrayList<Integer> bitmapIdSet = new ArrayList<>();
                bitmapIdSet.add(bookState.currentPage);

                onPagesLoaded(loadedPageSet, bitmapIdSet);
            }
        } else {
            if (leftRightTurningFragment != null) {
                ArrayList<Integer> bitmapIdSet = new ArrayList<>();
                HashSet<Integer> loadedPageSet = new HashSet<>();

                if (isTabletDevice && !isPageFlipMode) {
                    bitmapIdSet.add(bookState.currentPage);
                    bitmapIdSet.add(bookState.nextPage);
                } else {
                    bitmapIdSet.add(bookState.currentPage);
                }

                loadedPageSet.addAll(bitmapIdSet);

                onPagesLoaded(loadedPageSet, bitmapIdSet);
            }
        }
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewer_activity_book_base);
        addToolBar();

        if (savedInstanceState != null) {
            isRestored = true;
            bookState = (BookState) savedInstanceState.getSerializable("KEY_BOOK_STATE");
            isInBackground = savedInstanceState.getBoolean("KEY_IS_BACKGROUND");
            isFirstForMedia = savedInstanceState.getBoolean("KEY_IS_FIRST_FOR_MEDIA");


        } else {
            isFirstForMedia = true;
            isRestored = false;
            Intent intent = getIntent();
            bookState = (BookState) intent.getSerializableExtra("KEY_PDF_STATE_DATA");
        }

        if (bookState != null) {
            currentBookId = bookState.bookInfo.id;
            currentBookIdentifier = bookState.bookInfo.identifier;
        }

        isFirstLoad = true;
        isCreated = true;
        isTabletDevice = ScreenUtils.isPad();
        isPageFlipMode = bookState.isPageFlipMode;

        applyOrientation();
        registerJumpReceiver();
        setupTurning();
        bindGestureListener();
        serviceConnection = new MediaServiceConnection();
        mediaCallback = new PdfMediaCallback();
        startService(new Intent(this, PDFMediaService.class));
        bindService(new Intent(this, PDFMediaService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        if (savedInstanceState == null)
            requestBookInfo(bookState.bookInfo, bookState.openFrom);


    }

    @Override
    protected void onDestroy() {
        if (mediaService != null) {
            mediaService.setCallback(null);
            unbindService(serviceConnection);
        }

        BroadcastUtil.unregister(jumpReceiver);

        super.onDestroy();
    }

    private void applyLoadedBook() {
        bookState.isTrial = false;
        bookState.availablePageCount = bookState.pageCount;
        if (VVPApplication.instance.member != null) bookState.userId = VVPApplication.instance.member.id;

        toolBarFragment.refreshBookInfo();

        DownloadManager.getInstance().startBookDownload(bookState.bookId, bookState.bookInfo.identifier, bookState.downloadInfo);

        if (mediaService != null) mediaService.setBookState(bookState);

        ViewerSearchFragment searchFragment = (ViewerSearchFragment)
                getFragmentManager().findFragmentByTag("tag_frag_viewer_search");

        if (searchFragment != null)
            searchFragment.refreshSearch();

        refreshTurning();
    }

    private void restartTurning() {
        toolBarFragment.reset();

        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.restart();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.restart();
        }
    }

    private void updateMediaPlayback() {
        if (mediaService != null) {
            if (isInBackground) mediaService.onBackground();
            else {
                mediaService.onForeground();
                mediaService.resumePlayback();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
            isInBackground = false;
            updateMediaPlayback();
        } else {
            isInBackground = true;
        }

        if (turnMode != 2)
            setTurnMode(1);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) isInBackground = true;
        if (isInBackground) updateMediaPlayback();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaService != null) mediaService.onViewerPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isInBackground = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_IS_BACKGROUND", isInBackground);
        outState.putBoolean("KEY_IS_FIRST_FOR_MEDIA", isFirstForMedia);
        outState.putSerializable("KEY_BOOK_STATE", bookState);
    }


    private void addToolBar() {
        FragmentManager manager = getFragmentManager();
        toolBarFragment = (BookToolBarFragment) manager.findFragmentByTag("tag_frag_viewer_tool_bar");

        if (toolBarFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            toolBarFragment = BookToolBarFragment.newInstance();
            transaction.add(R.id.rl_tool_bar_container, toolBarFragment, "tag_frag_viewer_tool_bar");
            transaction.show(toolBarFragment).commit();
        }
    }

    private void setupTurning() {
        gestureView = (ViewerBookGestureDetectorView) findViewById(R.id.rl_viewer_gesture_view);

        if (isTabletDevice && bookState.isVerticalMode) {
            removeFragmentByTag("tag_frag_viewer_left_right_turning");
            leftRightTurningFragment = null;
            addUpDownTurning();
        } else {
            removeFragmentByTag("tag_frag_viewer_up_down_turning");
            upDownTurningFragment = null;
            addLeftRightTurning();
        }
    }

    private void removeFragmentByTag(String tag) {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commit();
        }
    }

    private void addLeftRightTurning() {
        FragmentManager manager = getFragmentManager();
        leftRightTurningFragment = (LeftRightTurningFragment) manager.findFragmentByTag("tag_frag_viewer_left_right_turning");

        if (leftRightTurningFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            leftRightTurningFragment = LeftRightTurningFragment.newInstance();
            transaction.add(R.id.rl_turning_container, leftRightTurningFragment, "tag_frag_viewer_left_right_turning");
            transaction.show(leftRightTurningFragment).commit();
        }
    }

    private void addUpDownTurning() {
        FragmentManager manager = getFragmentManager();
        upDownTurningFragment = (UpDownTurningFragment) manager.findFragmentByTag("tag_frag_viewer_up_down_turning");

        if (upDownTurningFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            upDownTurningFragment = UpDownTurningFragment.newInstance();
            transaction.add(R.id.rl_turning_container, upDownTurningFragment, "tag_frag_viewer_up_down_turning");
            transaction.show(upDownTurningFragment).commit();
        }
    }

    private void bindGestureListener() {
        gestureView.setBookState(bookState);

        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) {
                gestureView.setViewerBookGestureListener(upDownTurningFragment.getGestureListener());
                upDownTurningFragment.setListener(this);
            }
        } else {
            if (leftRightTurningFragment != null) {
                gestureView.setViewerBookGestureListener(leftRightTurningFragment.getGestureListener());
                leftRightTurningFragment.setListener(this);
            }
        }
    }

    private void registerJumpReceiver() {
        jumpReceiver = new JumpBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravano.vvportal.viewer.download.pdf.jump.over");
        filter.addAction("com.bravano.vvportal.viewer.download.img.jump.over");
        filter.addAction("com.bravano.vvportal.viewer.download.big.zip.over");
        filter.addAction("com.bravano.vvportal.viewer.media.audio.paused");

        BroadcastUtil.register(jumpReceiver, filter);
    }

    public void applyOrientation() {
        switch (bookState.orientation) {
            case 1:
                OrientationUtil.lockPortrait(this);
                break;
            case 2:
                OrientationUtil.lockLandscape(this);
                break;
            case 3:
                if (!orientationLocked) OrientationUtil.unlockOrientation(this);
                break;
            case 4:
                if (bookState.allowRotate) {
                    if (!orientationLocked) OrientationUtil.unlockOrientation(this);
                    break;
                }
                OrientationUtil.lockLandscape(this);
                break;
            default:
                break;
        }
    }

    private void exitBook() {
        StatisticHelper.recordBookReading(false, bookState.bookId, bookState.bookInfo.companyId, bookState.openTimestamp, bookState.channel, bookState.bookInfo.isPurchased);
        stopMediaAndClose();
        ViewerSearchFragment searchFragment = (ViewerSearchFragment)
                getFragmentManager().findFragmentByTag("tag_frag_viewer_search");
        if (searchFragment != null)
            searchFragment.clearSearch();
        clearViewerCache();
        notifyBookClosed();
        super.onBackPressed();
    }

    private void stopMediaAndClose() {
        stopService(new Intent(this, PDFMediaService.class));
        ViewerSearchFragment searchFragment = (ViewerSearchFragment) getFragmentManager().findFragmentByTag("tag_frag_viewer_search");

        if (searchFragment != null)
            searchFragment.stopSearch();

        BookDownloadHelper.stopDownload(bookState.bookId);
    }

    private void handleBackPress() {
        if (bookState.isPanelOpen) {
            toolBarFragment.closePanel();
        } else if (bookState.isToolBarShown) {
            toolBarFragment.toggle();
        } else {
            exitBook();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count == 0) {
            handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                toolBarFragment.toggle();
                break;
            default:
                isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    @Override
    public void closeBook() {
        exitBook();
    }


    public void onBookOpened() {
        toolBarFragment.show();
        updateToolBar();
    }

    @Override
    protected void refreshViews() {
        updateToolBar();
    }

    @Override
    public void updateToolBar() {
        if (toolBarFragment != null) toolBarFragment.update();
    }

    @Override
    public void onCatalogItemClick(int pageNo) {
        dismissMenuAndGoToPage(pageNo);
    }

    @Override
    public void onBookmarkItemClick(int pageNo) {
        dismissMenuAndGoToPage(pageNo);
    }

    @Override
    public void onNoteItemClick(int pageNo) {
        dismissMenuAndGoToPage(pageNo);
    }

    @Override
    public int[] getToolBarBounds() {
        return toolBarFragment != null ? toolBarFragment.getBounds() : null;
    }

    @Override
    public void jumpToPage(int pageNo) {
        goToPage(pageNo);
    }

    public void stopMediaPlayback() {
        if (mediaService != null) mediaService.resetMedia(0);
    }

    @Override
    public void hideToolBar() {
        toolBarFragment.hide();
    }

    @Override
    public void toggleToolBar() {
        toolBarFragment.toggle();
        setTurnMode(1);
    }

    @Override
    public void closeToolBarMenu() {
        toolBarFragment.closeMenu();
        setTurnMode(1);
    }



    private void dismissMenuAndGoToPage(int pageNo) {
        MenuDialogFragment dialog = (MenuDialogFragment) getFragmentManager().findFragmentByTag("tag_frag_viewer_menu");
        if (dialog != null) dialog.dismissAllowingStateLoss();
        goToPage(pageNo);
    }

    private void goToPage(int pageNo) {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.goToPage(pageNo);
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.goToPage(pageNo);
        }
    }

    public void refreshTurning() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.refresh();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.refresh();
        }
    }

    @Override
    public void refreshPage(int pageNo) {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.refreshPage(pageNo);
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.refreshPage(bookState.currentPage);
        }
    }

    @Override
    public void showPageOverlay() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.showPageOverlay();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.showPageOverlay();
        }
    }

    @Override
    public void hidePageOverlay() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.hidePageOverlay();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.hidePageOverlay();
        }
    }

    public void loadLeftRightPage(int pageNo, LeftRightTurningFragment.PageCallback callback) {
        if (leftRightTurningFragment != null && leftRightTurningFragment.pageLoader != null)
            leftRightTurningFragment.pageLoader.load(pageNo, callback);
    }

    public void releaseLeftRightPage(int pageNo) {
        if (leftRightTurningFragment != null && leftRightTurningFragment.pageLoader != null)
            leftRightTurningFragment.pageLoader.release(pageNo);
    }

    public void updateUpDownPage(TurningPageInfo pageInfo) {
        if (upDownTurningFragment != null && upDownTurningFragment.pageLoader != null)
            upDownTurningFragment.pageLoader.update(pageInfo);
    }

    public void loadUpDownPage(int pageNo) {
        if (upDownTurningFragment != null && upDownTurningFragment.pageLoader != null)
            upDownTurningFragment.pageLoader.load(pageNo);
    }

    public void releaseUpDownPage(int pageNo) {
        if (upDownTurningFragment != null && upDownTurningFragment.pageLoader != null)
            upDownTurningFragment.pageLoader.release(pageNo);
    }

    public void refreshUpDownPage(int pageNo) {
        if (upDownTurningFragment != null && upDownTurningFragment.pageLoader != null)
            upDownTurningFragment.pageLoader.refresh(pageNo);
    }

    private void checkLinkAndOpen() {
        int newPage = LinkPageResolver.resolveLinkPage(bookState.isPageFlipMode, bookState);
        if (PageRangeUtil.isPageAvailable(bookState.availablePageCount, newPage, bookState.isTrial))
            PageLinkHandler.openLinkPage(newPage, bookState.currentPage);
    }

    @Override
    public boolean isPageVisible(int pageNo) {
        boolean result = false;

        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) result = upDownTurningFragment.isPageVisible(pageNo);
        } else {
            result = PageRangeUtil.isPageVisible(isTabletDevice, isPageFlipMode, bookState.currentPage, bookState.nextPage, pageNo);
        }

        return result;
    }

    public void setTurnMode(int mode) {
        turnMode = mode;

        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.setTurnMode(mode);
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.setTurnMode(mode);
        }
    }

    //书籍信息加载完成
    @Override
    public void onBookInfoLoaded(BookInfo bookInfo, Object detailPageList, int status, boolean isFromServer, HashMap<Integer, Boolean> questionDownloadSuccessBSectionIdMap, HashMap<String, QuestionBankSection> questionBankSectionMap) {
        dismissLoading();
        //如果正确返回书籍信息
        if (bookInfo != null && status == 0) {
            bookState.bookInfo = bookInfo;

            if (isFromServer) {
                if (detailPageList != null) bookState.detailPageList = (ArrayList) detailPageList;
                if (questionDownloadSuccessBSectionIdMap != null)
                    bookState.questionDownloadStates = questionDownloadSuccessBSectionIdMap;
                if (questionBankSectionMap != null) bookState.questionBankSections = questionBankSectionMap;

                if (bookState.bookInfo.type == 2) {
                    applyLoadedBook();
                } else if (bookState.bookInfo.type == 3) {
                    if (bookState.bookInfo.isPurchased) {
                        applyLoadedBook();
                    } else {
                        restartTurning();
                        openBook(bookState);
                    }
                }
            } else {
                if (bookInfo.id == bookState.bookId && bookInfo.isPurchased)
                    applyLoadedBook();
            }
        }
    }

    @Override
    protected void onBookDownloadFinished(int bookId, int bookShowState) {
        if (bookShowState == 1 && bookState.bookInfo != null && bookState.bookInfo.id == bookId
                || bookShowState == 2 && bookState.seriesInfo != null && bookState.seriesInfo.id == bookId && NetworkChecker.isNetworkAvailable()) {
            loadTask = new PdfLoader(this, bookState.bookId, bookState.bookInfo.identifier, false);
            loadTask.executeOnExecutor(VVPApplication.instance.executor);
            getTaskManager().add(loadTask);
        }
    }

    @Override
    protected void reloadBook() {
        loadTask = new PdfLoader(this, bookState.bookId, bookState.bookInfo.identifier, true);
        loadTask.executeOnExecutor(VVPApplication.instance.executor);
        getTaskManager().add(loadTask);
    }

    @Override
    public void setMediaButtonVisible(boolean visible) {
        toolBarFragment.setMediaButtonVisible(visible);
    }

    @Override
    public void setToolBarEnabled(boolean enabled) {
        toolBarFragment.setBarEnabled(enabled);
    }


    public void updateMediaPosition(int pageIndex, int rotation, int dest) {
        if (mediaService != null) mediaService.updatePosition(pageIndex, rotation, dest);
    }

    @Override
    public void startMedia(MediaItem mediaItem) {
        if (mediaService != null) mediaService.start(mediaItem);
    }

    @Override
    public void stopMedia(MediaItem mediaItem) {
        if (mediaService != null) mediaService.stop(mediaItem);
    }

    @Override
    public void attachMediaView(MediaView mediaView) {
        if (mediaService != null) mediaService.attachMediaView(mediaView);
    }

    @Override
    public void bindMediaControlView(MediaControlView controlView, MediaItem mediaItem) {
        if (mediaService != null) mediaService.bindControlView(controlView, mediaItem);
    }

    @Override
    public void loadMediaPage(MediaItem mediaItem) {
        if (mediaService != null && PageRangeUtil.isPageAvailable(bookState.availablePageCount, mediaItem.pageNo, bookState.isTrial)
                && isTabletDevice && bookState.isVerticalMode) {
            ArrayList<Integer> pageList = new ArrayList<>();
            pageList.add(mediaItem.pageNo);
            if (!mediaService.hasPages(pageList)) {
                if (upDownTurningFragment != null && upDownTurningFragment.pageLoader != null)
                    upDownTurningFragment.pageLoader.prepareMediaPage(mediaItem.pageNo);
                mediaService.preparePages(pageList);
            }
        }
    }

    public void setFullScreenVideoView(FullScreenVideoView view) {
        if (mediaService != null) mediaService.setFullScreenVideoView(view);
    }

    public FullScreenVideoView getFullScreenVideoView() {
        return mediaService != null ? mediaService.getFullScreenVideoView() : null;
    }

    @Override
    public void onPagesReleased(HashSet<Integer> pageSet) {
        if (mediaService != null) mediaService.releasePages(pageSet);
    }

    @Override
    public void onPagesLoaded(HashSet<Integer> loadedPageSet, ArrayList<Integer> pageList) {
        if (mediaService != null) {
            if (isFirstForMedia) mediaService.restoreState(bookState.mediaState);
            mediaService.updatePages(loadedPageSet, pageList, isFirstLoad, isFirstForMedia);
            isFirstForMedia = false;
            isFirstLoad = false;
        }
    }

    @Override
    public void onMediaControlButtonClicked(View view) {
        if (mediaService != null) mediaService.onControlButtonClicked(view);
    }

    @Override
    public void pauseMedia() {
        if (mediaService != null) mediaService.pause();
    }

    @Override
    public MediaItem getCurrentMedia() {
        return mediaService != null ? mediaService.getCurrentMedia() : null;
    }

    @Override
    public void resumeMedia() {
        if (mediaService != null) mediaService.resume();
    }

    public String[] getAudioTitles() {
        return mediaService != null ? mediaService.getAudioTitles() : null;
    }

    @Override
    public void showAudioProgress() {
        if (mediaService == null) return;
        if (!mediaService.isAudioPlaying()) return;
        if (getAudioProgressFragment() != null) return;
        AudioProgressFragment fragment = AudioProgressFragment.newInstance();
        fragment.show(getFragmentManager(), "FRAG_AUDIO_PROGRESS");
    }

    public void hideAudioProgress() {
        AudioProgressFragment fragment = getAudioProgressFragment();

        if (fragment != null)
            fragment.dismissProgress();
    }

    private AudioProgressFragment getAudioProgressFragment() {
        return (AudioProgressFragment) getFragmentManager().findFragmentByTag("FRAG_AUDIO_PROGRESS");
    }

    @Subscribe
    public void showLinkEvent(ShowLinkEvent event) {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null)
                upDownTurningFragment.showLink(event.pageNo, event.linkIndex, event.linkType);
        } else {
            if (leftRightTurningFragment != null)
                leftRightTurningFragment.showLink(event.pageNo, event.linkIndex, event.linkType);
        }

        checkLinkAndOpen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionClick(QuestionClickEvent event) {
        if (getFragmentManager().findFragmentByTag("QUESTION_PAPER") == null) {
            QuestionPaperFragment fragment = QuestionPaperFragment.newInstance(event.position, event.question.paper.id);
            FragmentHelper.addFragment(getFragmentManager(), R.id.root_viewer_book, fragment, "QUESTION_PAPER");
        }
    }

    //关闭试卷弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseQuestionPaper(CloseQuestionPaperEvent event) {
        FragmentHelper.popFragmentByTag(getFragmentManager(), "QUESTION_PAPER");
    }
}
