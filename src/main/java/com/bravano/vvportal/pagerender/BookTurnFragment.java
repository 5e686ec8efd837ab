/*
 * Runs a page-turning book viewer. It combines a ViewPager of spreads, a shadow strip that moves
 * while a page turns, a zoom child fragment that takes over when the reader zooms or drags, and a
 * registry of per-page views keyed by page index. onCreate makes the handler and registry.
 * onCreateView then reads the activity's ViewerState, picks a two-page layout when the screen is
 * landscape, computes the opening spread, and builds the zoom fragment and pager. Page turns from
 * gestures, zoom callbacks and outside callers go through turnToPage. The pager's selection
 * callback then rewrites firstPage, secondPage and displayPage in the shared ViewerState, reports
 * visible pages to the ViewerCallback and posts a delayed page setup.
 */
package com.bravano.vvportal.pagerender;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.reader.callback.ViewerCallback;
import com.bravano.vvportal.reader.core.event.PageScrollEvent;
import com.bravano.vvportal.viewer.media.PageContent;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.model.link.PageBucket;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util2.CollectionHelper;
import com.bravano.vvportal.util2.PriceHelper;
import com.bravano.vvportal.viewer.pdf.turning.BookPagerAdapter;
import com.bravano.vvportal.viewer.pdf.turning.PageTransformer;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookPager;
import com.bravano.vvportal.viewer.pdf.turning.ZoomFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Acts as the pager's transformer listener, which moves the shadow during a turn, and as its
 * page-change listener, which reloads the spread when a new position is selected.
 */
public class BookTurnFragment extends BaseFragment implements PageTransformer.TransformerListener, ViewPager.OnPageChangeListener {

    /**
     * Set in onCreate from getFragmentManager, so the zoom fragment is added to the same manager
     * that holds this fragment; the pager adapters are built on it too.
     */
    private FragmentManager fragmentManager;

    private ViewerBookPager viewPager;
    private View shadowView;

    /**
     * Looked up by tag or created in ensureZoomFragment. clearZoomFragment, showZoomFragment,
     * updateZoomLayout and refreshZoomState dereference it without a null check, so they rely on
     * prepareViewer having run first.
     */
    private ZoomFragment zoomFragment;
    private ZoomHandler zoomHandler;
    public GestureHandler gestureHandler;

    /**
     * Created in onCreate and emptied, but not nulled, in onDestroyView.
     */
    public PageViewRegistry pageViewRegistry;

    /**
     * Assigned in onAttachContext and cleared in onDetach; it supplies bookState,
     * availablePageCount and the skipPageSelect and paneShown flags.
     */
    BookActivity activity;
    /**
     * The same object as activity.bookState. This fragment writes firstPage, secondPage,
     * displayPage, zoomMode and turning into it, so every other holder of the state sees those
     * changes.
     */
    ViewerState bookState;

    /**
     * These geometry fields are copied from bookState in setupViewer: leftInset holds the page
     * width, rightInset the horizontal page margin. layoutShadow turns them into shadowOffset.
     */
    private float leftInset;
    private float verticalMargin;
    private float shadowOffset;
    private float shadowWidth;
    private float pageHeight;
    private float rightInset;

    /**
     * Built with the no-argument constructor in onCreate, so it posts to the looper of the thread
     * that created the fragment; onDestroyView drops everything still queued on it.
     */
    private Handler handler;
    /**
     * The one pending delayed page setup; scheduleLoadPages cancels it before posting a new one,
     * so only the latest selection runs.
     */
    private Runnable pageUpdateTask;
    private Runnable screenTimeoutTask;

    /**
     * True when the screen is landscape at view creation. Only with isRightToLeft false are both
     * pages of a spread handled; with both flags true, most checks here look only at firstPage, as
     * in single-page layout.
     */
    public boolean isDoublePage;
    public boolean isRightToLeft;

    /**
     * Set from outside and nulled in onDestroyView; every use checks it for null.
     */
    private ViewerCallback pageListener;

    private int screenWidth;

    public static BookTurnFragment newInstance() {
        return new BookTurnFragment();
    }

    /**
     * Does nothing until ensureZoomFragment has created the zoom fragment.
     */
    final void refreshZoomPage() {
        if (zoomFragment != null) {
            zoomFragment.setPageIndex(bookState.firstPage);
        }
    }

    /**
     * The registry takes (oldIndex, newIndex), so second is passed as the old index and first as
     * the new one; the view is then found through the spread that contains first.
     */
    public void dispatchPageSwipe(int first, int second) {
        if (pageViewRegistry != null) {
            pageViewRegistry.swapPage(second, first);
        }
    }

    /**
     * Only the view of the current first page is panned, while dispatchZoomScale scales every
     * registered view.
     */
    public void dispatchZoomPan(float x, float y) {
        if (pageViewRegistry != null) {
            pageViewRegistry.panPage(bookState.firstPage, x, y);
        }
    }

    public void dispatchZoomScale(float p, float x, float y) {
        if (pageViewRegistry != null) {
            pageViewRegistry.zoomAll(p, x, y);
        }
    }

    /**
     * Reached from the zoom fragment's onPageScroll through ZoomHandler.
     */
    private void dispatchPageScroll(int position, int offset, int pix) {
        if (pageViewRegistry != null) {
            pageViewRegistry.scrollPage(position, offset, pix);
        }
    }

    /**
     * Returns false when the newly computed spread still contains the previous displayPage.
     * Example in side-by-side layout: displayPage 5 with new spread {4, 5} gives false, and spread
     * {6, 7} gives true. In any other layout only the first entry is compared.
     */
    private boolean shouldRefreshPages(int[] pIndexes) {
        boolean shouldRefreshPage = true;
        if (isDoublePage && !isRightToLeft) {
            if (bookState.displayPage == pIndexes[0] || bookState.displayPage == pIndexes[1]) {
                shouldRefreshPage = false;
            }
        } else {
            if (bookState.displayPage == pIndexes[0]) {
                shouldRefreshPage = false;
            }
        }
        return shouldRefreshPage;
    }

