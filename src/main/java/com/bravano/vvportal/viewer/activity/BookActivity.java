/*
 * Hosts the book reader: it builds or restores a BookState, shows one of two page-turning
 * fragments, and hands page loads and media playback to PDFMediaService. In onCreate the activity
 * picks the up-down fragment when isTabletDevice and bookState.isVerticalMode are both true, and
 * the left-right fragment otherwise. It then wires the gesture view to that fragment, registers a
 * receiver for download and audio broadcasts, and starts and binds the media service. When the
 * service connects it receives the callback and bookState, resumes or backgrounds playback, and
 * loads the first pages. From then on page loads go through onPagesLoaded into the service, and
 * PdfMediaCallback routes service events back to the toolbar or the active fragment. bookState is
 * one shared object: the activity changes it (openBook, applyLoadedBook, onPageChanging) while the
 * service and gesture view hold the same reference. EventBus subscribers only receive events
 * between onStart and onStop.
 */
package com.bravano.vvportal.viewer.activity;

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
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.browser.BrowserLauncher;
import com.bravano.vvportal.util2.FragmentHelper;
import com.bravano.vvportal.common.LinkPageResolver;
import com.bravano.vvportal.common.PageRangeUtil;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.logs.ExceptionLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.network.NetworkChecker;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.statistic.StatisticHelper;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util.OrientationUtil;
import com.bravano.vvportal.pagerender.AudioProgressFragment;
import com.bravano.vvportal.pagerender.BookTurnFragment;
import com.bravano.vvportal.pagerender.TurningUpDownFragment;
import com.bravano.vvportal.pagerender.ViewerToolbarFragment;
import com.bravano.vvportal.reader.callback.ViewerCallback;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.media.PageContent;
import com.bravano.vvportal.viewer.listener.BookViewerListener;
import com.bravano.vvportal.viewer.pdf.PageLinkHandler;
import com.bravano.vvportal.viewer.pdf.PdfLoader;
import com.bravano.vvportal.viewer.pdf.event.ShowLinkEvent;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.model.MediaStatus;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaControlView;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaView;
import com.bravano.vvportal.viewer.media.CacheLock;
import com.bravano.vvportal.viewer.menu.BookmarkFragment;
import com.bravano.vvportal.viewer.menu.MenuFragment;
import com.bravano.vvportal.viewer.menu.MenuListFragment;
import com.bravano.vvportal.viewer.menu.MenuThumbnailFragment;
import com.bravano.vvportal.viewer.pdf.state.BookState;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.viewer.pdf.toolbar.BookToolBarFragment;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;
import com.bravano.vvportal.viewer.questionbank.QuestionPaperFragment;
import com.bravano.vvportal.viewer.questionbank.data.bank.QuestionBankSection;
import com.bravano.vvportal.viewer.questionbank.event.CloseQuestionPaperEvent;
import com.bravano.vvportal.viewer.questionbank.event.QuestionClickEvent;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;
import com.bravano.vvportal.viewer.video.view.ViewerVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PDF阅读页
 */
