/*
 * Runs the EPUB reading screen: it loads book info, then the chapter list, then builds a ViewPager
 * of pages with a page-turn transformer, a gesture view and a toolbar fragment. onCreate calls
 * restoreState and then initPageManager, which starts an EpubMenuLoader. onMenuLoaded then
 * prepares pages, adds the toolbar and builds the pager. Background AsyncTasks paginate every
 * chapter (PageProgressTask, which sets pageReady), prepare pages around the current spot
 * (PageInfoTask) and save reading progress (StatUploadTask). bookState is the shared position:
 * each jump and page selection writes its chapterIndex and readPercentage, and each pager rebuild
 * reads them back. Loaders are also kept in a headless EpubLoaderFragment found by tag, so they
 * can be detached in onSaveInstanceState and attached again in onStart.
 */
package com.bravano.vvportal.viewer.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.browser.BrowserLauncher;
import com.bravano.vvportal.common.RangeUtil;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.record.task.RecordWorker;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.user.UserHelper;
import com.bravano.vvportal.viewer.epub.EpubLoaderFragment;
import com.bravano.vvportal.viewer.epub.EpubMenuLoader;
import com.bravano.vvportal.viewer.epub.EpubPageLoader;
import com.bravano.vvportal.viewer.epub.menu.BookmarkFragment;
import com.bravano.vvportal.viewer.epub.menu.CatalogFragment;
import com.bravano.vvportal.viewer.epub.menu.EpubMenuFragment;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.model.PageState;
import com.bravano.vvportal.viewer.epub.page.EpubPageManager;
import com.bravano.vvportal.viewer.epub.state.EpubState;
import com.bravano.vvportal.viewer.epub.toolbar.EpubToolBarFragment;
import com.bravano.vvportal.viewer.epub.turning.EpubPagerAdapter;
import com.bravano.vvportal.viewer.epub.turning.ViewerEpubGestureDetectorView;
import com.bravano.vvportal.viewer.epub.turning.ViewerEpubPager;
import com.bravano.vvportal.viewer.epub.util.BrightnessUtil;
import com.bravano.vvportal.viewer.epub.util.PageIndexUtil;
import com.bravano.vvportal.viewer.link.ImageLinkFragment;
import com.bravano.vvportal.viewer.pdf.PdfLoader;
import com.bravano.vvportal.viewer.pdf.turning.PageTurnTransformer;
import com.bravano.vvportal.viewer.questionbank.data.bank.QuestionBankSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes results from EpubPageLoader and selections from the catalog and bookmark lists, and turns
 * most of them into a jumpTo on the shared page manager.
 */