    /**
     * setCurrentItem is called the same way for both flags; withAnimation only decides whether the
     * selection is also handled directly.
     */
    private void goToPage(boolean withAnimation, int targetPage, int currentPage) {
        viewPager.setCurrentItem(targetPage);

        // The pager does not report a selection when it stays on the same item, so handle it here
        if (withAnimation && (targetPage == 0 || currentPage == targetPage)) {
            // Passing isSkip false means a pending skipPageSelect does not swallow this call.
            handlePageSelected(targetPage, false);
        }
    }

    /**
     * skipPageSelect on the activity lets one pager selection be ignored. When it is set and the
     * call comes from the pager (isSkip true), the flag is consumed and nothing loads. Otherwise
     * the spread is loaded, the zoom fragment follows the new first page's layout, and the flag is
     * cleared either way.
     */
    private void handlePageSelected(int pos, boolean isSkip) {
        if (activity.skipPageSelect && isSkip) {
            activity.skipPageSelect = false;
        } else {
            scheduleLoadPages(pos);

            if (bookState.zoomMode) {
                updateZoomLayout();
            }

            activity.skipPageSelect = false;
        }
    }

    /**
     * Reached from the zoom fragment's onZoomReset. It leaves zoom, hides the zoom fragment,
     * redraws the bookmark mark for the current page, and hands touch and display back to the
     * pager.
     */
    private void resetZoomState() {
        bookState.turning = false;
        bookState.zoomMode = false;

        clearZoomFragment();
        refreshPageMark();

        if (viewPager != null) {
            viewPager.setEnabled(true);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses a zoom fragment that the manager already holds under the tag, for instance one
     * restored with the activity, so a second copy is not added. commit is asynchronous, so the
     * fragment is attached later even though the field is set at once.
     */
    private void ensureZoomFragment() {
        if (zoomFragment == null) {
            zoomFragment = (ZoomFragment) fragmentManager.findFragmentByTag("tag_frag_viewer_zoom");
            if (zoomFragment == null) {
                zoomFragment = ZoomFragment.newInstance();

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.rl_viewer_page_zoom, zoomFragment, "tag_frag_viewer_zoom");
                ft.commit();
            }
        }
    }

    /**
     * Decides by catalogueType whether ensureMinZoom may auto-fit. Type 1 allows it only when
     * ScreenUtils.isPad is true. Type 2 never allows it. Types 3 and 4 allow it only while the
     * activity's pane is not shown, and type 4 also needs cardPaneEnabled. Any other type always
     * allows it.
     */
    private boolean canZoom() {
        boolean result;
        switch (bookState.catalogueType) {
            case 1:
                result = ScreenUtils.isPad();
                break;
            case 2:
                result = false;
                break;
            case 3:
                result = !activity.paneShown;
                break;
            case 4:
                result = bookState.cardPaneEnabled && !activity.paneShown;
                break;
            default:
                result = true;
        }
        return result;
    }

    /**
     * Hides the zoom fragment rather than removing it, so the same instance and its callback are
     * reused the next time zoom is entered. It then resets the zoom and refreshes the zoom layout
     * and the current page.
     */
    private void clearZoomFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(zoomFragment);
        ft.commit();
        zoomFragment.resetZoom();
        refreshZoomState();
    }

    /**
     * Runs on every handled pager selection. It turns the pager position into a page pair, stores
     * it in bookState, logs the view, tells the listener which pages are visible, and posts the
     * page setup 500 ms later. Rapid turns therefore only set up the last position reached.
     */
    private void scheduleLoadPages(int skipResumePage) {
        // The argument is a pager position, not a page number; getSpreadPages converts it to the
        // first and second page.
        int[] pIndexes = CollectionHelper.getSpreadPages(isDoublePage, isRightToLeft, bookState.singleFirstPage, skipResumePage);
        // This must run before displayPage is overwritten below, because it compares against the
        // previous value.
        boolean shouldRefreshPage = shouldRefreshPages(pIndexes);
        bookState.firstPage = pIndexes[0];
        bookState.secondPage = pIndexes[1];
        // When firstPage is 0 or below, secondPage is the displayed page. For example, spread {0,
        // 1} gives displayPage 1, and spread {4, 5} gives 4.
        bookState.displayPage = bookState.firstPage <= 0 ? bookState.secondPage : bookState.firstPage;

        // Logs firstPage as viewed, passing the purchase flag as 1 or 0.
        StatisticTracker.recordPageView(bookState.bookId, bookState.book.companyId, bookState.firstPage, bookState.openTime, bookState.pageCount, bookState.book.purchased ? 1 : 0, bookState.book.bookType, "");

        if (pageListener != null) {
            pageListener.onPageChanging();
            pageListener.clearPageState();
            // Only pages that pass isPageVisible are reported. In side-by-side layout both pages
            // of the spread are checked; otherwise only firstPage is.
            HashSet<Integer> pageSet = new HashSet<>();
            if (isDoublePage && !isRightToLeft) {
                if (CollectionHelper.isPageVisible(bookState.bookId, bookState.firstPage, bookState.viewablePageCount, bookState.pageCount)) {
                    pageSet.add(bookState.firstPage);
                }

                if (CollectionHelper.isPageVisible(bookState.bookId, bookState.secondPage, bookState.viewablePageCount, bookState.pageCount)) {
                    pageSet.add(bookState.secondPage);
                }
            } else {
                if (CollectionHelper.isPageVisible(bookState.bookId, bookState.firstPage, bookState.viewablePageCount, bookState.pageCount)) {
                    pageSet.add(bookState.firstPage);
                }
            }
            pageListener.onSelectionChanged(pageSet);
        }

        if (pageUpdateTask != null) {
            handler.removeCallbacks(pageUpdateTask);
        }
        pageUpdateTask = new PageSetupRunnable(this, shouldRefreshPage);
        handler.postDelayed(pageUpdateTask, 500);
    }