public class BookActivity extends BaseViewerActivity implements ViewerSearchFragment.Callback, ViewerToolbarFragment.ToolbarListener,
        BookViewerListener, MenuListFragment.MenuClickListener, BookmarkFragment.BookmarkClickListener, MenuThumbnailFragment.PageSelectListener,
        MediaControlView.Callback, CacheLock.LinkEventListener, ViewerCallback {
    /**
     * Set true by onUserLeaveHint, and by onStart or onStop when the screen is off; set false in
     * onStart when the screen is on. It is saved in the instance state, and updateMediaPlayback
     * reads it to choose between backgrounding the service and resuming playback.
     */
    private boolean isInBackground;

    //书籍页面是否已经恢复
    public boolean isRestored;
    /**
     * Copied from bookState in onCreate. On a tablet a false value means two pages are shown at
     * once: isDoublePage is set, and loadInitialPages requests both currentPage and nextPage.
     */
    public boolean isPageFlipMode;
    public boolean isTabletDevice;
    /**
     * True on a fresh launch and restored from the saved bundle after recreation. onPagesLoaded
     * restores bookState.mediaState into the service only while this is true, then clears it on
     * the first call that reaches a connected service.
     */
    public boolean isFirstForMedia;
    /**
     * Set true in every onCreate, including after a restore, and cleared together with
     * isFirstForMedia the first time onPagesLoaded reaches the service.
     */
    public boolean isFirstLoad;
    public boolean isCreated;
    /**
     * Last value given to setTurnMode and forwarded to the active fragment's keep-screen-on
     * setting. onStart resets it to 1 unless it currently holds 2.
     */
    private int turnMode;
    /**
     * The one state object for the open book, taken from the saved bundle or from the launch
     * intent. It is also exposed as viewerState and shared by reference with the service and the
     * gesture view.
     */
    public BookState bookState;
    public ViewerState viewerState;
    public static Book2 pendingBook;
    public static MediaDetail pendingMedia;
    public boolean forcePageSync;
    public boolean skipPageSelect;
    public boolean paneShown;
    /**
     * True only on tablets that are not in page-flip mode. It is computed once in onCreate.
     */
    public boolean isDoublePage;
    public boolean isRightToLeft;
    /**
     * Created lazily by getSharedVideoView and then reused, so the activity holds at most one such
     * view.
     */
    private ViewerVideoView sharedVideoView;
    /**
     * Last view passed to attachMediaView. findMediaView returns it only for the exact same
     * PageItem instance.
     */
    private MediaView attachedMediaView;
    private BookToolBarFragment toolBarFragment;
    /**
     * After setupTurning, only the field for the current mode is non-null, so every routing branch
     * null-checks the fragment it uses.
     */
    private BookTurnFragment leftRightTurningFragment;
    private TurningUpDownFragment upDownTurningFragment;
    private ViewerBookGestureDetectorView gestureView;
    private JumpBroadcastReceiver jumpReceiver;
    private MediaServiceConnection serviceConnection;
    private PdfMediaCallback mediaCallback;
    private PDFMediaService mediaService;

    /**
     * Until onServiceConnected runs, mediaService is null and every media method of the activity
     * does nothing, because each one checks for null.
     */
    class MediaServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder came from PDFMediaService, which is the only service
            // this connection is bound to.
            PDFMediaService.MediaBinder binder = (PDFMediaService.MediaBinder) service;
            mediaService = binder.getService();
            // The callback and state are set before playback and page loading start, so service
            // events raised by those calls can reach the activity.
            mediaService.setCallback(mediaCallback);
            mediaService.setBookState(bookState);
            updateMediaPlayback();
            // Initial pages are loaded only here; onPagesLoaded needs a connected service to do
            // anything, so earlier calls would have been dropped.
            loadInitialPages();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the activity falls back to the same no-op behaviour as before the
            // connection was made.
            mediaService = null;
        }
    }

    /**
     * Handles the four actions added in registerJumpReceiver. Each branch returns after it acts,
     * so one intent triggers at most one branch.
     */
    class JumpBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.bravano.vvportal.viewer.download.pdf.jump.over".equals(action)) {
                // A missing extra gives -1, which is then passed to the fragment unchanged.
                int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);

                if (isTabletDevice && bookState.isVerticalMode) {
                    if (upDownTurningFragment != null) upDownTurningFragment.showPage(jumpPageNo);

                } else {
                    // Left-right mode resets the page only when the finished download lies within
                    // a small window around the current page. Example: currentPage 10 accepts
                    // pages 8 through 13 and ignores page 14.
                    if ((bookState.currentPage - 2) <= jumpPageNo && jumpPageNo <= (bookState.currentPage + 3)) {
                        if (leftRightTurningFragment != null) {
                            // The fragment receives the current state before resetPage, so the
                            // reset works from up-to-date page numbers.
                            leftRightTurningFragment.dispatchPageState(bookState, false);
                            leftRightTurningFragment.resetPage(jumpPageNo);
                        }
                    }
                }
                return;
            }

            // A finished archive refreshes the whole vertical list, but only the current page in
            // left-right mode.
            if ("com.bravano.vvportal.viewer.download.big.zip.over".equals(action)) {
                if (isTabletDevice && bookState.isVerticalMode) {
                    if (upDownTurningFragment != null) upDownTurningFragment.refreshPages();
                } else {
                    if (leftRightTurningFragment != null) leftRightTurningFragment.refreshCurrentPage();
                }
                return;
            }

            if ("com.bravano.vvportal.viewer.download.img.jump.over".equals(action)) {
                int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);
                int jumpMediaId = intent.getIntExtra("jumpMediaId", -1);
                if (isTabletDevice && bookState.isVerticalMode) {
                    // Unlike the PDF branch, an image download resets the page in left-right mode
                    // with no distance check.
                    if (upDownTurningFragment != null)
                        upDownTurningFragment.showPage(jumpPageNo);
                } else {
                    if (leftRightTurningFragment != null)
                        leftRightTurningFragment.resetPage(jumpPageNo);
                }
                return;
            }

            // Does not close the audio progress dialog; hideAudioProgress only tells an open one
            // to pause its progress.
            if ("com.bravano.vvportal.viewer.media.audio.paused".equals(action)) {
                hideAudioProgress();
            }
        }
    }

    /**
     * Receives events from PDFMediaService and forwards each one to the toolbar, the browser
     * launcher, or whichever turning fragment is active.
     */
    private class PdfMediaCallback implements PDFMediaService.Callback {

        @Override
        public void onProgressChanged(int pageNo) {
            if (toolBarFragment != null)
                toolBarFragment.setProgress(pageNo);
        }

        @Override
        public void onToolBarStateChanged(boolean pageBtnEnable, boolean audioBtnEnable, boolean menuBtnEnable, int progress) {
            // All four toolbar updates are skipped together when the toolbar fragment is absent.
            if (toolBarFragment != null) {
                toolBarFragment.setPageButtonEnabled(pageBtnEnable);
                toolBarFragment.setAudioButtonEnabled(audioBtnEnable);
                toolBarFragment.setMenuButtonEnabled(menuBtnEnable);
                toolBarFragment.setProgress(progress);
            }
        }

        @Override
        public void onMediaClosed() {
            // Only the vertical fragment is refreshed when media closes; left-right mode gets no
            // update here.
            if (upDownTurningFragment != null) upDownTurningFragment.refreshPages();
        }

        @Override
        public void onOpenQuestionBank(String params) {
            if (TextUtils.isEmpty(params)) return;
            // The params string is split on the literal separator shown. Three parts mean type,
            // JSON and paper id; two parts mean type and JSON with paper id -1; any other count is
            // ignored. Example: "2&qiuheti&{}&qiuheti&7" becomes ["2","{}","7"] and opens bank
            // type 2 with paper 7. Because String.split drops trailing empty strings,
            // "2&qiuheti&{}&qiuheti&" has length 2 and takes the two-part path.
            String[] splitArray = params.split("&qiuheti&");

            if (splitArray.length == 3) {
                try {
                    // An empty field stops the call silently, before any parsing.
                    if (TextUtils.isEmpty(splitArray[0]) || TextUtils.isEmpty(splitArray[1]) || TextUtils.isEmpty(splitArray[2])) return;

                    int bankType = Integer.parseInt(splitArray[0]);
                    String jsonData = splitArray[1];
                    int paperDBId = Integer.parseInt(splitArray[2]);

                    BrowserLauncher.openQuestionBank(BookActivity.this, jsonData, bankType, paperDBId, null);
                } catch (NumberFormatException e) {
                    // A non-numeric type or paper id is logged and the bank is not opened.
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
                    // Text that is not a number is printed and ignored, and goToPage is not
                    // reached.
                    int pageNo = Integer.parseInt(pageText);
                    goToPage(pageNo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public MediaView getMediaView(PageItem mediaItem) {
            // Both branches end in the same findMediaView call. The mode check only makes the
            // result null when the fragment for the current mode is absent.
            MediaView result = null;
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    result = findMediaView(mediaItem);
            } else {
                if (leftRightTurningFragment != null)
                    result = findMediaView(mediaItem);
            }
            return result;
        }

        @Override
        public void onMediaCompleted(PageItem mediaItem) {
            // The completion event goes to the active fragment's update method; the left-right
            // fragment has its own notifyPageItem method for this.
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    upDownTurningFragment.notifyPageChanged(mediaItem);
            } else {
                if (leftRightTurningFragment != null)
                    leftRightTurningFragment.notifyPageItem(mediaItem);
            }
        }

        @Override
        public void onMediaStateChanged(PageItem mediaItem, boolean needShift, MediaStatus status) {
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    upDownTurningFragment.notifyPageChanged(mediaItem);
            } else {
                // The fragment receives only a playing or not-playing flag, derived from status;
                // needShift is not passed on.
                if (leftRightTurningFragment != null)
                    leftRightTurningFragment.dispatchPageItem(mediaItem, status == MediaStatus.PLAYING, null);
            }
        }

        @Override
        public void onMediaButtonVisibilityChanged(boolean show) {
            BookActivity.this.setMediaButtonVisible(show);
        }

        @Override
        public boolean isTurningAllowed() {
            // Turning is refused when the active fragment is absent. Vertical mode allows it
            // whenever zoom is off, while left-right mode also requires that no turn is in
            // progress.
            boolean isAllowTurning = false;

            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    isAllowTurning = !bookState.zoomMode;
            } else {
                if (leftRightTurningFragment != null)
                    isAllowTurning = !bookState.zoomMode && !bookState.turning;
            }

            return isAllowTurning;
        }

        @Override
        public void onPauseTurning() {
            BookActivity.this.pauseTurning();
        }

        @Override
        public void onMediaListChanged() {
            // the book's background music (book_bgm), loaded with its first pages
            if (mediaService != null && mediaService.pageLoader.items != null && !mediaService.pageLoader.items.isEmpty())
                startMedia(mediaService.pageLoader.items.remove(0));
            // The page refresh runs even when no queued item was started. In left-right mode every
            // bucket key is passed as changed, so the fragment updates all loaded pages.
            if (isTabletDevice && bookState.isVerticalMode) {
                if (upDownTurningFragment != null)
                    upDownTurningFragment.refreshPages();
            } else {
                if (leftRightTurningFragment != null && mediaService != null)
                    leftRightTurningFragment.dispatchPageContent(mediaService.pageLoader.pageBuckets, new HashSet<>(mediaService.pageLoader.pageBuckets.keySet()), null);
            }
        }
    }

    /**
     * Vertical mode pauses its pages; left-right mode stops every page.
     */
    public void pauseTurning() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.pausePages();

        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.stopAllPages();
        }
    }

    /**
     * Left-right mode resumes by refreshing the current page only.
     */
    public void resumeTurning() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.resumePages();

        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.refreshCurrentPage();
        }
    }

    //初始界面打开时预加载页面
    protected void loadInitialPages() {
        // In vertical mode the loaded set is the fragment's selected pages and only currentPage is
        // requested. In left-right mode a two-page tablet requests currentPage and nextPage, and
        // other devices request currentPage alone; the loaded set then equals the requested list.
        // Example: currentPage 4 and nextPage 5 give [4, 5].
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) {
                HashSet<Integer> loadedPageSet = upDownTurningFragment.getSelectedPages();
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
        // The toolbar is added before the state is read, so the null-checked toolbar calls later
        // in this method find an instance.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewer_activity_book_base);
        addToolBar();

        if (savedInstanceState != null) {
            isRestored = true;
            // After recreation the state, background flag and first-media flag all come from the
            // bundle written by onSaveInstanceState, using the same keys.
            bookState = (BookState) savedInstanceState.getSerializable("KEY_BOOK_STATE");
            isInBackground = savedInstanceState.getBoolean("KEY_IS_BACKGROUND");
            isFirstForMedia = savedInstanceState.getBoolean("KEY_IS_FIRST_FOR_MEDIA");


        } else {
            isFirstForMedia = true;
            isRestored = false;
            Intent intent = getIntent();
            bookState = (BookState) intent.getSerializableExtra("KEY_PDF_STATE_DATA");
            // The opening statistic is recorded only on a fresh launch, so recreation does not
            // count a second opening; exitBook records the matching close.
            StatisticHelper.recordBookReading(true, bookState.bookId, bookState.bookInfo.companyId, bookState.openTime, bookState.channel, bookState.bookInfo.isPurchased);
        }

        viewerState = bookState;
        if (bookState != null) {
            // A trial whose viewable count is zero or less falls back to the available count.
            // Example: viewable 0 and available 20 give 20.
            if (bookState.isTrial && bookState.viewablePageCount <= 0) bookState.viewablePageCount = bookState.availablePageCount;
            currentBookId = bookState.bookInfo.id;
            currentBookIdentifier = bookState.bookInfo.identifier;
        }

        isFirstLoad = true;
        isCreated = true;
        isTabletDevice = ScreenUtils.isPad();
        isPageFlipMode = bookState.isPageFlipMode;
        isDoublePage = isTabletDevice && !isPageFlipMode;
        isRightToLeft = bookState.rightToLeft;

        // setupTurning must run before bindGestureListener, because binding reads the fragment
        // fields that setupTurning assigns.
        applyOrientation();
        registerJumpReceiver();
        setupTurning();
        bindGestureListener();
        serviceConnection = new MediaServiceConnection();
        mediaCallback = new PdfMediaCallback();
        // The service is both started and bound, so it keeps running after onDestroy unbinds it,
        // until stopMediaAndClose stops it.
        startService(new Intent(this, PDFMediaService.class));
        bindService(new Intent(this, PDFMediaService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Book info is requested only on a fresh launch; the reply arrives in onBookInfoLoaded.
        if (savedInstanceState == null)
            requestBookInfo(bookState.bookInfo, bookState.openFrom);


    }

    @Override
    protected void onDestroy() {
        // The callback is cleared before unbinding, and both steps run only when a connection was
        // made.
        if (mediaService != null) {
            mediaService.setCallback(null);
            unbindService(serviceConnection);
        }

        BroadcastHelper.unregisterReceiver(jumpReceiver);

        super.onDestroy();
    }

    /**
     * Switches the state to the full book: trial off, every page available and viewable, and the
     * user id taken from the logged-in member when there is one. The toolbar, downloader, service,
     * search results, layout and pages are then refreshed from that state.
     */
    private void applyLoadedBook() {
        bookState.isTrial = false;
        bookState.availablePageCount = bookState.pageCount;
        bookState.viewablePageCount = bookState.availablePageCount;
        bookState.scrollX = bookState.pageCount;
        bookState.trialMode = false;
        if (VVPApplication.instance.member != null) bookState.userId = VVPApplication.instance.member.id;

        toolBarFragment.refreshBookInfo();

        BookSyncManager.getInstance().startBookDownload(bookState.bookId, bookState.bookInfo.identifier, bookState.downloadInfo);

        if (mediaService != null) mediaService.setBookState(bookState);

        ViewerSearchFragment searchFragment = (ViewerSearchFragment)
                getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_search");

        if (searchFragment != null)
            searchFragment.refreshSearch();

        if (upDownTurningFragment != null) upDownTurningFragment.updateLayout();
        refreshTurning();
    }

    private void restartTurning() {
        // The toolbar is reset before the pages so both start again from the same state.
        toolBarFragment.reset();

        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.refreshPages();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.resetPager();
        }
    }

    private void updateMediaPlayback() {
        if (mediaService != null) {
            // In the background the service only hears onBackground; in the foreground it is told
            // onForeground and then asked to resume playback.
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
        // If the activity starts while the screen is off, it stays marked as background and
        // playback is not resumed.
        if (((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
            isInBackground = false;
            updateMediaPlayback();
        } else {
            isInBackground = true;
        }

        // Each start returns the keep-screen-on mode to 1 unless mode 2 is set.
        if (turnMode != 2)
            setTurnMode(1);

        // Registration here is paired with unregistration in onStop, so the subscriber methods
        // receive events only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // The service is backgrounded only when the screen is off or the user left through
        // onUserLeaveHint; any other stop leaves playback untouched.
        if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) isInBackground = true;
        if (isInBackground) updateMediaPlayback();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, before onStop decides whether the viewer counts as in the
        // background.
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
        // These keys must match the ones onCreate reads when savedInstanceState is not null.
        outState.putBoolean("KEY_IS_BACKGROUND", isInBackground);
        outState.putBoolean("KEY_IS_FIRST_FOR_MEDIA", isFirstForMedia);
        outState.putSerializable("KEY_BOOK_STATE", bookState);
    }


    private void addToolBar() {
        FragmentManager manager = getSupportFragmentManager();
        // A fragment recreated by the framework is found by its tag and reused, so a restore does
        // not add a second toolbar.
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

        // The fragment for the other mode, possibly restored from an earlier layout, is removed
        // and its field nulled, so routing code never sees both fragments.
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
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            // The removal is committed without waiting, so the fragment may stay attached briefly;
            // its field is already null.
            manager.beginTransaction().remove(fragment).commit();
        }
    }

    private void addLeftRightTurning() {
        FragmentManager manager = getSupportFragmentManager();
        // Reuses a restored instance by tag in the same way as addToolBar, and creates one only
        // when none exists.
        leftRightTurningFragment = (BookTurnFragment) manager.findFragmentByTag("tag_frag_viewer_left_right_turning");

        if (leftRightTurningFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            leftRightTurningFragment = BookTurnFragment.newInstance();
            transaction.add(R.id.rl_turning_container, leftRightTurningFragment, "tag_frag_viewer_left_right_turning");
            transaction.show(leftRightTurningFragment).commit();
        }
    }

    private void addUpDownTurning() {
        FragmentManager manager = getSupportFragmentManager();
        // Same reuse-by-tag pattern as the left-right fragment, placed in the same container.
        upDownTurningFragment = (TurningUpDownFragment) manager.findFragmentByTag("tag_frag_viewer_up_down_turning");

        if (upDownTurningFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            upDownTurningFragment = TurningUpDownFragment.newInstance();
            transaction.add(R.id.rl_turning_container, upDownTurningFragment, "tag_frag_viewer_up_down_turning");
            transaction.show(upDownTurningFragment).commit();
        }
    }

    private void bindGestureListener() {
        // The gesture view gets the shared state first, then the listener of the active fragment;
        // the activity registers itself as that fragment's callback.
        gestureView.setBookState(bookState);

        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) {
                gestureView.setViewerBookGestureListener(upDownTurningFragment.getGestureListener());
                upDownTurningFragment.setCallback(this);
            }
        } else {
            if (leftRightTurningFragment != null) {
                gestureView.setViewerBookGestureListener(leftRightTurningFragment.getGestureHandler());
                leftRightTurningFragment.setPageListener(this);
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

        // Registered once per onCreate and unregistered in onDestroy with the same receiver
        // instance.
        BroadcastHelper.registerReceiver(jumpReceiver, filter);
    }

    public void applyOrientation() {
        // Code 1 locks portrait and 2 locks landscape. Code 3 unlocks unless orientationLocked is
        // set. Code 4 unlocks the same way when allowRotate is true and otherwise locks landscape.
        // Any other value leaves the orientation as it is.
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
        // Records the close statistic, stops the service, search and downloads, clears the viewer
        // cache and reports the close. It then finishes through super.onBackPressed, which skips
        // this class's back-stack handling.
        StatisticHelper.recordBookReading(false, bookState.bookId, bookState.bookInfo.companyId, bookState.openTime, bookState.channel, bookState.bookInfo.isPurchased);
        stopMediaAndClose();
        ViewerSearchFragment searchFragment = (ViewerSearchFragment)
                getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_search");
        if (searchFragment != null)
            searchFragment.clearSearch();
        clearViewerCache();
        notifyBookClosed();
        super.onBackPressed();
    }

    private void stopMediaAndClose() {
        // Stopping the started service ends the playback that unbinding in onDestroy alone would
        // leave running.
        stopService(new Intent(this, PDFMediaService.class));
        ViewerSearchFragment searchFragment = (ViewerSearchFragment) getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_search");

        if (searchFragment != null)
            searchFragment.stopSearch();

        DownloadController.removeBookTasks(bookState.bookId);
    }

    private void handleBackPress() {
        // Back works in steps: first it closes an open panel, next it hides a shown toolbar, and
        // only then exits. From a fully open toolbar this takes up to three presses.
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
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // Fragments on the back stack are popped by the default handling before the reader's own
        // back steps run.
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
            // The menu key toggles the toolbar and reports the key as handled; every other key
            // goes to the superclass.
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
    public void onMenuClick(int pageNo) {
        dismissMenuAndGoToPage(pageNo);
    }

    @Override
    public void onBookmarkClick(int pageNo) {
        dismissMenuAndGoToPage(pageNo);
    }

    @Override
    public void onPageSelected(int pageNo) {
        dismissMenuAndGoToPage(pageNo);
    }

    @Override
    public int[] getToolBarBounds() {
        // Returns null when no toolbar fragment exists, so callers must accept a null array.
        return toolBarFragment != null ? toolBarFragment.getBounds() : null;
    }

    @Override
    public void jumpToPage(int pageNo) {
        goToPage(pageNo);
    }

    public void stopMediaPlayback() {
        // Uses the same resetMedia(0) call as onPlayClicked.
        if (mediaService != null) mediaService.resetMedia(0);
    }

    @Override
    public void hideToolBar() {
        toolBarFragment.hide();
    }

    @Override
    public void toggleToolBar() {
        // Toggling the toolbar also returns the keep-screen-on mode to 1.
        toolBarFragment.toggle();
        setTurnMode(1);
    }

    @Override
    public void closeToolBarMenu() {
        toolBarFragment.closeMenu();
        setTurnMode(1);
    }



    private void dismissMenuAndGoToPage(int pageNo) {
        // dismissAllowingStateLoss lets the menu close even after the state has been saved, before
        // the jump happens.
        MenuFragment dialog = (MenuFragment) getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_menu");
        if (dialog != null) dialog.dismissAllowingStateLoss();
        goToPage(pageNo);
    }

    public void goToPage(int pageNo) {
        // No range check happens here; the active fragment receives pageNo as given.
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.scrollToPage(pageNo);
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.jumpToPage(pageNo);
        }
    }

    public void refreshTurning() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.refreshPages();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.refreshPager();
        }
    }

    @Override
    public void refreshPage(int pageNo) {
        // In left-right mode pageNo is ignored and the current page is refreshed instead.
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.showPage(pageNo);
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.refreshCurrentPage();
        }
    }

    @Override
    public void showPageOverlay() {
        // Left-right mode acts on bookState.firstPage, not on currentPage.
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.resumePages();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.showPage(bookState.firstPage);
        }
    }

    @Override
    public void hidePageOverlay() {
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.suspendPages();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.hidePage(bookState.firstPage);
        }
    }

    public void loadLeftRightPage(int pageNo) {
        // Left-right page helpers need the fragment's pageViewRegistry to exist, not only the
        // fragment itself.
        if (leftRightTurningFragment != null && leftRightTurningFragment.pageViewRegistry != null)
            leftRightTurningFragment.showPage(pageNo);
    }

    public void releaseLeftRightPage(int pageNo) {
        if (leftRightTurningFragment != null && leftRightTurningFragment.pageViewRegistry != null)
            leftRightTurningFragment.pageViewRegistry.releasePage(pageNo);
    }

    public void updateUpDownPage(PageItem pageInfo) {
        if (upDownTurningFragment != null)
            upDownTurningFragment.notifyPageChanged(pageInfo);
    }

    public void loadUpDownPage(int pageNo) {
        if (upDownTurningFragment != null)
            upDownTurningFragment.showPage(pageNo);
    }

    public void releaseUpDownPage(int pageNo) {
        if (upDownTurningFragment != null)
            upDownTurningFragment.releasePageResources(pageNo);
    }

    public void refreshUpDownPage(int pageNo) {
        if (upDownTurningFragment != null)
            upDownTurningFragment.recyclePage(pageNo);
    }

    private void checkLinkAndOpen() {
        // The link target is opened only when PageRangeUtil says it lies within the available
        // pages for the current trial status.
        int newPage = LinkPageResolver.resolveLinkPage(bookState.isPageFlipMode, bookState);
        if (PageRangeUtil.isPageAvailable(bookState.availablePageCount, newPage, bookState.isTrial))
            PageLinkHandler.openLinkPage(newPage, bookState.currentPage);
    }

    @Override
    public boolean isPageVisible(int pageNo) {
        boolean result = false;

        // Vertical mode asks the fragment for its selection. Left-right mode works it out from
        // currentPage and nextPage, which is why a missing fragment does not matter in that
        // branch.
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) result = upDownTurningFragment.isPageSelected(pageNo);
        } else {
            result = PageRangeUtil.isPageVisible(isTabletDevice, isPageFlipMode, bookState.currentPage, bookState.nextPage, pageNo);
        }

        return result;
    }

    public void setTurnMode(int mode) {
        // The mode is stored even when no fragment exists to receive it.
        turnMode = mode;

        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.updateKeepScreenOn(mode);
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.setKeepScreenOn(mode);
        }
    }

    //书籍信息加载完成
    @Override
    public void onBookInfoLoaded(BookInfo bookInfo, Object detailPageList, int status, boolean isFromServer, HashMap<Integer, Boolean> questionDownloadSuccessBSectionIdMap, HashMap<String, QuestionBankSection> questionBankSectionMap) {
        // The loading dialog is dismissed on every reply, and only a non-null book with status 1
        // is acted on. From the server, non-null lists and maps replace the stored ones. Type 2
        // opens in full, type 3 opens in full when purchased and otherwise restarts the pages and
        // opens as a trial, and other types only update bookInfo. A local reply opens in full only
        // for the same book id when it is purchased.
        dismissLoading();
        //如果正确返回书籍信息
        if (bookInfo != null && status == 1) {
            bookState.bookInfo = bookInfo;

            if (isFromServer) {
                // The detail list arrives as an Object and is cast without checking.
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
        // && binds tighter than ||, so the network check applies only to the series case
        // (bookShowState 2). A matching single book (bookShowState 1) reloads even when offline.
        if (bookShowState == 1 && bookState.bookInfo != null && bookState.bookInfo.id == bookId
                || bookShowState == 2 && bookState.seriesInfo != null && bookState.seriesInfo.id == bookId && NetworkChecker.isNetworkAvailable()) {
            // The last argument is false here, whereas reloadBook passes true; the loader is also
            // added to the task manager.
            pdfLoader = new PdfLoader(this, bookState.bookId, bookState.bookInfo.identifier, false);
            pdfLoader.executeOnExecutor(VVPApplication.instance.executor);
            getTaskManager().add(pdfLoader);
        }
    }

    @Override
    protected void reloadBook() {
        pdfLoader = new PdfLoader(this, bookState.bookId, bookState.bookInfo.identifier, true);
        pdfLoader.executeOnExecutor(VVPApplication.instance.executor);
        getTaskManager().add(pdfLoader);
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
    public void startMedia(PageItem mediaItem) {
        if (mediaService != null) mediaService.start(mediaItem);
    }

    @Override
    public void stopMedia(PageItem mediaItem) {
        if (mediaService != null) mediaService.stop(mediaItem);
    }

    private MediaView findMediaView(PageItem mediaItem) {
        // Compares by reference, so an equal but different PageItem finds no view.
        return attachedMediaView != null && attachedMediaView.getMediaItem() == mediaItem ? attachedMediaView : null;
    }

    private void openBook(BookState state) {
        // A book counts as a trial when its info is missing or not purchased. A trial with a
        // positive trialPageLimit is capped: limit 10 with 120 pages gives 10, and limit 0 gives
        // all 120.
        state.isTrial = state.bookInfo == null || !state.bookInfo.isPurchased;
        state.trialMode = state.isTrial;
        state.availablePageCount = state.isTrial && state.trialPageLimit > 0 ? Math.min(state.trialPageLimit, state.pageCount) : state.pageCount;
        state.viewablePageCount = state.availablePageCount;
        // After the counts are set, this follows the same propagation as applyLoadedBook: toolbar,
        // downloader, service, layout and pages.
        state.scrollX = state.availablePageCount;
        if (toolBarFragment != null) toolBarFragment.refreshBookInfo();
        BookSyncManager.getInstance().startBookDownload(state.bookId, state.bookInfo.identifier, state.downloadInfo);
        if (mediaService != null) mediaService.setBookState(state);
        if (upDownTurningFragment != null) upDownTurningFragment.updateLayout();
        refreshTurning();
    }

    @Override
    public void onShowLoading() {
        showLoading();
    }

    @Override
    public void onHideLoading() {
        dismissLoading();
    }

    @Override
    public PageItem getPageInfo() {
        return getCurrentMedia();
    }

    @Override
    public void onSelectionChanged(HashSet<Integer> pageSet) {
        // The list is copied from the set, so its order follows HashSet iteration, not page order.
        onPagesLoaded(pageSet, new ArrayList<>(pageSet));
    }

    @Override
    public void onAnswersChanged(HashSet<Integer> loadedPageSet, ArrayList<Integer> pageList) {
        onPagesLoaded(loadedPageSet, pageList);
    }

    @Override
    public void onItemUpdated(PageContent pageContent) {
        pageContent.refresh();
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        updateToolBar();
    }

    @Override
    public void onPageRendered() {
        updateToolBar();
    }

    @Override
    public void onRefreshRequested() {
        refreshTurning();
    }

    @Override
    public void onBookClosed() {
        closeBook();
    }

    @Override
    public void onErrorShown() {
        showLoadError();
    }

    @Override
    public void onPageChanging() {
        // firstPage is used when it is positive, otherwise secondPage; if neither is positive the
        // current pages stay. Example: firstPage 0 and secondPage 7 set currentPage 7 and nextPage
        // 7, while 6 and 7 set 6 and 7. Media is stopped on every turn.
        int page = bookState.firstPage > 0 ? bookState.firstPage : bookState.secondPage;
        if (page > 0) {
            bookState.currentPage = page;
            bookState.nextPage = bookState.secondPage;
        }
        stopMediaPlayback();
        if (toolBarFragment != null) toolBarFragment.setProgress(bookState.currentPage);
    }

    @Override
    public void clearPageState() {
        // Uses the same tag as onQuestionClick, so this closes the question paper that method
        // opened.
        FragmentHelper.popFragmentByTag(getSupportFragmentManager(), "QUESTION_PAPER");
    }

    @Override
    public void onPagerReset() {
        updateToolBar();
    }

    @Override
    public void onQuit() {
        exitBook();
    }

    @Override
    public void onBookmark() {
        // Marks or unmarks the current page in the active fragment, then refreshes the toolbar so
        // it shows the new state.
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null) upDownTurningFragment.toggleCurrentPage();
        } else {
            if (leftRightTurningFragment != null) leftRightTurningFragment.toggleCurrentPageMark();
        }
        updateToolBar();
    }

    @Override
    public void onPlayClicked(PageItem pageItem) {
        // Resets media with the same call as stopMediaPlayback; pageItem is not used.
        if (mediaService != null) mediaService.resetMedia(0);
    }

    @Override
    public void onPlayStarted(PageItem pageItem) {
        hideAudioProgress();
    }

    @Override
    public void onZoomRequested(PageItem pageItem) {
        // Zooming pauses playback instead of stopping it, so resumeMedia can continue it.
        pauseMedia();
    }

    @Override
    public void attachMediaView(MediaView mediaView) {
        // The view is kept even when the service is not connected yet, so findMediaView can still
        // match it later.
        attachedMediaView = mediaView;
        if (mediaService != null) mediaService.attachMediaView(mediaView);
    }

    @Override
    public void bindMediaControlView(MediaControlView controlView, PageItem mediaItem) {
        if (mediaService != null) mediaService.bindControlView(controlView, mediaItem);
    }

    @Override
    public void loadMediaPage(PageItem mediaItem) {
        // Acts only in vertical tablet mode, only for a page allowed by the trial limit, and only
        // when the service does not already hold that page. In that case it shows the page first
        // and then asks the service to prepare it.
        if (mediaService != null && PageRangeUtil.isPageAvailable(bookState.availablePageCount, mediaItem.pageNo, bookState.isTrial)
                && isTabletDevice && bookState.isVerticalMode) {
            ArrayList<Integer> pageList = new ArrayList<>();
            pageList.add(mediaItem.pageNo);
            if (!mediaService.hasPages(pageList)) {
                if (upDownTurningFragment != null)
                    upDownTurningFragment.showPage(mediaItem.pageNo);
                mediaService.preparePages(pageList);
            }
        }
    }

    public ViewerVideoView getSharedVideoView() {
        if (sharedVideoView == null) sharedVideoView = new ViewerVideoView(this);
        // The view is removed from its current parent before being returned, so a caller can add
        // it elsewhere without Android rejecting a child that already has a parent.
        returnVideoView(sharedVideoView);
        return sharedVideoView;
    }

    public void returnVideoView(ViewerVideoView videoView) {
        if (videoView != null && videoView.getParent() instanceof ViewGroup)
            ((ViewGroup) videoView.getParent()).removeView(videoView);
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
        // Every page load goes through here. When the service is missing, nothing is sent and
        // neither first-time flag is cleared, so the first real load still restores the saved
        // media state.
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
    public PageItem getCurrentMedia() {
        return mediaService != null ? mediaService.getCurrentMedia() : null;
    }

    @Override
    public void resumeMedia() {
        if (mediaService != null) mediaService.resume();
    }

    public String[] getAudioParams() {
        return mediaService != null ? mediaService.getAudioTitles() : null;
    }

    public void seekAudio(int time, int linkId, int urlIndex) {
        if (mediaService != null) mediaService.seekAudio(time, linkId, urlIndex);
    }

    public void onMenuDismissed() {
        setTurnMode(1);
        updateToolBar();
    }

    @Override
    public void showAudioProgress() {
        // The progress dialog is shown only when audio is actually playing and no dialog with the
        // same tag is already open.
        if (mediaService == null) return;
        if (!mediaService.isAudioPlaying()) return;
        if (getAudioProgressFragment() != null) return;
        AudioProgressFragment fragment = AudioProgressFragment.newInstance();
        fragment.show(getSupportFragmentManager(), "FRAG_AUDIO_PROGRESS");
    }

    public void hideAudioProgress() {
        AudioProgressFragment fragment = getAudioProgressFragment();

        if (fragment != null)
            fragment.pauseAudioProgress();
    }

    private AudioProgressFragment getAudioProgressFragment() {
        return (AudioProgressFragment) getSupportFragmentManager().findFragmentByTag("FRAG_AUDIO_PROGRESS");
    }

    @Subscribe
    public void showLinkEvent(ShowLinkEvent event) {
        // Subscribed with EventBus's default thread mode, so it runs on the thread that posted the
        // event. It navigates to the page and then checks whether a link page should open.
        if (isTabletDevice && bookState.isVerticalMode) {
            if (upDownTurningFragment != null)
                upDownTurningFragment.scrollToPage(event.pageNo);
        } else {
            if (leftRightTurningFragment != null)
                leftRightTurningFragment.jumpToPage(event.pageNo);
        }

        checkLinkAndOpen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionClick(QuestionClickEvent event) {
        // Only one question paper is added at a time; a second click while one is open does
        // nothing.
        if (getSupportFragmentManager().findFragmentByTag("QUESTION_PAPER") == null) {
            QuestionPaperFragment fragment = QuestionPaperFragment.newInstance(event.position, event.question.chapterId);
            FragmentHelper.addFragment(getSupportFragmentManager(), R.id.root_viewer_book, fragment, "QUESTION_PAPER");
        }
    }

    //关闭试卷弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseQuestionPaper(CloseQuestionPaperEvent event) {
        // Removes the question paper by the tag used when it was added.
        FragmentHelper.popFragmentByTag(getSupportFragmentManager(), "QUESTION_PAPER");
    }
}