public class EpubActivity extends BaseViewerActivity
        implements EpubPageLoader.Callback, CatalogFragment.CatalogListener,
        BookmarkFragment.BookmarkListener {
    /**
     * 4 * 60 * 1000 = 240000 ms. keepScreenOn clears FLAG_KEEP_SCREEN_ON after this delay, and
     * each touch-down or menu toggle restarts the countdown.
     */
    private static final int KEEP_DURATION = 4 * 60 * 1000;

    /**
     * Both loaders are also stored in the loader fragment. They are set to null here once they are
     * released.
     */
    private EpubPageLoader pageLoader;
    private EpubMenuLoader menuLoader;
    /**
     * Non-null only while the book file is still downloading. It is unregistered when the menu
     * loads or the activity is destroyed.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Kept so that a new schedule can remove the pending copy from the handler first, leaving at
     * most one of each posted.
     */
    private Runnable statRunnable, windowFlagResetter;
    /**
     * pageCount is the adapter's item count. currentPage is the last handled pager position, which
     * is not a resource page index; PageIndexUtil.getResIndexes converts between the two.
     */
    private int pageCount, currentPage;

    /**
     * Created in restoreState on the thread running onCreate. Every delayed runnable here is
     * posted to it, and onDestroy removes them all.
     */
    private Handler handler;
    private EpubPageManager pageManager;
    /**
     * A cached pool owned by this instance, used for pagination and layout refresh.
     * releaseResources shuts it down.
     */
    private ExecutorService executor;

    private PageProgressTask scrollTask;
    private PageInfoTask pageInfoTask;
    private StatUploadTask statTask;
    private ToolBarRefreshTask refreshTask;
    private GestureHandler gestureListener;
    private PageChangeListener pageChangeListener;
    private FlipListener flipListener;
    private ToolBarListener toolListener;
    /**
     * After recreation firstLoad is false while ignoreFirstScroll is true, so the first
     * onPageSelected is dropped and the restored position in bookState is not overwritten by the
     * pager's reset.
     */
    private boolean firstLoad, ignoreFirstScroll;
    /**
     * Progress bar, range and page-info updates run only when pageReady is true and stopped is
     * false. startScrollTask resets both before pagination runs again.
     */
    private boolean pageReady, stopped;
    /**
     * Public so page views can register themselves by pager position. The gesture, bookmark and
     * page-shown events below are all routed through it.
     */
    public PageListenerRegistry listenerRegistry;

    public boolean active;
    public EpubState bookState;

    private ViewerEpubPager pager;
    private View pageShadow;
    private ViewerEpubGestureDetectorView gestureView;
    private EpubToolBarFragment toolBar;

    /**
     * Read from a dimen in setupShadow. It is the base offset that the shadow's X translation adds
     * to the flip offset.
     */
    private float shadowWidth;

    /**
     * 目录加载完成后进入阅读界面，失败则退出
     *
     * @param success 是否加载成功
     */
    public void onMenuLoaded(boolean success) {
        // On success the receiver is no longer needed, and the reading UI is built in a fixed
        // order: pages are prepared first, then the toolbar is added, then the pager is built.
        if(success) {
            active = true;
            if (downloadReceiver != null) {
                BroadcastHelper.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
            prepareTurnPages();
            // Has to come before setupPager, because setupPager calls toolBar.setCallback and
            // toolBar is only assigned here.
            initToolBar();
            setupPager();
            refreshPager();
        }
        else if (bookState.filePath == null) {
            // no book file yet: it comes the way the PDF reader's pages do, and the chapters load again as its download goes on
            if (downloadReceiver == null) {
                downloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Reacts to any of the three actions, but only for this book and only when
                        // no menu loader is running. menuLoader is null after releaseMenuLoader,
                        // so a burst of progress broadcasts starts at most one new loader at a
                        // time, and that loader reports back into this method again.
                        if (intent.getIntExtra("KEY_DOWNLOAD_ID", -1) == bookState.bookId && menuLoader == null) {
                            initPageManager();
                        }
                    }
                };
                IntentFilter filter = new IntentFilter("download_ok");
                filter.addAction("download_stop");
                filter.addAction("download_update_progress");
                BroadcastHelper.registerReceiver(downloadReceiver, filter);
                // The download is started once, together with the receiver, because the branch is
                // guarded by downloadReceiver being null.
                BookSyncManager.getInstance().startBookDownload(bookState.bookId, bookState.bookInfo.identifier, bookState.book);
            }
        }
        else {
            // A failure while a file path exists ends the viewer instead of retrying.
            active = false;
            exitViewer();
        }
        // Runs on every branch, so the download receiver's menuLoader check lets a later broadcast
        // start a fresh loader.
        releaseMenuLoader();
    }

    @Override
    protected void refreshViews() {
    }

    @Override
    protected void reloadBook() {
        // Starts a PdfLoader on the application executor and registers it in the loader fragment,
        // so a recreated activity can find it.
        pdfLoader = new PdfLoader(this, bookState.bookId, bookState.book.status, true);
        pdfLoader.executeOnExecutor(VVPApplication.instance.executor);
        getLoaderFragment().setPdfLoader(pdfLoader);
    }

    @Override
    protected void onBookDownloadFinished(int bookId, int interaction) {
        // && binds tighter than ||. Interaction 1 needs the book id to match. Interaction 2 needs
        // the series id to match and a logged-in user, and the login check applies only to the
        // series case.
        if (interaction == 1 && bookState.book != null && bookState.book.id == bookId
                || interaction == 2 && bookState.series != null && bookState.series.id == bookId &&
                UserHelper.isLoggedIn()) {

            pdfLoader = new PdfLoader(this, bookState.bookId, bookState.book.status, false);
            pdfLoader.executeOnExecutor(VVPApplication.instance.executor);
            getLoaderFragment().setPdfLoader(pdfLoader);
        }
    }

    @Override
    public void closeAndReturn() {
        //退出
        VVPApplication.instance.refreshBookId = bookState.bookId;
        VVPApplication.instance.needRefresh = true;
        exitViewer();
    }

    @Override
    public void onBookInfoLoaded(BookInfo book, Object lessons, int result, boolean complete,
            HashMap<Integer, Boolean> bMap, HashMap<String, QuestionBankSection> aMap) {
        // Loading is dismissed even when book is null or result is not 1. Those cases then do
        // nothing further.
        dismissLoading();
        if (book == null) {
            return;
        }
        if (result == 1) {
            bookState.bookInfo = book;

            if (complete) {
                if (lessons != null) {
                    bookState.lessons = (ArrayList) lessons;
                }

                // For complete info, type 2 always loads pages. Type 3 loads pages only if
                // purchased; otherwise the toolbar is shown and the content is requested. Any
                // other type does nothing.
                if (bookState.bookInfo.type == 2) {
                    startPageLoader();
                } else if (bookState.bookInfo.type == 3) {
                    if (bookState.bookInfo.isPurchased) {
                        startPageLoader();
                    } else {
                        initToolBar();
                        toggleToolBar();
                        requestBookContent(bookState);
                    }
                }
            } else {
                // Incomplete info starts the page loader only when it is for this book and the
                // book is purchased.
                if (book.id == bookState.bookId && book.isPurchased) {
                    startPageLoader();
                }
            }
        }
    }

    /**
     * 跳转到章节的指定位置
     *
     * @param pageIndex  章节索引
     * @param percentage 阅读百分比
     */
    @Override
    public void onChapterSelected(int pageIndex, float percentage) {
        // A percentage above 0 moves one page forward unless the state is already on the chapter's
        // last page. For example, a state at page 4 of 10 with percentage 0.35 becomes page 5,
        // while page 10 of 10 stays at 10.
        PageState state = pageManager.getPageState(pageIndex, percentage);
        if (percentage > 0 && state.pageIndex < state.pageCount) {
            state.pageIndex++;
        }

        // An empty state means the target was not found, and the menu stays open.
        if (!state.isEmpty()) {
            dismissMenuAndGo(state);
        }
    }

    /**
     * 跳转到某一页
     *
     * @param position 页码位置
     */
    public void jumpToPosition(int position) {
        // Maps a position to its chapter and goes to that chapter's start, because the percentage
        // is 0.
        int toChapterIndex = pageManager.getChapterIndex(position);
        PageState state = pageManager.getPageState(toChapterIndex, 0);
        if (!state.isEmpty()) {//找到
            jumpTo(state);
        }
    }

    /**
     * 在浏览器中打开链接
     *
     * @param href 链接地址
     */
    public void openLink(String href) {
        if (!TextUtils.isEmpty(href)) {
            BrowserLauncher.open(this, href);
        }
    }

    /**
     * 全屏显示图片链接
     */
    public void showImageLink(int w, int h, int x, int y) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = "tag_frag_viewer_epub_image_link";

        ImageLinkFragment imageLinkFragment;

        // A new fragment is created on each call and added to the back stack, so onBackPressed
        // pops it before handling any back press of its own.
        imageLinkFragment = ImageLinkFragment.newInstance(w, h, x, y);

        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.add(R.id.container_fullscreen_link, imageLinkFragment, tag).commit();
    }

    public void releaseLoaders() {
        // The casts pick one overload of the setter when null is passed.
        getLoaderFragment().setPageLoader((EpubPageLoader) null);
        pageLoader = null;

        getLoaderFragment().setMenuLoader((EpubMenuLoader) null);
        menuLoader = null;
    }

    public boolean isPageReady() {
        return pageReady;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onBookmarkSelected(int position) {
        PageState state = pageManager.getBookmarkPageState(position);
        if (!state.isEmpty()) {//找到
            dismissMenuAndGo(state);
        }
    }

    /**
     * Counts the pages again after the layout (font size) changed
     */
    public void refreshLayout() {
        // Cancels an earlier refresh so that only the latest layout's repagination updates the
        // pager.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        refreshTask = new ToolBarRefreshTask();
        refreshTask.activity = this;
        refreshTask.executeOnExecutor(executor);
    }

    public void closeToolBarPanels() {
        toolBar.closePanels();
        refreshToolBar();
    }

    public void releaseMenuLoader() {
        getLoaderFragment().setMenuLoader((EpubMenuLoader) null);
        menuLoader = null;
    }

    @Override
    public void refreshToolBar() {
        if (toolBar != null) {
            toolBar.refreshState();
        }
    }

    @Override
    public int[] getToolBarLocation() {
        return toolBar != null ? toolBar.getLocation() : null;
    }

    @Override
    public void onBackPressed() {
        // Back-stack entries such as the image-link view are popped first. Only with an empty
        // stack does back close the menu or leave the viewer.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            handleBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer_activity_epub_base);

        // Has to run first, because it creates the handler, executor, listener registry and
        // bookState that the later steps use.
        restoreState(savedInstanceState);

        // Brightness is applied from the saved state only when it differs from the current value.
        if (BrightnessUtil.getBrightness(EpubActivity.this) != bookState.brightness) {
            BrightnessUtil.setBrightness(EpubActivity.this, bookState.brightness);
        }

        findViews();

        initDisplayMetrics();

        initPageManager();

        // Binding after initPageManager picks up the loader that the fragment holds. After
        // recreation, that includes a page loader that was still running.
        bindMenuLoader();

        bindPageLoader();

        // Book info is requested only on a fresh start. A recreated activity relies on its
        // restored state and on the loaders it reattaches.
        if (savedInstanceState == null) {
            requestBookInfo(bookState.bookInfo, bookState.loadType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Until the menu has loaded, toolBar is null and the key falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && toolBar != null) {
            toolBar.toggleMenu();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 保存状态，防止状态丢失
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that restoreState reads. The loaders are then detached so they do
        // not call back into this instance; onStart attaches them again.
        outState.putSerializable("KEY_EPUB_STATE", bookState);

        unbindLoaders();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches again any loaders that were detached in onSaveInstanceState.
        if (menuLoader != null) {
            menuLoader.attach(this);
        }

        if (pageLoader != null) {
            pageLoader.attach(this);
        }
        // Shows the pager again after onStop hid it, then restarts the keep-screen-on countdown.
        pager.setVisibility(View.VISIBLE);

        keepScreenOn();
    }

    @Override
    protected void onStop() {
        pager.setVisibility(View.INVISIBLE);
        // Only the page-info task is cancelled here. Pagination, refresh and stat tasks keep
        // running.
        if (pageInfoTask != null) {
            pageInfoTask.cancel(true);
            pageInfoTask = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing every handler callback stops a pending stat upload or flag reset from running
        // after destroy.
        if (downloadReceiver != null) BroadcastHelper.unregisterReceiver(downloadReceiver);
        listenerRegistry.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        pager = ((ViewerEpubPager) findViewById(R.id.vp_viewer_epub));
        pageShadow = findViewById(R.id.iv_page_shadow);
        gestureView = ((ViewerEpubGestureDetectorView) findViewById(R.id.rl_viewer_gesture_view));
    }

    private void initDisplayMetrics() {
        // Landscape means double-page mode. Both branches use the full display size for the page
        // size.
        bookState.doublePage = ScreenUtils.isLandscape();
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics();

        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        if (bookState.doublePage) {
            bookState.pageWidth = w;
            bookState.pageHeight = h;
        } else {
            bookState.pageWidth = w;
            bookState.pageHeight = h;
        }

        // Dimensions are truncated to int pixels.
        bookState.borderTopBottom = (int) (getResources().getDimension(R.dimen.epub_page_border_top_bottom));
        bookState.borderLeftRight = (int) (getResources().getDimension(R.dimen.epub_page_border_left_right));
    }

    private void initToolBar() {
        FragmentManager fm = getSupportFragmentManager();
        String tag = "tag_frag_epub_tool_bar";
        // Reuses a toolbar that already exists under the tag, for example after recreation, so a
        // second one is not added.
        toolBar = (EpubToolBarFragment) fm.findFragmentByTag(tag);

        if (toolBar == null) {
            FragmentTransaction ft = fm.beginTransaction();
            toolBar = EpubToolBarFragment.newInstance();
            ft.add(R.id.rl_epub_tool_bar_container, toolBar, tag);
            ft.show(toolBar).commit();
        }
    }

    private void setupPager() {
        // The item count is the pager position of the last resource page plus one. It is found by
        // passing the resource page count as the position.
        pageCount = PageIndexUtil.getPagerPosition(bookState.doublePage, bookState.reverse,
                pageManager.getResPageCount(), pageManager.getResPageCount()) + 1;

        EpubPagerAdapter adapter = new EpubPagerAdapter(getSupportFragmentManager());
        adapter.setCount(pageCount);

        pager.setAdapter(adapter);
        pager.setBookState(bookState);


        PageTurnTransformer turnHelper = new PageTurnTransformer();
        flipListener = new FlipListener();
        turnHelper.setFlipListener(flipListener);

        // The second argument makes the turning pages draw in reverse order. The offscreen limit
        // keeps one neighbour alive on each side.
        pager.setPageTransformer(true, turnHelper);
        pager.setOffscreenPageLimit(1);
        pageChangeListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageChangeListener);

        toolListener = new ToolBarListener();
        toolBar.setCallback(toolListener);
        setupShadow();

        gestureListener = new GestureHandler();
        gestureView.setViewerEpubGestureListener(gestureListener);

        // Posted, so the jump to the saved chapter and percentage runs on a later main-loop turn,
        // after onMenuLoaded's refreshPager has also run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //执行跳转
                PageState pageState = pageManager.getPageState(bookState.chapterIndex, bookState.readPercentage);
                jumpTo(pageState);
            }
        });
    }

    /**
     * 准备翻页
     */
    protected void prepareTurnPages() {
        // The current chapter is refreshed and three pages around the saved spot are prepared
        // before pagination starts in the background.
        pageManager.refreshChapter(bookState.chapterIndex);

        //跳转,并准备周围的内容页
        PageState state = pageManager.getPageState(bookState.chapterIndex, bookState.readPercentage);
        pageManager.preparePages(state, 3);

        //开始计算总页码
        startScrollTask();
    }

    /**
     * 重新滚动
     */
    public void refreshPager() {
        // A new adapter is built on each call because the page count may have changed. bookState's
        // position is then applied again through jumpTo, because setting the adapter does not keep
        // it.
        if (pager != null) {
            pageCount = PageIndexUtil.getPagerPosition(bookState.doublePage, bookState.reverse,
                    pageManager.getResPageCount(), pageManager.getResPageCount()) + 1;
            EpubPagerAdapter adapter = new EpubPagerAdapter(getSupportFragmentManager());
            adapter.setCount(pageCount);
            pager.setAdapter(adapter);

            updateToolBarRange();

            PageState state = pageManager.getPageState(bookState.chapterIndex, bookState.readPercentage);
            jumpTo(state);
        }
    }

    private void startScrollTask() {

        //重置为没有完成
        pageReady = false;
        stopped = false;

        if (scrollTask != null) {
            scrollTask.cancel(true);
            scrollTask = null;
        }

        scrollTask = new PageProgressTask();
        scrollTask.executeOnExecutor(executor);
    }

    private void scheduleStatUpload() {
        // Works as a debounce. Each page selection replaces the pending runnable, so quick flips
        // save progress only once, 500 ms after the last one. Any upload still in flight is
        // cancelled then.
        if (statRunnable != null) {
            handler.removeCallbacks(statRunnable);
        }

        statRunnable = new Runnable() {
            @Override
            public void run() {
                if (statTask != null) {
                    statTask.cancel(true);
                    statTask = null;
                }
                statTask = new StatUploadTask();
                statTask.executeOnExecutor(VVPApplication.instance.executor);
            }
        };

        handler.postDelayed(statRunnable, 500);
    }

    /**
     * 保持屏幕常亮，一段时间后恢复
     */
    private void keepScreenOn() {
        if (windowFlagResetter != null) {
            handler.removeCallbacks(windowFlagResetter);
        }

        // The flag is added immediately, and a fresh resetter clears it after KEEP_DURATION.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowFlagResetter = new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };

        handler.postDelayed(windowFlagResetter, KEEP_DURATION);
    }

    private void updateToolBarRange() {
        if (!pageReady) {
            return;
        }

        if (stopped) {
            return;
        }

        // screenHeight holds the total page count. The range maximum is that count minus 1, and
        // current is the progress index made zero-based.
        int screenHeight = pageManager.getTotalPageCount();
        PageState pageState = pageManager.getPageState(bookState.chapterIndex, bookState.readPercentage);

        int current = pageManager.getProgressIndex(pageState) - 1;

        if (bookState.doublePage) {
            int[] readIndex = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, currentPage);
            PageState pageStateBack = pageManager.getPageStateByIndex(readIndex[1]);
            boolean chapterPageCountFitScreen = pageManager.isChapterPaged(pageStateBack);
            // In double-page mode, one is added when the right page is in a different chapter and
            // also has a different page index from the left. For example, chapter 2 page 5 next to
            // chapter 3 page 1 adds 1.
            if (chapterPageCountFitScreen) {
                //第二页与第一页的章节和页码都不同，则页码+1
                if ((pageState.chapterIndex != pageStateBack.chapterIndex) && (pageState.pageIndex != pageStateBack.pageIndex)) {
                    current++;
                }
            }
        }

        toolBar.setProgressRange(screenHeight - 1, current);
    }

    private void updateProgressBar() {
        if (!pageReady) {
            return;
        }

        if (stopped) {
            return;
        }

        PageState pageState = pageManager.getPageState(bookState.chapterIndex, bookState.readPercentage);
        int current = pageManager.getProgressIndex(pageState) - 1;

        if (bookState.doublePage) {
            int[] readIndex = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, currentPage);
            PageState pageStateBack = pageManager.getPageStateByIndex(readIndex[1]);
            boolean chapterPageCountFitScreen = pageManager.isChapterPaged(pageStateBack);
            if (chapterPageCountFitScreen) {
                //第二页与第一页不是同一位置，则页码+1
                if ((pageState.chapterIndex != pageStateBack.chapterIndex) || (pageState.pageIndex != pageStateBack.pageIndex)) {
                    current++;
                }
            }
        }

        toolBar.setProgress(current);
    }

    private void updateBookmarkState() {
        // The slots are the first resource index and the one after it. Only the first slot's
        // result sets the toolbar icon, but the second slot's listener is still notified through
        // updateBookmark.
        int[] indexes = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, currentPage);
        int firstIndex = indexes[0];
        int secondIndex = indexes[0] + 1;
        int screenHeight = pageManager.getResPageCount();

        boolean marked = false;

        if (bookState.doublePage) {
            marked = updateBookmark(firstIndex, screenHeight);
            updateBookmark(secondIndex, screenHeight);
        } else {
            marked = updateBookmark(firstIndex, screenHeight);
        }

        toolBar.setBookmarked(marked);
    }

    private boolean updateBookmark(int index, int screenHeight) {
        boolean marked = false;

        // Skips indexes outside the resource page range or the page cache, and returns false for
        // them.
        if (RangeUtil.isValidPage(screenHeight, index, bookState.pageCache)) {
            PageState pageState = pageManager.getPageStateByIndex(index);
            if (!pageState.isEmpty()) {
                int chapterIndex;
                float fromPercentage;
                float toPercentage = 0;

                if (pageState != null) {
                    chapterIndex = pageState.chapterIndex;
                    // The page covers the span from (pageIndex-1)/pageCount to pageIndex/pageCount
                    // of its chapter. For page 3 of 4 that is 0.5 to 0.75, which is 50000 to 75000
                    // in hundred-thousandths, so a bookmark at 60000 in the same chapter marks it.
                    // A position equal to toPosition counts for the next page.
                    fromPercentage = (float) (pageState.pageIndex - 1) / pageState.pageCount;
                    toPercentage = (float) pageState.pageIndex / pageState.pageCount;
                } else {
                    chapterIndex = 0;
                    fromPercentage = 0;
                }

                // 章节内位置按十万分比记录
                int fromPosition = (int) (fromPercentage * 100000);
                int toPosition = (int) (toPercentage * 100000);

                for (int i = bookState.bookmarks.size() - 1; i >= 0; i--) {
                    EpubHighlight highLight = bookState.bookmarks.get(i);
                    if (highLight.chapter == chapterIndex && highLight.position >= fromPosition
                            && highLight.position < toPosition) {
                        marked = true;
                    }
                }

                // Tells the listener at the current pager position whether this resource page is
                // bookmarked, in both cases.
                if (marked) {
                    onPageTouchCallback(index, true);
                } else {
                    onPageTouchCallback(index, false);
                }
            }
        }

        return marked;
    }

    /**
     * 初始化PageManager
     */
    private void initPageManager() {
        // The page manager is a shared singleton bound to this bookState. The menu loader is
        // stored both here and in the loader fragment, so bindMenuLoader and attach find it.
        pageManager = EpubPageManager.getInstance();
        pageManager.setBookState(bookState);
        menuLoader = (EpubMenuLoader) new EpubMenuLoader(this).executeOnExecutor(VVPApplication.instance.executor);
        getLoaderFragment().setMenuLoader(menuLoader);
    }

    private void unbindLoaders() {
        // attach(null) leaves the loaders running but unbound from this activity.
        if (menuLoader != null) {
            menuLoader.attach(null);
        }

        if (pageLoader != null) {
            pageLoader.attach(null);
        }
    }

    /**
     * 切换ToolBar
     */
    public void toggleToolBar() {
        toolBar.toggleToolBar();
    }

    private void handleBack() {
        // Back first closes an open menu and exits only when no menu is showing.
        if (bookState.menuShowing) {
            toolBar.toggleMenu();
        } else {
            exitViewer();
        }
    }

    /**
     * 初始化参数
     */
    private void restoreState(Bundle state) {
        // Always true at start. Whether the first page selection is ignored depends on firstLoad,
        // which is false only when the activity is restored from saved state.
        ignoreFirstScroll = true;

        listenerRegistry = new PageListenerRegistry();
        // Each activity instance gets its own thread pool and handler.
        executor = Executors.newCachedThreadPool();
        handler = new Handler();

        if (state != null) {
            firstLoad = false;
            bookState = (EpubState) state.getSerializable("KEY_EPUB_STATE");
        } else {
            firstLoad = true;
            bookState = (EpubState) getIntent().getSerializableExtra("KEY_EPUB_STATE_DATA");
        }

        // The book's id and status are copied into fields inherited from BaseViewerActivity.
        if (bookState != null) {
            currentBookId = bookState.book.id;
            currentBookStatus = bookState.book.status;
        }
    }

    private EpubLoaderFragment getLoaderFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Created and committed synchronously when missing, so callers can use it at once. The
        // AllowingStateLoss variant also works after state has been saved.
        EpubLoaderFragment fragment = (EpubLoaderFragment) fm.findFragmentByTag("tag_frag_epub_loader");
        if (fragment == null) {
            fragment = new EpubLoaderFragment();
            fm.beginTransaction().add(fragment, "tag_frag_epub_loader").commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * 绑定loader
     */
    private void bindPageLoader() {
        pageLoader = getLoaderFragment().getPageLoader();

        if (pageLoader != null) {
            pageLoader.attach(this);
        }
    }

    private void startPageLoader() {
        // Loads from the saved chapter and percentage. Results come back through the
        // EpubPageLoader.Callback methods.
        pageLoader = new EpubPageLoader(EpubActivity.this, true, bookState
                .book.status, bookState.bookId, bookState.chapterIndex, bookState.readPercentage);

        pageLoader.executeOnExecutor(VVPApplication.instance.executor);
        getLoaderFragment().setPageLoader(pageLoader);
    }

    /**
     * 绑定菜单loader
     */
    private void bindMenuLoader() {
        menuLoader = getLoaderFragment().getMenuLoader();

        if (menuLoader != null) {
            menuLoader.attach(this);
        }
    }

    /**
     * 退出阅读界面
     */
    private void exitViewer() {
        // Tasks and the executor are stopped and the loaders detached and dropped before
        // super.onBackPressed finishes. Calling the superclass directly skips this class's
        // onBackPressed, which would lead back here through handleBack.
        releaseResources();

        unbindLoaders();

        releaseLoaders();
        releaseBaseResources();
        clearViewerState();
        super.onBackPressed();
    }

    private void releaseResources() {
        // Clears the record worker's cache in the app cache directory before the tasks are
        // cancelled.
        RecordWorker.getInstance().clearCache(getCacheDir().getAbsolutePath());

        if (scrollTask != null) {
            scrollTask.cancel(true);
            scrollTask = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        if (statTask != null) {
            statTask.cancel(true);
            statTask = null;
        }

        // After shutdown the executor rejects new tasks, so refreshLayout or startScrollTask would
        // throw RejectedExecutionException if called after exit.
        executor.shutdown();

        pageManager.release();
    }

    private void startPageInfoTask(PageState state) {
        // At most one page-info task runs at a time. A newer page selection cancels the older one.
        if (pageInfoTask != null) {
            pageInfoTask.cancel(true);
            pageInfoTask = null;
        }
        pageInfoTask = new PageInfoTask();
        pageInfoTask.executeOnExecutor(VVPApplication.instance.executor, state);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            handlePageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public void handlePageSelected(int position) {
            // Drops only the first selection after recreation. Any later call clears both flags.
            if (!firstLoad && ignoreFirstScroll) {
                ignoreFirstScroll = false;
                return;
            }

            firstLoad = false;
            ignoreFirstScroll = false;

            currentPage = position;

            int readIndex[] = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, position);

            // When the first slot's index is below 1, the second slot's page decides the chapter
            // and position.
            int resIndex = readIndex[0];
            if (resIndex < 1) {
                resIndex = readIndex[1];
            }

            PageState pageState = pageManager.getPageStateByIndex(resIndex);

            bookState.chapterIndex = pageState.chapterIndex;
            // The last page is stored as 1. Any other page is stored at the midpoint of its span;
            // for example, page 3 of 10 gives (3 - 0.5) / 10 = 0.25.
            if (pageState.pageIndex == pageState.pageCount) {
                bookState.readPercentage = 1;
            } else {
                bookState.readPercentage = (float) (pageState.pageIndex - .5) / pageState.pageCount;
            }

            // With a valid first slot, the info shows the progress index and the next one; for
            // example, index 7 shows 7 and 8. Otherwise current is 0 and only the second number is
            // set.
            if (pageReady && !stopped) {
                int ProgressPageIndex = pageManager.getProgressIndex(pageState);

                int current = 0;
                if (readIndex[0] >= 1) {
                    current = ProgressPageIndex;
                    ++ProgressPageIndex;
                }
                toolBar.setPageInfo(current, ProgressPageIndex, pageManager.getTotalPageCount());
            } else {
                toolBar.resetPageInfo();
            }

            // Prepares nearby pages and schedules the debounced save on every selection. The
            // progress bar and page-shown notice wait for pagination to finish.
            startPageInfoTask(pageState);

            scheduleStatUpload();

            if (!pageReady) {
                return;
            }
            if (stopped) {
                return;
            }

            updateProgressBar();

            listenerRegistry.notifyPageShown(position);
        }
    }

    /**
     * ToolBar监听器
     */
    private class ToolBarListener implements EpubToolBarFragment.Callback {
        @Override
        public void onExit() {
            exitViewer();
        }

        @Override
        public void onBookmarkClick() {
            int readIndex[] = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, currentPage);
            int firstIndex = readIndex[0];
            int secondIndex = readIndex[0] + 1;
            int screenHeight = pageManager.getResPageCount();

            // In double-page mode, the left page is toggled if it is valid, otherwise the right
            // one.
            if (bookState.doublePage) {
                if (RangeUtil.isValidPage(screenHeight, firstIndex, bookState.pageCache)) {
                    toggleBookmark(firstIndex, screenHeight);
                } else {
                    toggleBookmark(secondIndex, screenHeight);
                }
            } else {
                toggleBookmark(firstIndex, screenHeight);
            }
        }

        @Override
        public void onSeek(int index) {
            if (!pageReady) {
                return;
            }
            if (stopped) {
                return;
            }
            // The seek index is zero-based while the progress lookup is one-based, hence the +1.
            // Seeking is ignored until pagination has finished.
            PageState state = pageManager.getPageStateByProgress(index + 1);
            jumpTo(state);
        }

        @Override
        public void onPreviousChapter() {
            if (bookState.doublePage) {
                int readIndex[] = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, currentPage);

                // For example, in a two-page chapter with page 2 showing on the left, this goes to
                // page 1 of the same chapter instead of the previous chapter.
                if (readIndex[0] > 0) {
                    int resIndex = readIndex[0];
                    PageState pageState = pageManager.getPageStateByIndex(resIndex);

                    if (!pageState.isEmpty() && pageState.pageCount > 1
                            && pageState.pageIndex == pageState.pageCount) {
                        // 是第二页,要看第一页
                        pageState.pageIndex = 1;
                        jumpTo(pageState);

                        return;
                    }
                }
            }

            PageState state = pageManager.getPreviousChapter(bookState.chapterIndex);
            // Jumps only when the result is an earlier chapter, so on the first chapter nothing
            // happens.
            if (state.chapterIndex < bookState.chapterIndex) {
                jumpTo(state);
            }
        }

        private void toggleBookmark(int resIndex, int screenHeight) {
            if (RangeUtil.isValidPage(screenHeight, resIndex, bookState.pageCache)) {
                PageState pageState = pageManager.getPageStateByIndex(resIndex);
                if (!pageState.isEmpty()) {
                    int chapterIndex;
                    float fromPercentage;
                    float toPercentage = 0;

                    if (pageState != null) {
                        chapterIndex = pageState.chapterIndex;
                        fromPercentage = (float) (pageState.pageIndex - 1) / pageState.pageCount;
                        toPercentage = (float) pageState.pageIndex / pageState.pageCount;
                    } else {
                        chapterIndex = 0;
                        fromPercentage = 0;
                    }

                    int fromPosition = (int) (fromPercentage * 100000);
                    int toPosition = (int) (toPercentage * 100000);

                    boolean marked = false;
                    // Walks backwards so that removing an entry does not skip the next one. Every
                    // bookmark inside the page's span is removed.
                    for (int i = bookState.bookmarks.size() - 1; i >= 0; i--) {
                        EpubHighlight highLight = bookState.bookmarks.get(i);
                        if (highLight.chapter == chapterIndex && highLight.position >= fromPosition
                                && highLight.position < toPosition) {
                            bookState.bookmarks.remove(highLight);
                            marked = true;
                        }
                    }

                    // If any bookmark was removed, the page is unmarked and the record deleted.
                    // Otherwise a new bookmark is added at the page's start position, with empty
                    // text and a timestamp in seconds, and saved by its list index.
                    if (marked) {
                        onPageTouchCallback(resIndex, false);

                        toolBar.setBookmarked(false);

                        RecordWorker.getInstance().deleteBookmark(pageState, bookState.bookId, bookState.userId);
                    } else {
                        onPageTouchCallback(resIndex, true);

                        toolBar.setBookmarked(true);

                        EpubHighlight highLight = new EpubHighlight(chapterIndex, fromPosition, "",
                                (int) (System.currentTimeMillis() / 1000));
                        bookState.bookmarks.add(highLight);

                        RecordWorker.getInstance().addBookmark(bookState.bookmarks, bookState.bookmarks.size() - 1,
                                resIndex, pageManager, bookState.bookId, bookState.userId);
                    }
                }
            }
        }// 刷新书签结束

        @Override
        public void onMediaControlButtonClicked(View button) {
        }

        @Override
        public void onNextChapter() {
            // In double-page mode, the right page's chapter is used when it is in range. A spread
            // that spans two chapters therefore advances past the right-hand chapter.
            int resIndex = bookState.chapterIndex;

            if (bookState.doublePage) {
                int readIndex[] = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, currentPage);

                if (readIndex[1] <= pageManager.getResPageCount()) {
                    PageState pageState = pageManager.getPageStateByIndex(readIndex[1]);
                    if (!pageState.isEmpty()) {
                        resIndex = pageState.chapterIndex;
                    }
                }
            }

            PageState state = pageManager.getNextChapter(resIndex);
            // Only a later chapter is jumped to, so on the last chapter nothing happens.
            if (state.chapterIndex > resIndex) {
                jumpTo(state);
            }
        }

        @Override
        public void onContentChanged(String input) {
            // Passes the text to the page manager and rebuilds the pager through the registry.
            listenerRegistry.updateContent(input);
        }
    }

    /**
     * 手势监听器
     */
    private class GestureHandler implements ViewerEpubGestureDetectorView.ViewerEpubGestureListener {
        @Override
        public void onSwipeToNext() {
            // Stays within 0 .. pageCount-1. Swipes at either end are ignored.
            if (currentPage < pageCount - 1) {
                goToPage(currentPage + 1);
            }
        }

        @Override
        public void onSwipeToPrevious() {
            if (currentPage > 0) {
                goToPage(currentPage - 1);
            }
        }

        @Override
        public void onGestureEvent(MotionEvent e) {
        }

        @Override
        public void onTouchDown(float x, float y) {
            // Each touch also restarts the keep-screen-on countdown.
            toolBar.onPageTouched();

            keepScreenOn();
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            // Returns true only if a listener is registered at the current pager position and it
            // consumed the tap.
            return listenerRegistry.dispatchSingleTap(currentPage, x, y);
        }

        @Override
        public void onToggleMenu() {
            toolBar.toggleMenu();

            keepScreenOn();
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return listenerRegistry.dispatchLongPress(currentPage, x, y);
        }

    }

    private void goToPage(int position) {
        // pageTurning stays true while the animation runs, and onFlipEnd clears it. When the pager
        // is already at the position, the selection handler is called directly to refresh state.
        if (pager.getCurrentItem() != position) {
            bookState.pageTurning = true;
            pager.setCurrentItem(position);
        } else {
            pageChangeListener.handlePageSelected(position);
        }
    }

    /**
     * Flip监听器
     */
    private class FlipListener implements PageTurnTransformer.OnFlipListener {
        @Override
        public void onFlip(View toPage, float scrawl) {
            // Shows the shadow, offset by its base width plus the current flip offset. It is
            // hidden again when the flip ends.
            pageShadow.setAlpha(1f);
            pageShadow.setTranslationX(shadowWidth + scrawl);
        }

        @Override
        public void onFlipEnd() {
            pageShadow.setAlpha(0f);
            bookState.pageTurning = false;
        }
    }

    private void onPageTouchCallback(int pageIndex, boolean bookmark) {
        // The listener is looked up by the current pager position and is given the resource page
        // index.
        listenerRegistry.notifyBookmark(currentPage, pageIndex, bookmark);
    }

    /**
     * Implemented by page views that register under their pager position in the listener registry.
     */
    public interface PageGestureListener {

        boolean onSingleTap(float x, float y);

        void onPageShown();

        boolean onLongPress(float x, float y);

        void onBookmarkChanged(int pageIndex, boolean bookmark);
    }

    private class ToolBarRefreshTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the activity explicitly and skips its UI work once the activity is destroyed.
         */
        EpubActivity activity;

        @Override
        protected Void doInBackground(Void... params) {
            PageState pageState = activity.pageManager.getPageState(activity.bookState.chapterIndex, activity
                    .bookState.readPercentage);
            // Repaginates three pages around the saved spot with the current cache and layout
            // settings. It then updates chapterCount, which the next PageProgressTask loops over.
            activity.pageManager.reloadPages(activity.bookState.pageCache, activity.bookState.layoutSettings,
                    pageState, 3);

            activity.bookState.chapterCount = activity.pageManager.getChapterCount();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (activity.isDestroyed()) {
                return;
            }
            // The pager is rebuilt before pagination restarts, and the toolbar's progress and page
            // info are reset until the new pass succeeds.
            activity.refreshPager();
            activity.startScrollTask();

            activity.toolBar.reset();
            activity.toolBar.resetPageInfo();
        }
    }

    /**
     * 分页加载器
     */
    private class PageProgressTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean result) {
            // pageReady is set before the destroyed check, but only for a successful run while not
            // stopped.
            if (stopped) {
                return;
            }
            if (!result) {
                return;
            }

            pageReady = true;

            if (isDestroyed()) {
                return;
            }

            listenerRegistry.notifyPageShown(currentPage);

            // Page info uses the same rule as page selection: two numbers when the first slot is
            // valid, otherwise 0 and the progress index.
            int readIndex[] = PageIndexUtil.getResIndexes(bookState.doublePage, bookState.reverse, currentPage);

            PageState pageState = pageManager.getPageState(bookState.chapterIndex, bookState.readPercentage);
            int ProgressPageIndex = pageManager.getProgressIndex(pageState);

            int current = 0;
            if (readIndex[0] >= 1) {
                current = ProgressPageIndex;
                ++ProgressPageIndex;
            }
            toolBar.setPageInfo(current, ProgressPageIndex, pageManager.getTotalPageCount());

            updateToolBarRange();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            int chapterCount = bookState.chapterCount;

            // Chapters are numbered from 1 to chapterCount, with a 100 ms pause between them.
            // Cancellation is checked before and after each chapter, and returning false keeps
            // pageReady false.
            for (int i = 1; i <= chapterCount; i++) {
                if (isCancelled()) {
                    return false;
                }

                pageManager.paginateChapter(i);

                if (isCancelled()) {
                    return false;
                }

                // cancel(true) interrupts the sleep. The exception is caught and the next
                // isCancelled check ends the loop.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }
    }

    /**
     * 准备周围页面，总页数变化时刷新
     */
    private class PageInfoTask extends AsyncTask<PageState, Void, Integer> {
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (isDestroyed()) {
                return;
            }

            // 0 means the task was cancelled before it started. The pager is rebuilt only when the
            // computed count differs from the adapter's count.
            if (result <= 0) {
                return;
            }

            if (pager.getAdapter().getCount() == result) {
                return;
            }

            refreshPager();
        }

        @Override
        protected Integer doInBackground(PageState... params) {

            if (isCancelled()) {
                return 0;
            }

            PageState pageState = params[0];
            pageManager.preparePages(pageState, 3);

            // Uses the same count formula as setupPager, so the two can be compared.
            return PageIndexUtil.getPagerPosition(bookState.doublePage, bookState.reverse,
                    pageManager.getResPageCount(), pageManager.getResPageCount()) + 1;
        }
    }

    public class PageListenerRegistry {
        /**
         * Keyed by pager position, with one listener per position. register replaces any listener
         * already at that position.
         */
        private SparseArray<PageGestureListener> listeners;

        PageListenerRegistry() {
            this.listeners = new SparseArray<>();
        }

        public void register(int page, PageGestureListener listener) {
            this.listeners.put(page, listener);
        }

        public void unregister(int page) {
            this.listeners.remove(page);
        }

        public void clear() {
            this.listeners.clear();
        }

        public void notifyPageShown(int pageIndex) {
            PageGestureListener listener = this.listeners.get(pageIndex);
            if (listener != null) {
                listener.onPageShown();
            }
        }

        public boolean dispatchSingleTap(int pageIndex, float x, float y) {
            PageGestureListener listener = this.listeners.get(pageIndex);
            return listener != null ? listener.onSingleTap(x, y) : false;
        }

        public boolean dispatchLongPress(int pageIndex, float x, float y) {
            PageGestureListener listener = this.listeners.get(pageIndex);
            return listener != null ? listener.onLongPress(x, y) : false;
        }

        public void notifyBookmark(int oldPageIndex, int newPageIndex, boolean bookmark) {
            // The listener is found by the old index and receives the new index.
            PageGestureListener listener = this.listeners.get(oldPageIndex);
            if (listener != null) {
                listener.onBookmarkChanged(newPageIndex, bookmark);
            }
        }

        public void updateContent(String search) {
            // The pager is rebuilt only if the activity is not destroyed. The page manager is
            // updated in either case.
            EpubActivity.this.pageManager.updateContent(search);

            if (EpubActivity.this.isDestroyed()) {
                return;
            }

            EpubActivity.this.refreshPager();
        }
    }

    private class StatUploadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Progress is saved only for purchased books, with the time in seconds, and the
            // bookshelf record is updated. The accessor is released even if the update throws.
            if (bookState.bookInfo.isPurchased) {
                RecordWorker.getInstance().saveReadProgress(bookState.bookId, bookState.userId,
                        bookState.chapterIndex, bookState.readPercentage, System
                        .currentTimeMillis() / 1000);

                BookshelfAccessor db = BookshelfDbManager.getInstance().getAccessor();
                try {
                    BookItemFactory.getInstance().updateRecord(db, bookState.bookId, bookState.chapterIndex);
                } finally {
                    BookshelfDbManager.getInstance().release();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Refreshes the bookmark icon after the debounced save, whether or not the book is
            // purchased.
            updateBookmarkState();
        }
    }

    private void setupShadow() {
        pageShadow.setAlpha(0f);
        shadowWidth = getResources().getDimension(R.dimen.viewer_page_shadow_width);

        // The shadow is as tall as the page, with top and bottom margins taken from the state.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageShadow.getLayoutParams();
        lp.height = (int) bookState.pageHeight;
        lp.topMargin = bookState.shadowMargin;
        lp.bottomMargin = bookState.shadowMargin;
    }

    /**
     * 跳转动作，包括跳转到当前页和跳转到正文链接页
     *
     * @param state 当前页状态
     */
    public void jumpTo(PageState state) {
        // When preparePages returns true, the position is written to bookState and the pager
        // rebuilt, and refreshPager then calls jumpTo again with the state taken from bookState.
        // Otherwise the state is mapped to a resource position, then to a pager position, and the
        // pager turns there.
        if (pageManager.preparePages(state, 3)) {
            bookState.chapterIndex = state.chapterIndex;
            if (state.pageIndex == state.pageCount) {
                bookState.readPercentage = 1;
            } else {
                bookState.readPercentage = (float) (state.pageIndex - .5) / state.pageCount;
            }

            refreshPager();
        } else {
            int position = pageManager.getPosition(state);
            int page = PageIndexUtil.getPagerPosition(bookState.doublePage, bookState.reverse,
                    pageManager.getResPageCount(), position);
            goToPage(page);
        }
    }

    /**
     * 关闭目录和书签列表，并执行跳转
     *
     * @param state 页码状态
     */
    private void dismissMenuAndGo(PageState state) {
        // Dismissed with state loss allowed, so the jump also works after state has been saved.
        EpubMenuFragment fragI = (EpubMenuFragment) getSupportFragmentManager()
                .findFragmentByTag("tag_frag_epub_menu");

        if (fragI != null) {
            fragI.dismissAllowingStateLoss();
        }

        jumpTo(state);
    }

}