    /**
     * Computes the opening spread from the saved displayPage and openMode and restores the zoom
     * matrix from zoomX and zoomY. displayPage itself is left unchanged; the returned first page
     * is what setupPager moves the pager to.
     */
    private int initPageRange() {
        int[] pIndexes = CollectionHelper.getSpreadPagesAt(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, bookState.displayPage, bookState.openMode);
        bookState.firstPage = pIndexes[0];
        bookState.secondPage = pIndexes[1];
        float[] values = CollectionHelper.getZoomValues(bookState.zoomX, bookState.zoomY);
        bookState.setMatrixValues(values);
        return pIndexes[0];
    }

    /**
     * A page counts as marked only when it is selectable and listed in markedPages. The mark is
     * always drawn on the view registered for firstPage, and the result is returned so
     * refreshPageMark can set the submit state.
     */
    private boolean applyPageMark(int curPage) {
        int pageIndex;
        boolean isMarked;
        if (CollectionHelper.isPageSelectable(bookState.pageCount, curPage, bookState.viewablePageCount) && bookState.markedPages.contains(curPage)) {
            isMarked = true;
            pageIndex = bookState.firstPage;
        } else {
            isMarked = false;
            pageIndex = bookState.firstPage;
        }
        dispatchPageSelected(pageIndex, curPage, isMarked);
        return isMarked;
    }

    /**
     * The adapter count is the pager position of the last available page plus one; if
     * availablePageCount maps to position 9, the pager has 10 items. The offscreen limit of 2
     * keeps two positions alive on each side, the same distance trimPages keeps.
     */
    private void setupPager(int pageIndex) {
        BookPagerAdapter adapter = new BookPagerAdapter(fragmentManager);
        adapter.setPageCount(CollectionHelper.getPageIndexFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, activity.bookState.availablePageCount) + 1);

        // The pager gets the state before its adapter, so the state is already in place when the
        // adapter is attached.
        viewPager.setBookState(bookState);
        viewPager.setAdapter(adapter);

