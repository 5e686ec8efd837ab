package com.bravano.vvportal.epubx.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.browser.BrowserLauncher;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.epubx.EpubReaderHost;
import com.bravano.vvportal.epubx.ReaderInitializer;
import com.bravano.vvportal.epubx.activity.fragment.PageAdapter;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.ContentsItem;
import com.bravano.vvportal.epubx.activity.model.PageLocation;
import com.bravano.vvportal.epubx.activity.model.PageTarget;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.reader.ReaderView;
import com.bravano.vvportal.reader.menu.BookmarkMenuFragment;
import com.bravano.vvportal.reader.menu.ContentsMenuFragment;
import com.bravano.vvportal.reader.menu.NoteMenuFragment;
import com.bravano.vvportal.epubx.activity.view.CustomViewPager;
import com.bravano.vvportal.epubx.activity.view.PageWebView;
import com.bravano.vvportal.epubx.event.ComputeEvent;
import com.bravano.vvportal.epubx.event.HideToolBarEvent;
import com.bravano.vvportal.epubx.event.PageChangedEvent;
import com.bravano.vvportal.epubx.event.PageEvent;
import com.bravano.vvportal.epubx.event.PageStateEvent;
import com.bravano.vvportal.epubx.event.ProgressEvent;
import com.bravano.vvportal.epubx.event.SearchResultEvent;
import com.bravano.vvportal.epubx.event.ShowWebPageEvent;
import com.bravano.vvportal.epubx.event.SwitchFontEvent;
import com.bravano.vvportal.epubx.event.SwitchProgressDialogEvent;
import com.bravano.vvportal.epubx.event.ToolbarStateEvent;
import com.bravano.vvportal.epubx.event.TurnChapterEvent;
import com.bravano.vvportal.epubx.event.TurnSearchPageEvent;
import com.bravano.vvportal.reader.menu.EpubMenuFragment;
import com.bravano.vvportal.epubx.menu.PageLinkHelper;
import com.bravano.vvportal.epubx.menu.PositionMenu;
import com.bravano.vvportal.epubx.search.model.SearchHit;
import com.bravano.vvportal.epubx.toolbar.ToolBarFragment;
import com.bravano.vvportal.epubx.turning.TurningHelper;
import com.bravano.vvportal.epubx.turning.TurningListener;
import com.bravano.vvportal.epubx.util.ProgressDialogFragment;
import com.bravano.vvportal.epubx.util.ReaderUtil;
import com.bravano.vvportal.epubx.util.SearchUtil;
import com.bravano.vvportal.storage.record.StatsRecorder;
import com.bravano.vvportal.text.TextMeasureUtil;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.viewer.activity.BaseViewerActivity;
import com.bravano.vvportal.epubx.EpubPageLoader;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.model.EpubPosition;
import com.bravano.vvportal.viewer.epub.state.EpubBookState;
import com.bravano.vvportal.viewer.pdf.PdfLoader;
import com.bravano.vvportal.viewer.questionbank.data.bank.QuestionBankSection;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EPubX2Activity extends BaseViewerActivity implements EpubReaderHost.Listener, ReaderCallbacks,
        TurningListener, EpubPageLoader.EpubPageLoaderListener, EPubXView {
    private static final String F_TAG_EPUBX_TOOL_BAR = "tag_frag_epubx_tool_bar";
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            if (pagingMode == PAGE_READER) {
                if (index == lastPage) {
                    mViewPager.setPagingEnabled(true);
                } else {
                    mViewPager.setPagingEnabled(false);
                }
                if (!readerController.isPlayingAudio() && !readerController.isPlayingVideo()) {
                    bookState.currentPage = currentPage = (index + 1);
                } else {
                    if (bookState.trial && bookState.currentPage == bookState.lastPage + 1) {
                        bookState.currentPage = currentPage = (index + 1);
                        EventBus.getDefault().post(new PageStateEvent(2, currentPage));
                    } else {
                        bookState.currentPage = currentPage = (index + 1);
                        EventBus.getDefault().post(new PageStateEvent(3, currentPage));
                    }
                }
            } else if (pagingMode == PAGE_TYPER) {
                if (!readerController.isPlayingAudio() && !readerController.isPlayingVideo()) {
                    final int page = index + 1;
                    if (page <= lastPage) {
                        PageTarget pageTarget = readerController.getPageRange(page);
                        if (null != pageTarget) {
                            if (page > currentPage) {
                                chapterStart = pageTarget.getPage();

                                sectionStart = 1;

                                if (bookState.doublePage) {
                                    chapterStart += 1;
                                }

                                sectionCount = pageTarget.getEndPage() - pageTarget.getPage() + 1;
                            } else {
                                chapterStart = pageTarget.getEndPage();
                                sectionStart = pageTarget.getEndPage() - pageTarget.getPage() + 1;

                                sectionCount = sectionStart;
                            }
                        }
                    }
                    if (bookState.trial) {
                        if (page > lastPage) {
                            toolBarFragment.hide();
                        }
                    }
                    bookState.currentPage = currentPage = page;

                    if (0 != computedPage) {
                        updateChapterProgressFor(chapterStart, computedPage, page);
                    }

                    updateProgress(sectionStart, sectionCount, page);
                    updateChapterProgress(sectionStart, sectionCount, page);
                } else {
                    if (bookState.trial && bookState.currentPage == bookState.lastPage + 1) {
                        bookState.currentPage = currentPage = (index + 1);
                        EventBus.getDefault().post(new PageStateEvent(2, currentPage));
                    } else {
                        bookState.currentPage = currentPage = (index + 1);
                        EventBus.getDefault().post(new PageStateEvent(3, currentPage));
                    }
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                default:
                    return;
            }
        }
    };

    @BindView(R.id.rl_epubx2_body_root)
    public ViewGroup rootGroup;
    private EpubReaderHost.Controller readerController;

    @BindView(R.id.vp_epubx2_body_page_container)
    public CustomViewPager mViewPager;
    PageAdapter pageAdapter;

    private int toolBarMode = 0;

    private ToolbarActions toolbarActions = null;
    private ToolBarFragment toolBarFragment = null;

    public EpubBookState bookState;

    @BindView(R.id.iv_epubx2_body_left_bookmark)
    public ImageView mLeftBookmark;

    private boolean loadStarted = false;
    private boolean layoutDone = true;
    public WebView pageWebView;

    private Handler handler;
    private Runnable hideRunnable;

    private EpubPageLoader loadTask;
    private BroadcastReceiver downloadReceiver;

    private PageLinkHelper.Listener pageLinkHandler = null;
    private PositionMenu.TouchHandler touchHandler = null;
    public TurningHelper turningHelper = null;

    private CompositeDisposable disposables;

    private HashMap<Integer, String> pageLabels = null;
    private HashMap<Integer, Integer> pageOffsets = null;
    private HashMap<Integer, Integer> cachedPageOffsets = null;

    private boolean scrollMode = false;

    private static final int PAGE_READER = 1;
    private static final int PAGE_TYPER = 2;

    private int pagingMode = PAGE_TYPER;
    private int lastOpenMode = 3;

    private boolean skipNextSelect = false;

    private String bgColor = "blue";

    private boolean computing = false;
    private boolean layoutReady = false;

    private int chapterStart = 0;
    private int computedPage = 0;
    private int sectionStart = 0;
    private int sectionCount = 1;
    private int currentPage = 0;
    private int lastPage = 0;

    private GestureDetector gestureDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_epub_x2);
        ButterKnife.bind(this);
        new ReaderInitializer(this);

        disposables = new CompositeDisposable();

        initState(savedInstanceState);

        setupReader();

        if (!readerController.isOpen()) {
            // no book file yet: it comes the way EpubActivity's does, and the pages show when its download ends
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getIntExtra("KEY_DOWNLOAD_ID", -1) == bookState.bookId && !readerController.isOpen()
                            && readerController.open(bookState.bookId, bookState.book.identifier)) {
                        rootGroup.removeView(pageWebView);
                        setupReader();
                        refreshToolBar();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("download_ok");
            filter.addAction("download_stop");
            BroadcastHelper.registerReceiver(downloadReceiver, filter);
            BookSyncManager.getInstance().startBookDownload(bookState.bookId, bookState.book.identifier, null);
        }

        initToolBar();

        initToolbarActions();

        initTouchListener();

        initPageLinkListener();

        setupPageListener();

        EventBus.getDefault().register(this);

        if (savedInstanceState == null) {
            requestBookInfo(bookState.book, bookState.openType);
        }
    }

    private void initState(Bundle savedInstanceState) {
        turningHelper = new TurningHelper();
        handler = new Handler();

        if (null != savedInstanceState) {
            bookState = (EpubBookState) savedInstanceState.getSerializable("KEY_EPUBX_STATE");
        } else {
            bookState = (EpubBookState) getIntent().getSerializableExtra("KEY_EPUBX_STATE_DATA");
        }

        if (null != bookState) {

            currentBookId = bookState.book.id;
            currentBookIdentifier = bookState.book.identifier;

            bookState.doublePage = ScreenUtils.isPad();

            DisplayMetrics dm = ScreenUtils.getDisplayMetrics();

            int[] metrics = TextMeasureUtil.measureText(this, "test"
                    , getResources().getDimensionPixelSize(R.dimen.epubx_tv_text_size)
                    , 0
                    , dm.widthPixels
                    , true);

            bookState.marginHorizontal = getResources().getDimensionPixelSize(R.dimen.epubx_wv_margin_h);
            bookState.marginTop = getResources().getDimensionPixelSize(R.dimen.epubx_tv_top_margin_v) * 2 + metrics[0];
            bookState.marginBottom = getResources().getDimensionPixelSize(R.dimen.epubx_tv_bot_margin_v) * 2 + metrics[0];

            int w = dm.widthPixels;
            int h = dm.heightPixels;

            if (bookState.doublePage) {
                bookState.width = w;
                bookState.height = h;
            } else {
                bookState.width = w;
                bookState.height = h;
            }

            bookState.textSize = ReaderUtil.scaleTextSize(this, bookState.textSize);

            currentPage = bookState.currentPage;
        }
    }

    private void initToolBar() {
        FragmentManager fm = getSupportFragmentManager();
        toolBarFragment = (ToolBarFragment) fm.findFragmentByTag(F_TAG_EPUBX_TOOL_BAR);

        if (null == toolBarFragment) {
            FragmentTransaction transaction = fm.beginTransaction();
            toolBarFragment = ToolBarFragment.newInstance(bookState);
            transaction.add(R.id.rl_epubx2_tool_bar_container, toolBarFragment, F_TAG_EPUBX_TOOL_BAR);
            transaction.show(toolBarFragment).commit();
        }
    }

    private void initToolbarActions() {
        toolbarActions = new ToolbarActions();
        toolBarFragment.setCallbacks(toolbarActions);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != loadTask) {
            loadTask.setListener(this);
        }
        mViewPager.setVisibility(View.VISIBLE);
        keepScreenOn();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (readerController.isPlayingAudio() || readerController.isPlayingVideo()) {
            EventBus.getDefault().post(new PageStateEvent(2, currentPage));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (readerController.isPlayingAudio() || readerController.isPlayingVideo()) {
            EventBus.getDefault().post(new PageStateEvent(1, currentPage));

        }
    }

    @Override
    protected void onStop() {
        mViewPager.setVisibility(View.INVISIBLE);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            handleBack();
        } else {
            super.onBackPressed();
        }
    }

    private void handleBack() {
        if (bookState.interceptBack) {
            if (bookState.panelShowing) {
                toolBarFragment.closePanel();
            }
            toggleToolBar();
        } else {
            exitReader();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                toggleToolBar();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void keepScreenOn() {
        if (hideRunnable != null)
            handler.removeCallbacks(hideRunnable);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideRunnable = () -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.postDelayed(hideRunnable, 240000L);
    }

    private void clearRecordCache() {
        StatsRecorder.getInstance().clearCache(getCacheDir().getAbsolutePath());
    }

    private void detachLoadTask() {
        if (null != loadTask) {
            loadTask.setListener(null);
        }
    }

    private void exitReader() {
        readerController.saveState();

        startLoadTask();

        clearRecordCache();

        detachLoadTask();

        clearLoadTask();

        releaseViewer();

        closeViewer();

        super.onBackPressed();
    }

    @Override
    public void exitAndRefresh() {
        VVPApplication.instance.refreshBookId = bookState.bookId;
        VVPApplication.instance.needRefresh = true;
        exitReader();
    }

    @Override
    public void toggleToolBar() {
        if (toolBarFragment != null) {
            toolBarFragment.toggle();
        }
        keepScreenOn();
    }

    @Override
    public void showToolBar() {
        toolBarFragment.show();
        keepScreenOn();
    }

    @Override
    protected void onBookDownloadFinished(int id, int type) {
        if (type == 1 && null != bookState.book && bookState.book.id == id
                || type == 2 && null != bookState.secondaryBook && bookState.secondaryBook.id == id
                && VVPApplication.instance.member.type == 4) {
            pdfLoader = new PdfLoader(this, bookState.bookId, bookState.book.identifier, false);
            pdfLoader.executeOnExecutor(VVPApplication.instance.executor);
            getPageLinkHandler().setPdfLoader(pdfLoader);
        }
    }

    @Override
    protected void reloadBook() {
        pdfLoader = new PdfLoader(this, bookState.bookId, bookState.book.identifier, true);
        pdfLoader.executeOnExecutor(VVPApplication.instance.executor);
        getPageLinkHandler().setPdfLoader(pdfLoader);
    }

    public void updateChapterCount() {
        if (bookState.trial) {
            bookState.lastPage = bookState.trialPageCount;
            lastPage = bookState.lastPage;
        } else {
            lastPage = readerController.getPageCount();
            bookState.lastPage = lastPage;
        }
    }

    @Override
    public void hideToolBarPopups() {
        if (null != toolBarFragment) {
            toolBarFragment.closePopups();
        }
    }

    @Override
    public int[] getToolBarHeights() {
        if (null != toolBarFragment) {
            return toolBarFragment.getHeights();
        }

        return null;
    }

    @Override
    protected void onMenuHidden() {
        hideToolBarPopups();
    }

    public void clearPageData() {
        if (null != pageLabels && !pageLabels.isEmpty()) {
            pageLabels.clear();
        }

        if (null != pageOffsets && !pageOffsets.isEmpty()) {
            pageOffsets.clear();
        }

        if (null != cachedPageOffsets && !cachedPageOffsets.isEmpty()) {
            cachedPageOffsets.clear();
        }
    }

    public void resetState() {
        clearPageData();

        pageLabels = null;
        pageOffsets = null;
        cachedPageOffsets = null;

        scrollMode = false;

        bgColor = "blue";

        computing = false;
        layoutReady = false;

        chapterStart = 0;
        computedPage = 0;
        sectionStart = 0;
        sectionCount = 0;
        currentPage = 0;
        lastPage = 0;

        toolBarMode = 0;

        if (null != toolbarActions) {
            toolbarActions = null;
        }

        if (null != toolBarFragment) {
            toolBarFragment = null;
        }

        if (null != touchHandler) {
            touchHandler = null;
        }

        if (null != pageLinkHandler) {
            pageLinkHandler = null;
        }

        if (null != turningHelper) {
            turningHelper.release();
            turningHelper = null;
        }

        if (null != mViewPager) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }

        if (null != mLeftBookmark) {
            mLeftBookmark = null;
        }

        if (layoutDone) {
            readerController.release();
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadReceiver != null) BroadcastHelper.unregisterReceiver(downloadReceiver);
        handler.removeCallbacksAndMessages(null);

        disposables.clear();

        resetState();

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        readerController.saveState();
        outState.putSerializable("KEY_EPUBX_STATE", bookState);

        detachLoadTask();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void startLoadTask() {
        if (null != loadTask) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (!loadStarted) {
            // A trial book never resumes past its last readable page.
            if (bookState.trial) {
                bookState.currentPage = bookState.currentPage > bookState.lastPage ? bookState.lastPage : bookState.currentPage;
            }
            loadTask = new EpubPageLoader(this, true, bookState.book.identifier, bookState.bookId, bookState.currentPage, bookState.pageProgress);
            loadTask.executeOnExecutor(VVPApplication.instance.executor);
            getPageLinkHandler().setEpubLoader(loadTask);
            loadStarted = true;
        }
    }

    private void refreshToolBar() {
        if (null != toolBarFragment) {
            toolBarFragment.refreshPages();
        }
    }

    private void setupReader() {
        int initTextSize = bookState.textSize;
        float initLineSpacing = bookState.lineSpacing;
        String initFontPath = bookState.fontPath;

        int width = ReaderUtil.pxToDp(this, bookState.width);
        int height = ReaderUtil.pxToDp(this, bookState.height);

        readerController.setViewSize(width, height);
        readerController.setStyle(bookState.themeColor, bookState.textColor, bookState.linkColor, bookState.highlightColor);

        if (readerController.isFixedLayout() && bookState.doublePage) {
            bookState.doublePage = false;
            bookState.doublePageDisabled = true;
        } else {
            bookState.doublePageDisabled = false;
        }

        updateChapterCount();

        computePageCount(bookState.bookId, initTextSize, initLineSpacing, initFontPath, bookState.doublePage, lastPage);

        resetPageStates(lastPage);

        skipNextSelect = false;
        mViewPager.setPagingEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        pageAdapter = new PageAdapter(fm, bookState, lastPage, scrollMode);

        mViewPager.setAdapter(pageAdapter);
        mViewPager.setCurrentItem(bookState.currentPage - 1);

        if (null != bookState.notes && bookState.notes.isEmpty()) {
            readerController.setNotes(bookState.bookId, bookState.notes);
        }

        addWebView();
        readerController.init(bookState.userAgent, bookState.themeColor, bookState.doublePage, bookState.doublePageDisabled, pageWebView, bookState.bookId, initTextSize, initLineSpacing, initFontPath, bookState.trial, lastPage, scrollMode, width, height);

        if (!layoutReady) {
            readerController.setNeedCompute(false);
        }

        layoutDone = true;
    }

    private void addWebView() {
        pageWebView = new PageWebView(getApplicationContext());
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(-1, -1);
        pageWebView.setVisibility(View.INVISIBLE);
        rootGroup.addView(pageWebView, lps);
    }

    private void setupPageListener() {
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void initPageLinkListener() {
        if (null != pageLinkHandler) {
            return;
        }
        pageLinkHandler = link -> {
            if (link.chapter <= lastPage) {
                pagingMode = PAGE_READER;
                mViewPager.setPagingEnabled(false);
                final PageTarget pageTarget = new PageTarget(link.chapter, 0);

                if (null != link.anchor && !link.anchor.isEmpty()) {
                    pageTarget.setAnchor(link.chapter, link.anchor);
                    openPageAndCloseMenu(5, pageTarget);
                } else {
                    openPageAndCloseMenu(3, pageTarget);
                }
            }
        };
    }

    private void initTouchListener() {
        if (null != touchHandler) {
            return;
        }

        touchHandler = (page, offset) -> {
            PageTarget pt = readerController.findPosition(page, offset / 100000.0f);
            if ((null != pt) && !pt.isInvalid()) {
                if (bookState.doublePage) {
                    if (pt.getPage() % 2 == 1) {
                        pt.alignToSpread();
                    }
                }
                openPageAndCloseMenu(4, pt);
            } else {
                openPageAndCloseMenu(3, new PageTarget(page, 0));
            }
        };
    }

    private void openPageAndCloseMenu(int openMode, PageTarget pt) {
        openPage(openMode, pt, false);
        EpubMenuFragment fragment = (EpubMenuFragment) getSupportFragmentManager().findFragmentByTag("tag_frag_epub_menu");
        if (null != fragment) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Opens the menu of the contents, bookmarks and notes of the book
     */
    public void showMenu() {
        EpubState state = new EpubState();
        for (int i = 1; i <= lastPage; i++) {
            state.contents.add(new ContentsItem(i, i, i, readerController.getPageTitle(i), null, 0));
        }
        state.hasContents = !state.contents.isEmpty();
        for (EpubHighlight b : bookState.bookmarks) {
            state.bookmarks.add(new BookmarkItem(b.chapter, b.position, b.text, 0, b.time));
        }
        state.locked = bookState.trial;
        state.freeLimit = bookState.trialPageCount;
        EpubMenuFragment.newInstance(state).show(getSupportFragmentManager(), "tag_frag_epub_menu");
    }

    @Override
    public boolean isReady() {
        return layoutReady;
    }

    @Override
    public void showPage(int page) {
        openPageAndCloseMenu(3, new PageTarget(page, 0));
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog(getSupportFragmentManager());
    }

    @Override
    public void closeSearch() {
        toolBarFragment.closePanel();
    }

    @Override
    public void openUrl(int chapterIndex, String searchKeyword, boolean isUserClick, boolean navigateAnchor) {
        openPageAndCloseMenu(5, new PageTarget(chapterIndex, searchKeyword));
    }

    @Override
    public void openChapter(int page, PageLocation pageLocation, boolean setting) {
        showPage(page);
    }

    @Override
    public void setPageMode(int mode) {
        pagingMode = mode;
    }

    @Override
    public void refreshView() {
        refreshToolBar();
    }

    @Override
    public NoteMenuFragment.NoteMenuListener getCallback() {
        return new NoteMenuFragment.NoteMenuListener() {
        };
    }

    @Override
    public BookmarkMenuFragment.OnBookmarkClickListener getBookmarkListener() {
        return (pageIndex, progress, spineIndex) -> touchHandler.onPositionTouched(pageIndex, (int) progress);
    }

    @Override
    public ContentsMenuFragment.OnContentsClickListener getSettings() {
        return item -> showPage(item.pageIndex);
    }

    @Override
    public ReaderView getBookDetail() {
        return null;
    }

    public static void dismissProgressDialog(FragmentManager fm) {
        ProgressDialogFragment fragment = (ProgressDialogFragment) fm.findFragmentByTag("FRAG_EPUBX_PROGRESS");
        if (null != fragment) {
            fragment.dismissAllowingStateLoss();
        }
    }

    private static void showProgressDialog(FragmentManager fm) {
        ProgressDialogFragment.newInstance().show(fm, "FRAG_EPUBX_PROGRESS");
    }

    @Override
    public void changeBackgroundColor(int color) {
        rootGroup.setBackgroundColor(color);
    }

    @Override
    public PageLinkHelper.Listener getPageLinkListener() {
        return pageLinkHandler;
    }

    @Override
    public PositionMenu.TouchHandler getTouchHandler() {
        return touchHandler;
    }

    public void computePageCount(int id, int textSize, float lineSpacing, String fontPath, boolean twoPanel, int pageCount) {
        computedPage = readerController.computePageCount(id, textSize, lineSpacing, fontPath, twoPanel, pageCount);

        if (computedPage != 0) {
            adjustComputedPage();
            layoutReady = true;
            computing = false;
        }
    }

    public void putPageOffset(int page, int position) {
        if (null == pageOffsets) {
            pageOffsets = new HashMap<>();
        }
        pageOffsets.put(page, position);
    }

    @Override
    public int getPageOffset(int page) {
        if (null == pageOffsets) {
            return 0;
        }
        for (Map.Entry<Integer, Integer> e : pageOffsets.entrySet()) {
            if (e.getKey() == page) {
                return e.getValue();
            }
        }
        return 0;
    }

    public void updatePageOffset(int key, int value) {
        int oldValue = getPageOffset(key);
        if (oldValue != value) {
            pageOffsets.put(key, value);
        }
    }

    public void putPageLabel(int page, String label) {
        if (null == pageLabels) {
            pageLabels = new HashMap<>();
        }
        pageLabels.put(page, label);
    }

    public String getPageLabel(int page) {
        if (null == pageLabels) {
            return "";
        }
        for (Map.Entry<Integer, String> e : pageLabels.entrySet()) {
            if (e.getKey() == page) {
                return e.getValue();
            }
        }
        return "";
    }

    public void putCachedPageOffset(int key, int value) {
        if (null == cachedPageOffsets) {
            cachedPageOffsets = new HashMap<>();
        }
        cachedPageOffsets.put(key, value);
    }

    public int getCachedPageOffset(int page) {
        if (null == cachedPageOffsets) {
            return 0;
        }
        for (Map.Entry<Integer, Integer> e : cachedPageOffsets.entrySet()) {
            if (e.getKey() == page) {
                return e.getValue();
            }
        }
        return 0;
    }

    public void adjustComputedPage() {
        if (bookState.trial) {
            if (bookState.doublePage) {
                computedPage += 2;
            } else {
                computedPage += 1;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComputeEvent(ComputeEvent event) {
        layoutReady = true;
        computing = false;
        computedPage = event.getPageCount();
        adjustComputedPage();
        EventBus.getDefault().post(new ProgressEvent(currentPage, computedPage));
        scrollToolBarTo(computedPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFontEvent(SwitchFontEvent event) {
        switchFont(event.getFontPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchProgressDialogEvent(SwitchProgressDialogEvent event) {
        boolean isShow = event.isShow();
        FragmentManager fm = getSupportFragmentManager();
        if (isShow) {
            showProgressDialog(fm);
        } else {
            dismissProgressDialog(fm);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnChapterEvent(final TurnChapterEvent turnChapterEvent) {
        int page = turnChapterEvent.getChapter();
        int mode = turnChapterEvent.getDirection();

        if (turnChapterEvent.getSource() == 1) {
            mViewPager.setPagingEnabled(false);
        }

        switch (mode) {
            case 1:
                page++;
                if (bookState.trial) {
                    if (page <= lastPage) {
                        openPage(mode, new PageTarget(page, 0), false);
                    } else {
                        showTrialEnd(page);
                    }
                } else {
                    if (page <= lastPage) {
                        openPage(mode, new PageTarget(page, 0), false);
                    }
                }
                break;
            case 2:
                page--;
                if (page > 0) {
                    int offset = getCachedPageOffset(page);
                    openPage(mode, new PageTarget(page, offset), false);
                }
                break;
        }
    }

    @Override
    public void showTrialEnd(int page) {
        if (bookState.trial) {
            toolBarFragment.hide();
            if (mLeftBookmark.getVisibility() == View.VISIBLE) {
                mLeftBookmark.setVisibility(View.INVISIBLE);
            }
            mViewPager.setCurrentItem(page - 1);
            if (pagingMode == PAGE_READER) {
                skipNextSelect = true;
            }
            int offset = readerController.getStartOffset(page - 1);
            if (offset == 0) {
                offset = getCachedPageOffset(page);
            }
            EventBus.getDefault().post(new PageChangedEvent(page - 1, offset, "", computedPage, 2, false, false));
        }
    }

    public void switchFont(String contentPath) {
        layoutReady = false;
        computing = true;

        if (!isDestroyed()) {
            toolBarFragment.resetProgress();
            toolBarFragment.showCalculating();
        }

        bookState.fontPath = contentPath;

        readerController.setFontPath(contentPath);
        computePageCount(bookState.bookId, bookState.textSize, bookState.lineSpacing, bookState.fontPath, bookState.doublePage, lastPage);

        if (0 != computedPage) {
            scrollToolBarTo(computedPage);
        } else {
            readerController.setNeedCompute(true);
        }

        clearPageData();

        resetPageStates(lastPage);

        EventBus.getDefault().post(new ToolbarStateEvent(currentPage, contentPath, 5));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PageEvent event) {
        final int page = event.getChapter();
        String label = event.getTitle();
        if (null != label && !label.isEmpty()) {
            putPageLabel(page, label);
        }
        putCachedPageOffset(page, event.getPageCount());

        if (0 != computedPage) {
            if (currentPage == page || ((currentPage > lastPage) && (page == lastPage))) {
                if (currentPage > lastPage) {
                    currentPage = bookState.currentPage = page;
                }

                chapterStart = event.getAbsolutePage();
                sectionStart = event.getPageInChapter();
                sectionCount = event.getPageCount();

                updateChapterProgressFor(chapterStart, computedPage, page);
                updateProgress(sectionStart, sectionCount, currentPage);
                updateChapterProgress(sectionStart, sectionCount, currentPage);
            }
        } else {
            if (currentPage == page) {
                sectionStart = event.getPageInChapter();
                sectionCount = event.getPageCount();
                updateProgress(sectionStart, sectionCount, currentPage);
                updateChapterProgress(sectionStart, sectionCount, currentPage);
            }
        }

        pagingMode = PAGE_TYPER;
        mViewPager.setPagingEnabled(true);
    }

    public void updateChapterProgressFor(int currentChapter, int totalChapters, int forPage) {
        toolbarActions.updateToolBarProgress(currentChapter, totalChapters, forPage);
    }

    public void updateChapterProgress(int startChapter, int totalChapters, int forPage) {
        if (currentPage == forPage) {
            if (bookState.doublePage) {
                if (totalChapters != 0) {
                    bookState.pageProgress = (float) (startChapter * 5 - 2) / (totalChapters * 5);
                }
            } else {
                if (totalChapters != 0) {
                    bookState.pageProgress = (float) (startChapter * 5 - 2) / (totalChapters * 5);
                }
            }
        }
    }

    private void updateProgress(int chapterStart, int chapterCount, int currentPage) {
        registerTurning();

        boolean hadBookmark = updateBookmarkState(chapterStart, chapterCount, currentPage);
        toolBarFragment.setBookmarked(hadBookmark);
    }

    private boolean updateBookmarkState(final int chapterStart, final int chapterCount, final int currentPage) {
        // Bookmark positions are stored as the page's share of the chapter, scaled by 100000.
        final int startOfPage = (int) ((float) chapterStart / chapterCount * 100000.0f);
        final int endOfPage = (int) ((float) (chapterStart + 1) / chapterCount * 100000.0f);
        boolean hasB = false;
        for (int i = bookState.bookmarks.size() - 1; i >= 0; --i) {
            EpubHighlight b = bookState.bookmarks.get(i);
            if ((b.chapter == currentPage) && (b.position >= startOfPage) && (b.position < endOfPage)) {
                hasB = true;
            }
        }

        if (hasB) {
            toolbarActions.setTurnState(true);
        } else {
            toolbarActions.setTurnState(false);
        }
        return hasB;
    }

    @Override
    public void openPage(final int openMode, final PageTarget pt, final boolean finishFragmentMode) {
        final int page = pt.getChapter();
        final int offset = pt.getPage();
        final String anchor = pt.getAnchor();

        lastOpenMode = openMode;
        if (pagingMode == PAGE_READER) {
            skipNextSelect = true;
        }

        if (!bookState.keywords.isEmpty()) {
            updatePageOffset(page, -2);
        } else {
            updatePageOffset(page, offset);
        }
        mViewPager.setCurrentItem(page - 1);
        EventBus.getDefault().post(new PageChangedEvent(page, offset, anchor, computedPage, openMode, true, finishFragmentMode));
    }

    public void resetPageStates(int lastPage) {
        for (int i = 1; i <= lastPage; ++i) {
            if (!bookState.keywords.isEmpty()) {
                putPageOffset(i, -2);
            } else {
                if (i == bookState.currentPage && bookState.pageProgress != 0f) {
                    putPageOffset(i, -1);
                } else {
                    putPageOffset(i, 0);
                }
            }
        }
    }

    public void registerTurning() {
        if (toolBarMode == 1) {
            turningHelper.unregister(toolBarMode);
            toolBarMode--;
        }
        toolBarMode++;
        turningHelper.register(toolBarMode, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideToolBarEvent(HideToolBarEvent event) {
        if (event.isHide()) {
            toolBarFragment.hide();
        }
    }

    public void clearLoadTask() {
        getPageLinkHandler().setEpubLoader((EpubPageLoader) null);
        loadTask = null;
    }

    @Override
    public int getComputedPage() {
        return computedPage;
    }

    @Override
    public boolean isLayoutReady() {
        return layoutReady;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnSearchPage(TurnSearchPageEvent event) {
        int page = event.getChapter();
        String target = event.getKeyword();

        bookState.searchChapter = page;
        bookState.searchKeyword = target;

        openPage(5, new PageTarget(page, target), true);
        toolBarFragment.closePanel();
    }

    @Override
    public void onBookInfoLoaded(BookInfo bookInfo, Object contents, int ppAuth, boolean isEmpty, HashMap<Integer, Boolean> answeredHash, HashMap<String, QuestionBankSection> exam) {
        dismissProgressDialogIfAny();
        if (null != bookInfo) {
            if (ppAuth == 1) {
                layoutDone = false;
                bookState.book = bookInfo;

                if (isEmpty) {
                    if (contents != null) {
                        bookState.notes = (ArrayList) contents;
                    }

                    if (bookState.book.type == 2 && readerController.isOpen()) {
                        startLoadTask();
                    } else if (bookState.book.type == 3) {
                        if (bookState.book.contentReady) {
                            startLoadTask();
                        } else {
                            refreshToolBar();
                            checkBookState(bookState);
                        }
                    }
                } else {
                    if (bookInfo.id == bookState.bookId) {
                        if (bookInfo.contentReady) {
                            startLoadTask();
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWebPageEvent(ShowWebPageEvent event) {
        String url = event.getUrl();
        if (!url.isEmpty()) {
            BrowserLauncher.open(this, url);
        }
    }

    private void scrollToolBarTo(int computedPage) {
        if (layoutReady && !computing) {
            if (bookState.doublePage) {
                toolBarFragment.setSeekBarMax(computedPage - 2, 0);
            } else {
                toolBarFragment.setSeekBarMax(computedPage - 1, 0);
            }
        }
    }

    @Override
    public void search(int page, String searchString, boolean forward, boolean wrap) {
        disposables.add(Observable.create((ObservableOnSubscribe<SearchResultEvent>) emitter -> {
            int givenPage = page;
            boolean backward = wrap;
            ArrayList<SearchHit> resultsList = new ArrayList<SearchHit>();
            if (givenPage >= 0 && givenPage <= lastPage) {
                if (givenPage == 0) {
                    givenPage = currentPage;
                }

                if (!backward) {
                    boolean complete = searchForward(resultsList, givenPage, searchString);
                    if (!complete && forward) {
                        backward = true;
                        searchBackward(resultsList, givenPage - 1, searchString);
                    }
                } else {
                    searchBackward(resultsList, givenPage, searchString);
                }

                emitter.onNext(new SearchResultEvent(resultsList, forward, backward));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            EventBus.getDefault().post(event);
        }));
    }

    private boolean searchForward(ArrayList<SearchHit> dest, int givenPage, String searchString) {
        for (int i = givenPage; i <= lastPage; i++) {
            final String chapterPosition = readerController.getPagePath(i);
            SearchUtil.search(dest, i, readerController.getPageTitle(i), chapterPosition, searchString);
            if (dest.size() > 20) {
                return true;
            }
        }

        return false;
    }

    private void searchBackward(ArrayList<SearchHit> dest, int givenPage, String searchString) {
        for (int i = givenPage; i >= 1; i--) {
            final String chapterPosition = readerController.getPagePath(i);
            SearchUtil.search(dest, i, readerController.getPageTitle(i), chapterPosition, searchString);

            if (dest.size() > 20) {
                break;
            }
        }

        Collections.sort(dest);
    }

    @Override
    public void closeToolBarMenus() {
        if (null != toolBarFragment) {
            toolBarFragment.closeMenus();
            hideToolBarPopups();
        }
    }

    @Override
    public void showLeftBookmark(boolean hasBookmarkState) {
        if (hasBookmarkState) {
            mLeftBookmark.setVisibility(View.VISIBLE);
        } else {
            mLeftBookmark.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public EpubReaderHost.Controller getController() {
        return readerController;
    }

    @Override
    public void setController(EpubReaderHost.Controller controller) {
        this.readerController = controller;
    }

    public class ToolbarActions implements ToolBarFragment.Callbacks {

        @Override
        public void onExit() {
            exitReader();
        }

        @Override
        public void onBookmarkClicked() {
            toggleBookmark(sectionStart, sectionCount, currentPage);
        }

        @Override
        public void onPreviousChapter() {
            currentPage--;
            if (currentPage < 1) {
                currentPage = 1;
            } else {
                mViewPager.setPagingEnabled(false);
                final PageTarget pageTarget = new PageTarget(currentPage, 0);
                openPage(3, pageTarget, false);
            }
        }

        @Override
        public void onNextChapter() {
            currentPage++;
            if (currentPage > lastPage) {
                if (bookState.trial) {
                    showTrialEnd(currentPage);
                    currentPage = lastPage;
                } else {
                    currentPage--;
                }
            } else {
                mViewPager.setPagingEnabled(false);
                final PageTarget pageTarget = new PageTarget(currentPage, 0);
                openPage(3, pageTarget, false);
            }
        }

        @Override
        public void onLineSpacingChanged(float newRatio) {
            if (!readerController.isFixedLayout()) {
                layoutReady = false;
                computing = true;

                if (!isDestroyed()) {
                    toolBarFragment.resetProgress();
                    toolBarFragment.showCalculating();
                }

                readerController.setLineSpacing(bookState.textSize, newRatio);
                computePageCount(bookState.bookId, bookState.textSize, bookState.lineSpacing, bookState.fontPath, bookState.doublePage, lastPage);

                if (0 != computedPage) {
                    scrollToolBarTo(computedPage);
                } else {
                    readerController.setNeedCompute(true);
                }

                clearPageData();

                resetPageStates(lastPage);

                EventBus.getDefault().post(new ToolbarStateEvent(currentPage, newRatio, 4));
            }
        }

        @Override
        public void onTextSizeChanged(int size) {
            if (!readerController.isFixedLayout()) {
                layoutReady = false;
                computing = true;

                if (!isDestroyed()) {
                    toolBarFragment.resetProgress();
                    toolBarFragment.showCalculating();
                }

                int textSize = ReaderUtil.scaleTextSize(EPubX2Activity.this, size);
                readerController.setTextSize(textSize, bookState.lineSpacing);
                computePageCount(bookState.bookId, bookState.textSize, bookState.lineSpacing, bookState.fontPath, bookState.doublePage, lastPage);

                if (0 != computedPage) {
                    scrollToolBarTo(computedPage);
                } else {
                    readerController.setNeedCompute(true);
                }

                clearPageData();

                resetPageStates(lastPage);

                EventBus.getDefault().post(new ToolbarStateEvent(currentPage, textSize, 3));
            }
        }

        @Override
        public void onMediaControlButtonClicked(View v) {

        }

        private void setTurnState(boolean shouldOverview) {
            turningHelper.setBookmarkState(toolBarMode, shouldOverview);
        }

        @Override
        public void onSeekTo(int toBeDone) {
            if (layoutReady && !computing) {
                if (bookState.doublePage) {
                    toBeDone += 2;
                } else {
                    toBeDone++;
                }

                if (bookState.trial) {
                    if (bookState.doublePage) {
                        if (toBeDone % 2 == 1) {
                            toBeDone++;
                        }
                    }

                    if (toBeDone == computedPage) {
                        showTrialEnd(lastPage + 1);
                    } else {
                        final PageTarget pageTarget = readerController.findPageTarget(toBeDone);
                        if (bookState.doublePage) {
                            if (pageTarget.getPage() % 2 == 1) {
                                pageTarget.alignToSpread();
                            }
                        }
                        openPage(4, pageTarget, false);
                    }
                } else {
                    final PageTarget pageTarget = readerController.findPageTarget(toBeDone);
                    if (bookState.doublePage) {
                        if (pageTarget.getPage() % 2 == 1) {
                            pageTarget.alignToSpread();
                        }
                    }
                    openPage(4, pageTarget, false);
                }
            }
        }

        @Override
        public void onColorChanged(String anchor, int mode) {
            if (mode == 1) {
                bookState.nightMode = !bookState.nightMode;
                nightMode = bookState.nightMode;
                changeBackgroundColor(Color.parseColor(anchor));

                EventBus.getDefault().post(new ToolbarStateEvent(anchor, bookState.nightMode, mode));
            } else {
                bgColor = anchor;
                bookState.nightMode = nightMode = false;
                changeBackgroundColor(Color.parseColor(anchor));

                EventBus.getDefault().post(new ToolbarStateEvent("#000000", bookState.nightMode, 2));
            }
        }

        private void updateToolBarProgress(final int startChapter, final int startChapterCount, final int forPage) {
            if (currentPage == forPage) {
                if (layoutReady && !computing) {
                    int currentChapter;
                    if (bookState.doublePage) {
                        currentChapter = startChapter < 2 ? 1 : startChapter;
                    } else {
                        currentChapter = startChapter < 1 ? 1 : startChapter;
                    }

                    toolBarFragment.setPageProgress(currentChapter, startChapterCount);
                    if (bookState.doublePage) {
                        toolBarFragment.setSeekBarProgress(currentChapter - 2);
                    } else {
                        toolBarFragment.setSeekBarProgress(currentChapter - 1);
                    }
                } else {
                    toolBarFragment.showCalculating();
                }
            }
        }

        private void toggleBookmark(int pageIndex, int pageCount, int currentPage) {
            final int startOfPage = (int) ((float) pageIndex / pageCount * 100000.0f);
            final int endOfPage = (int) ((float) (pageIndex + 1) / pageCount * 100000.0f);
            boolean hadBookmark = false;
            for (int i = bookState.bookmarks.size() - 1; i >= 0; --i) {
                EpubHighlight b = bookState.bookmarks.get(i);
                if ((b.chapter == currentPage) && (b.position >= startOfPage) && (b.position < endOfPage)) {
                    bookState.bookmarks.remove(b);
                    hadBookmark = true;
                }
            }

            if (hadBookmark) {
                setTurnState(false);
                toolBarFragment.setBookmarked(false);

                EpubPosition epubPosition = new EpubPosition();
                epubPosition.set(currentPage, pageIndex, pageCount);
                StatsRecorder.getInstance().deleteBookmark(epubPosition, bookState.bookId, bookState.bookKey);
            } else {
                setTurnState(true);
                toolBarFragment.setBookmarked(true);

                EpubHighlight bookmark = new EpubHighlight(currentPage, startOfPage, "", (int) (System.currentTimeMillis() / 1000));
                bookState.bookmarks.add(bookmark);

                String chapterTitle = getPageLabel(currentPage);
                if (chapterTitle.isEmpty()) {
                    chapterTitle = readerController.getPageTitle(EPubX2Activity.this.currentPage) + "\t\t" + SearchUtil.getDateText();
                }

                StatsRecorder.getInstance().addBookmark(bookState.bookmarks, bookState.bookmarks.size() - 1, chapterTitle, bookState.bookId, bookState.bookKey);
            }
        }
    }
}