        PageTransformer transformer = new PageTransformer();
        transformer.setListener(this);
        viewPager.setPageTransformer(true, transformer);
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(this);
        // Handed to a PageIndexRunnable posted on the handler, so it runs only after onCreateView
        // has returned.
        handler.post(new PageIndexRunnable(this, pageIndex));
    }

    /**
     * Sizes the shadow to the page height and vertical margins, then places its resting offset at
     * ceil(screenWidth - rightInset - leftInset). Example: screen 1920, margin 60, page width 900
     * gives 960. The inset fields must already hold the page geometry, which setupViewer sets just
     * before calling this.
     */
    private void layoutShadow() {
        shadowWidth = getResources().getDimension(R.dimen.viewer_page_shadow_width);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
        lp.height = (int) pageHeight;
        lp.topMargin = (int) verticalMargin;
        lp.bottomMargin = (int) verticalMargin;
        shadowOffset = (float) Math.ceil((screenWidth - rightInset - leftInset));
    }

    /**
     * The shadow starts transparent and only shows once transformPage runs during a turn.
     */
    private void setupViewer(int initialPageIndex) {
        prepareViewer();
        setupPager(initialPageIndex);

        shadowView.setAlpha(0f);
        rightInset = bookState.pageMarginX;
        verticalMargin = bookState.pageMarginY;
        leftInset = bookState.pageWidth;
        pageHeight = bookState.pageHeight;
        layoutShadow();
    }

    /**
     * ensureMinZoom may switch zoomMode on before the branch, so a book that auto-fits opens
     * straight into zoom with the pager disabled and hidden.
     */
    private void prepareViewer() {
        ensureMinZoom();
        ensureZoomFragment();

        zoomHandler = new ZoomHandler();
        zoomFragment.setCallback(zoomHandler);
        if (bookState.zoomMode) {
            showZoomFragment();

            if (viewPager != null) {
                viewPager.setEnabled(false);
                viewPager.setVisibility(View.INVISIBLE);
            }
        } else {
            clearZoomFragment();
        }
    }

    /**
     * Copies bookId and memberId before handing the write to the application executor, so the
     * background task never reads bookState later. The accessor is released in finally, so it is
     * freed even when the DAO call throws.
     */
    private void saveBookmarkPage(int page, boolean marked) {
        final int bookId = bookState.bookId;
        final int memberId = bookState.memberId;
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                if (marked) {
                    BookDao.getInstance().saveBookmarkPage(accessor, bookId, page, memberId);
                } else {
                    BookDao.getInstance().deleteBookmarkByPage(accessor, bookId, page, memberId);
                }
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Only selectable pages can be toggled. Removing a mark and adding one each update the first
     * page's view, the submit state, the in-memory set and the database, then log the change with
     * action 1 for removal and 2 for adding.
     */
    private void toggleBookmark(int page) {
        if (CollectionHelper.isPageSelectable(bookState.pageCount, page, bookState.viewablePageCount)) {
            int bookId;
            int companyId;
            long openTime;
            int action;
            if (bookState.markedPages.contains(page)) {
                dispatchPageSelected(bookState.firstPage, page, false);
                if (pageListener != null) {
                    pageListener.setSubmitEnabled(false);
                }
                // The boxed value makes remove work by value even on a List, where remove(int)
                // would remove by position.
                bookState.markedPages.remove(Integer.valueOf(page));
                saveBookmarkPage(page, false);
                bookId = bookState.bookId;
                companyId = bookState.book.companyId;
                openTime = bookState.openTime;
                action = 1;
            } else {
                dispatchPageSelected(bookState.firstPage, page, true);
                if (pageListener != null) {
                    pageListener.setSubmitEnabled(true);
                }
                bookState.markedPages.add(Integer.valueOf(page));
                saveBookmarkPage(page, true);
                bookId = bookState.bookId;
                companyId = bookState.book.companyId;
                openTime = bookState.openTime;
                action = 2;
            }
            StatisticTracker.recordBookmark(bookId, companyId, page, openTime, action);
        }
    }

    /**
     * Builds two collections for onAnswersChanged. visibleSet holds the visible pages of the given
     * state's current spread. pageSet holds, in side-by-side layout, both pages of the spread of
     * each registered index; otherwise it holds the registered indexes, but only when firstPage is
     * visible. pageSet is then filtered by isPageVisible before it is reported.
     */
    public void dispatchPageState(ViewerState vs, boolean needUpdateLayout) {
        HashSet<Integer> pageSet = new HashSet<>();
        ArrayList<Integer> visibleSet = new ArrayList<>();
        if (isDoublePage && !isRightToLeft) {
            if (CollectionHelper.isPageVisible(vs.bookId, vs.firstPage, vs.viewablePageCount, vs.pageCount)) {
                visibleSet.add(vs.firstPage);
            }

            if (CollectionHelper.isPageVisible(vs.bookId, vs.secondPage, vs.viewablePageCount, vs.pageCount)) {
                visibleSet.add(vs.secondPage);
            }

            if (pageViewRegistry != null) {
                HashSet<Integer> integers = pageViewRegistry.getPageIndexes();
                for (Integer pIndex : integers) {
                    // Each registered index is widened to its whole spread, so a registered first
                    // page also brings in its partner.
                    int[] pageIndexes = CollectionHelper.getSpreadPagesFor(isDoublePage, isRightToLeft, vs.singleFirstPage, vs.pageCount, pIndex);
                    if (pageIndexes != null && pageIndexes.length == 2) {
                        pageSet.add(pageIndexes[0]);
                        pageSet.add(pageIndexes[1]);
                    }
                }
            }
        } else {
            if (CollectionHelper.isPageVisible(vs.bookId, vs.firstPage, vs.viewablePageCount, vs.pageCount)) {
                visibleSet.add(vs.firstPage);

                if (pageViewRegistry != null) {
                    // getPageIndexes returns a fresh set, so the registry's map is not exposed
                    // here.
                    pageSet = pageViewRegistry.getPageIndexes();
                }
            }
        }

        if (pageListener != null) {
            HashSet<Integer> visiblePageSet = new HashSet<>();
            for (Integer page : pageSet) {
                if (CollectionHelper.isPageVisible(vs.bookId, page, vs.viewablePageCount, vs.pageCount)) {
                    visiblePageSet.add(page);
                }
            }

            pageListener.onAnswersChanged(visiblePageSet, visibleSet);
        }
    }

    /**
     * The registry finds the target view through the spread that contains the item's page.
     */
    public void dispatchPageItem(PageItem item, boolean activePlayer, ItemHolder target) {
        if (pageViewRegistry != null) {
            pageViewRegistry.updateItemState(item, activePlayer, target);
        }
    }

    public void notifyPageItem(PageItem item) {
        if (pageViewRegistry != null) {
            pageViewRegistry.notifyItem(item);
        }
    }

    public void dispatchPageContent(HashMap<Integer, PageBucket> bucketHashMap, HashSet<Integer> pager, PageContent content) {
        if (pageViewRegistry != null) {
            pageViewRegistry.updateContent(bucketHashMap, pager, content);
        }
    }

    /**
     * Returns null when no view is registered for the item's spread.
     */
    public PageContent getPageContent(PageItem pi) {
        if (pageViewRegistry != null) {
            return pageViewRegistry.findContent(pi);
        }

        return null;
    }

    /**
     * Only applies when the two-page flag and isRightToLeft are both set, auto-fit is enabled and
     * canZoom agrees. The scale is viewWidth / pageWidth, clamped to 1 through 4. Example: 1800 /
     * 900 gives 2, so zoomMode turns on and zoomScale rises to 2 if it was lower. 800 / 900 clamps
     * to 1 and changes nothing, and 4000 / 900 clamps to 4. zoomScale is only ever raised here.
     */
    private void ensureMinZoom() {
        if (canZoom() && isDoublePage && isRightToLeft && bookState.autoFitZoom) {
            float p = Math.min(Math.max(bookState.viewWidth / bookState.pageWidth, 1f), 4f);
            if (p > 1f) {
                if (!bookState.zoomMode) {
                    bookState.zoomMode = true;
                }

                if (bookState.zoomScale < p) {
                    bookState.zoomScale = p;
                }
            }
        }
    }

    /**
     * The zoom fragment is given the current page's layout as soon as it is shown.
     */
    private void showZoomFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(zoomFragment);
        ft.commit();
        updateZoomLayout();
    }

    /**
     * Triggered by a drag start or fling, and does nothing when zoom is already on. The pager is
     * disabled but stays visible, and the shadow is hidden so a half-finished turn does not leave
     * it drawn.
     */
    private void enterZoomMode() {
        if (!bookState.zoomMode) {
            bookState.zoomMode = true;

            showZoomFragment();
            refreshZoomPage();
            refreshPageMark();

            if (viewPager != null) {
                viewPager.setEnabled(false);
                shadowView.setAlpha(0f);
            }
        }
    }

    /**
     * Removing every handler message stops a pending page setup or screen timeout from running
     * after the view is gone. The registry is emptied because its page views belonged to this
     * view.
     */
    @Override
    public void onDestroyView() {
        pageListener = null;
        viewPager = null;
        handler.removeCallbacksAndMessages(null);
        if (pageViewRegistry != null) {
            pageViewRegistry.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    /**
     * The pager is hidden while paused and shown again on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        viewPager.setVisibility(View.INVISIBLE);
        super.onPause();
    }

    /**
     * Tells every registered page that a turn has begun.
     */
    public void onTurnStart() {
        if (pageViewRegistry != null) {
            pageViewRegistry.turnStartAll();
        }
    }

    private void dispatchPageSelected(int onPage, int selectedPage, boolean marked) {
        if (pageViewRegistry != null) {
            pageViewRegistry.selectPage(onPage, selectedPage, marked);
        }
    }

    /**
     * Returns null until a view has been registered for firstPage.
     */
    public RelativeLayout getCurrentPageLayout() {
        if (pageViewRegistry != null) {
            return pageViewRegistry.getPageLayout(bookState.firstPage);
        }

        return null;
    }

    /**
     * The layout passed on may be null when the first page's view is not registered yet.
     */
    public void updateZoomLayout() {
        RelativeLayout rootLayout = getCurrentPageLayout();
        zoomFragment.setPageLayout(rootLayout);
    }

    /**
     * Created on first request and then reused for the life of the fragment.
     */
    public GestureHandler getGestureHandler() {
        if (gestureHandler == null) {
            gestureHandler = new GestureHandler();
        }
        return gestureHandler;
    }

    /**
     * Asks CollectionHelper whether a turn from firstPage is possible with the leading flag true.
     * If so, it jumps without animation to the page getTargetPage gives for the same flag. Returns
     * whether it turned.
     */
    public boolean turnToPageIfValid() {
        boolean turn = CollectionHelper.isPageTurnable(true, isDoublePage,
                isRightToLeft, bookState.singleFirstPage, bookState.pageCount, bookState.firstPage);

        if (turn) {
            int targetPage = CollectionHelper.getTargetPage(true, isDoublePage, isRightToLeft, bookState.firstPage);
            jumpToPage(targetPage);
        }

        return turn;
    }

    /**
     * The order matters here: bookState must be read before the orientation flags and
     * initPageRange use it, and bindViews must run before setupViewer touches the pager and
     * shadow. The method relies on activity having been set in onAttachContext.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragment_turning_left_right, container, false);

        bookState = activity.bookState;

        DisplayMetrics dm = ScreenUtils.getDisplayMetrics();
        screenWidth = dm.widthPixels;

        isDoublePage = ScreenUtils.isLandscape();
        isRightToLeft = bookState.rightToLeft;

        int initialPageIndex = initPageRange();

        bindViews(view);

        setupViewer(initialPageIndex);

        return view;
    }

    private void bindViews(View view) {
        viewPager = (ViewerBookPager) view.findViewById(R.id.vp_viewer_book);
        shadowView = view.findViewById(R.id.iv_page_shadow);
    }

    /**
     * The cast throws ClassCastException when the host activity is not a BookActivity.
     */
    @Override
    protected void onAttachContext(Context context) {
        activity = (BookActivity) getActivity();
    }

    /**
     * Pager scroll offsets are not used; only selection and scroll-state changes are handled.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selections from the pager arrive with isSkip true, so a pending skipPageSelect swallows
        // one of them.
        handlePageSelected(position, true);
    }

    /**
     * Dragging and settling both count as moving. The first page's view is marked active and
     * subscribers get PageScrollEvent(true); when the pager is idle both are reverted.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
            pageViewRegistry.setPageActive(bookState.firstPage, true);
            EventBus.getDefault().post(new PageScrollEvent(true));
        } else {
            pageViewRegistry.setPageActive(bookState.firstPage, false);
            EventBus.getDefault().post(new PageScrollEvent(false));
        }
    }

    /**
     * Hides the shadow and clears the turning flag that turnToPage set.
     */
    @Override
    public void onTurnEnd() {
        shadowView.setAlpha(0f);

        bookState.turning = false;
    }

    /**
     * Called for each page on every scroll frame while a turn is in progress. The shadow is shown
     * and shifted by position plus shadowWidth minus shadowOffset. Example: position 0.5, width 24
     * and offset 960 give a translation of -935.5.
     */
    @Override
    public void transformPage(View page, float position) {
        shadowView.setAlpha(1f);
        shadowView.setTranslationX(position + shadowWidth - shadowOffset);
    }

    /**
     * Steps two pages in side-by-side layout and one otherwise; firstPage 4 targets 6 or 5.
     * Out-of-range targets are dropped later by turnToPage.
     */
    public void goNextPage() {
        int targetPage = isDoublePage && !isRightToLeft ? bookState.firstPage + 2 : bookState.firstPage + 1;
        jumpToPage(targetPage);
    }

    public void setPageListener(ViewerCallback listener) {
        pageListener = listener;
    }

    public void goPrevPage() {
        int targetPage = isDoublePage && !isRightToLeft ? bookState.firstPage - 2 : bookState.firstPage - 1;
        jumpToPage(targetPage);
    }

    /**
     * Not animated; the flag only changes how goToPage handles staying on the same item.
     */
    public void jumpToPage(int index) {
        turnToPage(index, false);
    }

    public void animateToPage(int index) {
        turnToPage(index, true);
    }

    public void stopAllPages() {
        if (pageViewRegistry != null) {
            pageViewRegistry.stopAll();
        }
    }

    /**
     * The page is chosen by PriceHelper.selectPrice from rightToLeft and the state, and the submit
     * state mirrors whether that page is marked.
     */
    public void refreshPageMark() {
        boolean marked = applyPageMark(PriceHelper.selectPrice(bookState.rightToLeft, bookState));
        if (pageListener != null) {
            pageListener.setSubmitEnabled(marked);
        }
    }

    public void toggleCurrentPageMark() {
        toggleBookmark(PriceHelper.selectPrice(bookState.rightToLeft, bookState));
    }

    /**
     * Pages that fail isValidPage against availablePageCount are ignored without any feedback.
     * Before moving, the registry releases views more than two pager positions from the target.
     * turning is set only when the position actually changes and zoom is off; in zoom the zoom
     * layout and current page are refreshed instead.
     */
    public void turnToPage(int page, boolean animated) {
        if (CollectionHelper.isValidPage(isDoublePage, isRightToLeft, bookState.singleFirstPage, activity.bookState.availablePageCount, page)) {
            if (pageViewRegistry != null) {
                pageViewRegistry.trimPages(page);
            }

            int targetPagerPage = CollectionHelper.getPageIndexFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, page);
            int currentPagerPage = viewPager.getCurrentItem();

            if (currentPagerPage != targetPagerPage) {
                if (!bookState.zoomMode) {
                    bookState.turning = true;
                }

                if (bookState.zoomMode) {
                    refreshZoomState();
                }
            }

            goToPage(animated, targetPagerPage, currentPagerPage);
        }
    }

    /**
     * The handler and registry are created here because onCreateView and setupPager use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();

        handler = new Handler();
        pageViewRegistry = new PageViewRegistry();
    }

    /**
     * Building a new adapter is how the pager picks up a new item count. The pager then animates
     * back to firstPage, which turnToPage converts to a pager position.
     */
    public void resetPager() {
        if (viewPager != null) {
            int lastPagerPage = CollectionHelper.getPageIndexFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, activity.bookState.availablePageCount);
            BookPagerAdapter adapter = new BookPagerAdapter(fragmentManager);
            adapter.setPageCount(lastPagerPage + 1);
            viewPager.setAdapter(adapter);
            if (pageListener != null) {
                pageListener.onPagerReset();
            }
            animateToPage(bookState.firstPage);
        }
    }

    // the shown page again, or the whole pager when the pages the reader may turn to changed: a trial opened, the book bought
    public void refreshPager() {
        // Example: an adapter holding 6 items when the available pages now map to position 9 means
        // 10 does not equal 6, so the pager is rebuilt.
        if (viewPager != null && viewPager.getAdapter().getCount() != CollectionHelper.getPageIndexFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, activity.bookState.availablePageCount) + 1) {
            resetPager();
        } else {
            refreshCurrentPage();
        }
    }

    /**
     * The whole ViewerState is stored with putSerializable under KEY_BOOK_STATE, so ViewerState
     * has to stay Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("KEY_BOOK_STATE", bookState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Value 2 keeps the screen on with no timeout. Value 1 keeps it on and starts the timeout
     * task. Any other value leaves the window flags untouched.
     */
    public void setKeepScreenOn(int keepScreenOn) {
        switch (keepScreenOn) {
            case 2:
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                if (screenTimeoutTask != null) {
                    // Cancelling the previous task makes repeated calls restart the countdown
                    // instead of stacking timeouts.
                    handler.removeCallbacks(screenTimeoutTask);
                }
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Runs the timeout task after four minutes
                screenTimeoutTask = new ViewerKeepScreenRunnable(this);
                handler.postDelayed(screenTimeoutTask, 240000L);
                break;
        }
    }

    public void recycleCurrentPages() {
        if (pageViewRegistry != null) {
            pageViewRegistry.recycleAll();
        }
    }

    public void initAllPages() {
        if (pageViewRegistry != null) {
            pageViewRegistry.initAll();
        }
    }

    public void onZoomEnd() {
        if (pageViewRegistry != null) {
            pageViewRegistry.zoomEndAll();
        }
    }

    public void showPage(int pageIndex) {
        if (pageViewRegistry != null) {
            pageViewRegistry.showPage(pageIndex);
        }
    }

    /**
     * Forwards to the registry's resumePage, not its resetPage.
     */
    public void resetPage(int pageIndex) {
        if (pageViewRegistry != null) {
            pageViewRegistry.resumePage(pageIndex);
        }
    }

    public void hidePage(int pageIndex) {
        if (pageViewRegistry != null) {
            pageViewRegistry.hidePage(pageIndex);
        }
    }

    public void refreshCurrentPage() {
        if (pageViewRegistry != null) {
            pageViewRegistry.refreshPage(bookState.firstPage);
        }
    }

    /**
     * Needs the zoom fragment to exist, as prepareViewer guarantees.
     */
    public void refreshZoomState() {
        zoomFragment.updateLayout();
        refreshCurrentPage();
    }

    /**
     * Installed on the zoom fragment in prepareViewer; it routes zoom callbacks back into this
     * fragment's dispatch methods.
     */
    class ZoomHandler implements ZoomFragment.ZoomCallback {

        @Override
        public void onPageJump(int pageIndex) {
            jumpToPage(pageIndex);
        }

        @Override
        public void onPageScroll(int position, int positionOffset, int positionOffsetPixels) {
            // The values arrive in the registry as (oldIndex, newIndex, scrollY), so position
            // picks the view and the other two go to its onPageIndexSet.
            dispatchPageScroll(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPan(float positionX, float positionY) {
            dispatchZoomPan(positionX, positionY);
        }

        @Override
        public void onScale(float p, float mx, float my) {
            dispatchZoomScale(p, mx, my);
        }

        @Override
        public void onZoomReset() {
            // Reached when the zoom fragment ends zoom; pager control comes back through
            // resetZoomState.
            resetZoomState();
        }
    }

    /**
     * Routes touch gestures either to the zoom fragment or to the current first page's view,
     * depending on zoomMode.
     */
    public class GestureHandler implements ViewerBookGestureDetectorView.GestureCallback {

        GestureHandler() {
        }

        /**
         * In zoom the zoom fragment handles the double tap; otherwise it reaches the first page's
         * view as a touch-down. Returns whether it was consumed, and false when the target is
         * absent.
         */
        @Override
        public boolean onDoubleTap(float x, float y) {
            if (bookState.zoomMode) {
                if (zoomFragment != null) {
                    return zoomFragment.onDoubleTap(x, y);
                }
            } else {
                if (pageViewRegistry != null) {
                    return pageViewRegistry.touchDown(bookState.firstPage, x, y);
                }
            }
            return false;
        }

        @Override
        public void onLongPress() {
            if (pageListener != null) {
                pageListener.onErrorShown();
            }
        }

        /**
         * Always goes to the first page's view, whether or not zoom is on.
         */
        @Override
        public boolean onSingleTap(float x, float y) {
            if (pageViewRegistry != null) {
                return pageViewRegistry.touch(bookState.firstPage, x, y);
            }

            return false;
        }

        @Override
        public void onScaleBegin() {
            if (zoomFragment != null) {
                zoomFragment.beginGesture();
            }
        }

        @Override
        public void onScaleEnd() {
            if (zoomFragment != null) {
                zoomFragment.endGesture();
            }
        }

        @Override
        public void onScale(float factor, float pivotX, float pivotY) {
            if (zoomFragment != null) {
                zoomFragment.scaleBy(factor, pivotX, pivotY);
            }
        }

        /**
         * Zoom is entered first, so the zoom fragment is shown before it receives the drag.
         */
        @Override
        public void onDragStart(float x, float y) {
            enterZoomMode();
            if (zoomFragment != null) {
                zoomFragment.dragStart(x, y);
            }
        }

        @Override
        public void onFling(float velocityX, float velocityY) {
            enterZoomMode();
            if (zoomFragment != null) {
                zoomFragment.fling(velocityX, velocityY);
            }
        }

        /**
         * Scrolling moves the zoom content and shows the listener's loading indicator; onScrollEnd
         * hides it again.
         */
        @Override
        public void onScroll(float scrollDx, float scrollDy) {
            if (zoomFragment != null) {
                zoomFragment.scrollBy(scrollDx, scrollDy);
            }

            if (pageListener != null) {
                pageListener.onShowLoading();
            }
        }

        @Override
        public void onScrollEnd(MotionEvent event) {
            if (pageListener != null) {
                pageListener.onHideLoading();
            }
        }

        @Override
        public void onPrevPage() {
            goPrevPage();
        }

        @Override
        public void onNextPage() {
            goNextPage();
        }

        @Override
        public void onPan(float mx, float my) {
            if (zoomFragment != null) {
                zoomFragment.pan(mx, my);
            }
        }
    }

    /**
     * Maps page indexes to their views. Iterating and mutating methods are synchronized on the
     * registry, while single lookups are not.
     */
    public class PageViewRegistry {

        /**
         * Lookups use the first page of a spread, either bookState.firstPage or the first entry of
         * getSpreadPagesFor.
         */
        private HashMap<Integer, PageView> pages;

        public PageViewRegistry() {
            pages = new HashMap<>();
        }

        // Releases every registered page that is more than two turns away from curItem
        public synchronized void trimPages(int curItem) {
            // Pages are collected first and released afterwards, because releasePage removes from
            // the map and doing that inside the keySet loop would throw
            // ConcurrentModificationException.
            HashSet<Integer> hiddenPageSet = new HashSet<>();
            int curPosition = CollectionHelper.getPageIndexFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, curItem);

            for (Integer page : pages.keySet()) {
                int position = CollectionHelper.getPageIndexFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, page);
                // Example: target position 5, with views at positions 2, 3, 7 and 8. Pages at 2
                // and 8 are released because the distance is 3; 3 and 7 stay.
                if (Math.abs(position - curPosition) > 2) {
                    hiddenPageSet.add(page);
                }
            }

            for (Integer index : hiddenPageSet) {
                releasePage(index);
            }
        }

        public synchronized void zoomEndAll() {
            for (Integer index : pages.keySet()) {
                PageView entry = pages.get(index);
                if (entry != null) {
                    entry.onZoomEnd();
                }
            }
        }

        public RelativeLayout getPageLayout(int currentPageIndex) {
            PageView page = pages.get(currentPageIndex);
            return page != null ? page.getPageLayout() : null;
        }

        public void turnStartAll() {
            synchronized (this) {
                for (Integer index : pages.keySet()) {
                    PageView page = pages.get(index);
                    if (page != null) {
                        page.onTurnStart();
                    }
                }
            }
        }

        public synchronized void notifyItem(PageItem item) {
            for (Integer p : pages.keySet()) {
                PageView pageView = pages.get(p);
                if (pageView != null) {
                    pageView.onPageItem(item);
                }
            }
        }

        /**
         * A later register for the same index replaces the earlier view.
         */
        public synchronized void register(int p, PageView pageView) {
            pages.put(p, pageView);
        }

        /**
         * Does nothing for an unregistered index. If the listener's current item sits on the shown
         * spread, that view's content for the item goes to onItemUpdated before the view is
         * released. The check compares against bookState's spread, not pageIndex.
         */
        public synchronized void releasePage(int pageIndex) {
            final PageView view = pages.get(pageIndex);
            if (view != null) {
                if (pageListener != null) {
                    final PageItem item = pageListener.getPageInfo();

                    if (item != null) {
                        PageContent oldContent = null;
                        if (isDoublePage && !isRightToLeft) {
                            if (item.pageIndex == bookState.firstPage || item.pageIndex == bookState.secondPage) {
                                oldContent = view.findContent(item);
                            }
                        } else {
                            if (item.pageIndex == bookState.firstPage) {
                                oldContent = view.findContent(item);
                            }
                        }

                        if (oldContent != null) {
                            pageListener.onItemUpdated(oldContent);
                        }
                    }
                }

                view.releasePage();
                pages.remove(Integer.valueOf(pageIndex));
            }
        }

        /**
         * Drops the references without calling releasePage on the views.
         */
        public void clear() {
            pages.clear();
        }

        public void initAll() {
            for (Integer index : pages.keySet()) {
                PageView page = pages.get(index);
                if (page != null) {
                    page.initPage();
                }
            }
        }

        public void showPage(int pageIndex) {
            PageView page = pages.get(pageIndex);
            if (page != null) {
                page.showPage();
            }
        }

        public void refreshPage(int currentItem) {
            PageView page = pages.get(currentItem);
            if (page != null) {
                page.refreshPage();
            }
        }

        public void hidePage(int pageIndex) {
            PageView page = pages.get(pageIndex);
            if (page != null) {
                page.hidePage();
            }
        }

        public void stopAll() {
            for (Integer index : pages.keySet()) {
                PageView page = pages.get(index);
                if (page != null) {
                    page.onStop();
                }
            }
        }

        public boolean touch(int pageIndex, float rawX, float rawY) {
            PageView pageView = pages.get(pageIndex);
            return pageView != null ? pageView.onTouch(rawX, rawY) : false;
        }

        public boolean touchDown(int pageIndex, float rawX, float rawY) {
            PageView pageView = pages.get(pageIndex);
            return pageView != null ? pageView.onTouchDown(rawX, rawY) : false;
        }

        /**
         * The view is found by oldIndex and receives newIndex and scrollY.
         */
        public void scrollPage(int oldIndex, int newIndex, int scrollY) {
            PageView oldView = pages.get(oldIndex);
            if (oldView != null) {
                oldView.onPageIndexSet(newIndex, scrollY);
            }
        }

        public synchronized void recycleAll() {
            for (Integer index : pages.keySet()) {
                PageView pageView = pages.get(index);
                if (pageView != null) {
                    pageView.recyclePage();
                }
            }
        }

        public synchronized void setPageActive(int pageIndex, boolean active) {
            PageView page = pages.get(pageIndex);
            if (page != null) {
                page.setActive(active);
            }
        }

        public void selectPage(int onPage, int selectedPage, boolean marked) {
            PageView pageView = pages.get(onPage);
            if (pageView != null) {
                pageView.onPageSelect(selectedPage, marked);
            }
        }

        public void panPage(int onPage, float xPosition, float yPosition) {
            PageView pageView = pages.get(onPage);
            if (pageView != null) {
                pageView.onPan(xPosition, yPosition);
            }
        }

        public void resumePage(int p) {
            PageView pageView = pages.get(p);
            if (pageView != null) {
                pageView.resumePage();
            }
        }

        public void resetPage(int pageIndex) {
            PageView page = pages.get(pageIndex);
            if (page != null) {
                page.resetPage();
            }
        }

        public void zoomAll(float scale, float mx, float my) {
            for (Integer index : pages.keySet()) {
                PageView pageView = pages.get(index);
                if (pageView != null) {
                    pageView.onZoom(scale, mx, my);
                }
            }
        }

        /**
         * The view is found through the first page of the spread containing newIndex.
         */
        public void swapPage(int oldIndex, int newIndex) {
            int[] pIndexes = CollectionHelper.getSpreadPagesFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, newIndex);
            int p = pIndexes[0];

            PageView pageView = pages.get(p);
            if (pageView != null) {
                pageView.onPageSwap(oldIndex, newIndex);
            }
        }

        /**
         * Returns a copy, so callers can iterate without the lock and later registrations do not
         * change it.
         */
        public HashSet<Integer> getPageIndexes() {
            HashSet<Integer> keys = new HashSet<>();
            keys.addAll(pages.keySet());
            return keys;
        }

        /**
         * A null item is ignored; otherwise the view of the spread containing the item's page gets
         * the new state.
         */
        public void updateItemState(PageItem selectedItem, boolean play, ItemHolder target) {
            if (selectedItem != null) {
                int[] pIndexes = CollectionHelper.getSpreadPagesFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, selectedItem.pageIndex);
                int p = pIndexes[0];

                PageView pageView = pages.get(p);
                if (pageView != null) {
                    pageView.onPageItemState(selectedItem, play, target);
                }
            }
        }

        public PageContent findContent(PageItem pi) {
            if (pi != null) {
                int[] pageIndexes = CollectionHelper.getSpreadPagesFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, pi.pageIndex);
                int p = pageIndexes[0];

                PageView pageView = pages.get(p);
                if (pageView != null) {
                    return pageView.findContent(pi);
                }
            }

            return null;
        }

        /**
         * Splits the changed pages into (page, partner) pairs and gives each pair's buckets to the
         * view registered under the pair's first page. Example in side-by-side layout: bundle {6,
         * 3, 5} sorts to [3, 5, 6]. If 3's spread starts at 2, 2 is prepended, giving pairs (2, 3)
         * and (5, 6). In single layout the same bundle becomes (3, -1), (5, -1), (6, -1). An empty
         * bundle does nothing.
         */
        public void updateContent(HashMap<Integer, PageBucket> bucketSet, HashSet<Integer> bundle, PageContent content) {
            if (bundle.isEmpty()) {
                return;
            }

            ArrayList<Integer> sorted = new ArrayList();
            for (Integer dex : bundle) {
                sorted.add(dex);
            }

            Collections.sort(sorted);

            // Pages are handled in pairs; in single page layout the second of each pair is -1
            ArrayList<Integer> pageArray = new ArrayList<>();
            // This branch reads the layout flags from the activity, while the spread lookup below
            // uses this fragment's own flags.
            if (activity.isDoublePage && !activity.isRightToLeft) {
                int dex = sorted.get(0);
                int[] pageIndexes = CollectionHelper.getSpreadPagesFor(isDoublePage, isRightToLeft, bookState.singleFirstPage, bookState.pageCount, dex);
                int p = pageIndexes[0];
                if (dex != p) {
                    sorted.add(0, dex - 1);
                }

                // An odd count gets the page after the last one appended, so every page has a
                // partner; [3, 4, 5] becomes [3, 4, 5, 6].
                if (sorted.size() % 2 == 1) {
                    int endDex = sorted.get(sorted.size() - 1);
                    sorted.add(endDex + 1);
                }

                pageArray = sorted;
            } else {
                for (int i = 0; i < sorted.size(); i++) {
                    pageArray.add(sorted.get(i));
                    pageArray.add(-1);
                }
            }

            int pageArraySize = pageArray.size();
            for (int i = 0; i < pageArraySize; i += 2) {
                int page = pageArray.get(i);
                // With no partner left, layPage is -1, and bucketSet.get(-1) gives null unless a
                // bucket is stored under -1.
                int layPage = (i + 1 < pageArraySize) ? pageArray.get(i + 1) : -1;

                PageView pageView = pages.get(page);
                if (pageView != null) {
                    PageContent highlight = null;
                    // The highlight goes only to the view whose pair contains the content item's
                    // page.
                    if (content != null && content.item != null && (content.item.pageIndex == page || content.item.pageIndex == layPage)) {
                        highlight = content;
                    }

                    pageView.onPageContent(bucketSet.get(page), bucketSet.get(layPage), highlight);
                }
            }
        }
    }

    /**
     * The contract each page view implements so the registry can drive it; the registry reaches
     * views only through these calls.
     */
    public interface PageView {
        void showPage();

        void refreshPage();

        void recyclePage();

        void initPage();

        void hidePage();

        void setActive(boolean active);

        void onZoom(float scale, float mx, float my);

        void onPan(float x, float y);

        RelativeLayout getPageLayout();

        void onZoomEnd();

        void onTurnStart();

        void onPageSelect(int selectedPage, boolean marked);

        /**
         * The second bucket belongs to the paired page and is usually null in single-page layout;
         * target is set only when the highlighted item lies on this pair.
         */
        void onPageContent(PageBucket bucket, PageBucket thumbBucket, PageContent target);

        void onPageItemState(PageItem item, boolean activePlayer, ItemHolder target);

        void onPageItem(PageItem item);

        void onPageSwap(int oldIndex, int newIndex);

        boolean onTouchDown(float x, float y);

        boolean onTouch(float x, float y);

        void onPageIndexSet(int index, int scrollY);

        PageContent findContent(PageItem item);

        void resetPage();

        void resumePage();

        void releasePage();

        void onStop();
    }
}
