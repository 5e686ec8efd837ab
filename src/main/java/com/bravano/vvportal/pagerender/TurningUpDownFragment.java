/*
 * Shows a book's pages as a vertical RecyclerView list with one item per page, where a page number
 * is the adapter position plus one. onCreate builds the Handler and the TurningPageManager.
 * onCreateView then takes the host activity's shared ViewerState, derives the current page fields
 * from it, wires the list and jumps to the current page. Whenever scrolling settles, or a layout
 * pass reports a zero scroll, the manager works out which page is current, writes it back into
 * ViewerState, and informs the ViewerCallback and StatisticTracker. The manager keeps sets of
 * selected, loaded and rendered page numbers, and many public methods of the fragment simply
 * forward to it.
 */
package com.bravano.vvportal.pagerender;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.app.R;

import com.bravano.vvportal.reader.callback.ViewerCallback;
import com.bravano.vvportal.pdf.QuestionUtils;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.model.link.PageBucket;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.media.PageContent;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util2.CollectionHelper;
import com.bravano.vvportal.viewer.pdf.turning.TurningPageAdapter;
import com.bravano.vvportal.viewer.pdf.turning.TurningPageItem;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TurningUpDownFragment extends BaseViewerFragment {
    private LinearLayoutManager layoutManager;
    private ViewerState viewerState;
    private TurningPageAdapter pageAdapter;
    private ViewerCallback callback;
    /**
     * Created in onCreate, before onCreateView passes it to TurningPageAdapter; the forwarding
     * methods null-check it, so a call made before onCreate does nothing.
     */
    public TurningPageManager pageManager;
    private Handler handler;
    private GestureListener gestureListener;
    /**
     * Distance, set in initViewerState, within which computeVisiblePage counts a partly scrolled
     * page as turned.
     */
    private int flingThreshold;
    final float thresholdRatio = 0.2f;
    private RecyclerView recyclerView;
    private ScrollStateListener scrollListener;
    private Runnable keepScreenOnRunnable;

    public static TurningUpDownFragment newInstance() {
        return new TurningUpDownFragment();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_viewer_book);
    }

    private void initViewerState() {
        // In this class columns serves as the current page number and scrollX as the page count
        // given to the adapter; rows is kept at columns + 1 here and in applyCurrentPage.
        viewerState.columns = CollectionHelper.computeColumns(viewerState.pageType, viewerState.scrollX);
        viewerState.rows = viewerState.columns + 1;
        float[] bounds = CollectionHelper.computeMatrix(viewerState.scrollY, viewerState.zoomIndex, 4.0F);
        viewerState.setBoundsValues(bounds);
        // For example, a pivotY of 2000 gives a threshold of 400; the int cast drops any fraction.
        flingThreshold = (int) (viewerState.pivotY * thresholdRatio);
    }

    private void updateBottomMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // A negative margin lets the list extend past the bottom of its parent. Only a spread view
        // whose bottom exceeds pivotY gets one: bottom 2000 and pivotY 1800 give -200. Every other
        // case resets the margin to 0.
        int marginX = 0;
        if (viewerState.isSpread && viewerState.bottom > viewerState.pivotY) {
            marginX = (int) (viewerState.pivotY - viewerState.bottom);
        }
        params.bottomMargin = marginX;
    }

    private void setupRecyclerView() {
        // The adapter needs viewerState and pageManager, so this has to run after onCreate and
        // after onCreateView has read viewerState.
        layoutManager = new LinearLayoutManager(activity);
        pageAdapter = new TurningPageAdapter(activity, viewerState, pageManager);
        pageAdapter.setPageCount(viewerState.scrollX);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pageAdapter);
        scrollListener = new ScrollStateListener();
        recyclerView.addOnScrollListener(scrollListener);
        updateBottomMargin();
        // Runs after the layout manager is attached because scrollToPage queries it; before the
        // first layout nothing is visible, so findFirstVisibleItemPosition returns NO_POSITION and
        // the jump branch is taken.
        scrollToPage(viewerState.columns);
    }

    private void saveBookmarkPage(int page, boolean marked) {
        // Copied into locals so the background task uses the ids as they were when this was
        // called, instead of reading viewerState later.
        final int bookId = viewerState.bookId;
        final int memberId = viewerState.memberId;
        // The database work runs on the application's executor, off the calling thread. A marked
        // page gets a bookmark saved; an unmarked page has its bookmark deleted.
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                if (marked) {
                    BookDao.getInstance().saveBookmarkPage(accessor, bookId, page, memberId);
                } else {
                    BookDao.getInstance().deleteBookmarkByPage(accessor, bookId, page, memberId);
                }
            } finally {
                // Placed in finally so the accessor is released even when the DAO call throws.
                ViewerDbManager.getInstance().release();
            }
        });
    }

    private void togglePageSelection(int pageNumber) {
        // A page that isPageVisible rejects is ignored: no state change, no save and no statistic.
        if (!CollectionHelper.isPageVisible(viewerState.scrollX, pageNumber, viewerState.isSpread)) {
            return;
        }

        // Selection state here lives in viewerState.selectedPages, a collection separate from the
        // manager's selectedPages set.
        boolean alreadySelected = viewerState.selectedPages.contains(pageNumber);
        int action;

        if (alreadySelected) {
            if (pageManager != null) {
                pageManager.setPageSelected(pageNumber, false);
            }
            if (callback != null) {
                callback.setSubmitEnabled(false);
            }
            // Boxing with Integer.valueOf makes this remove by value; with a plain int, a List
            // would remove by position instead.
            viewerState.selectedPages.remove(Integer.valueOf(pageNumber));
            saveBookmarkPage(pageNumber, false);
            action = 1;
        } else {
            if (pageManager != null) {
                pageManager.setPageSelected(pageNumber, true);
            }
            if (callback != null) {
                callback.setSubmitEnabled(true);
            }
            viewerState.selectedPages.add(pageNumber);
            saveBookmarkPage(pageNumber, true);
            action = 2;
        }

        // action records which way the toggle went: 1 for deselect and 2 for select.
        StatisticTracker.trackPage(viewerState.bookId, viewerState.book.companyId, pageNumber, viewerState.readTime, action);
    }

    @Override
    public void onDestroyView() {
        // Cleared first; every callback use in this class is null-checked, so later calls into the
        // fragment or manager skip notifications instead of reaching a stale callback.
        callback = null;
        if (pageManager != null) {
            pageManager.clearSelections();
        }
        // Drops the pending keep-screen-on runnable and any other posted work, so none of it runs
        // against the destroyed view.
        handler.removeCallbacksAndMessages(null);
        if (pageAdapter != null) {
            pageAdapter.release();
        }
        super.onDestroyView();
    }

    /**
     * Forwards to resumePageViews, which calls resume on each loaded page view.
     */
    public void refreshPages() {
        if (pageManager != null) {
            pageManager.resumePageViews();
        }
    }

    public HashSet<Integer> getSelectedPages() {
        // Returns the manager's own set, not a copy, so callers see later changes and their edits
        // alter it; the empty set is returned only when there is no manager.
        HashSet<Integer> pages = new HashSet<>();
        if (pageManager != null) {
            pages = pageManager.getSelectedPages();
        }
        return pages;
    }

    public GestureListener getGestureListener() {
        // Created once on demand and reused for every later call.
        if (gestureListener == null) {
            gestureListener = new GestureListener();
        }
        return gestureListener;
    }

    public boolean goToNextPage() {
        // Only asks the activity to navigate, for example from page 5 to page 6; the list is not
        // scrolled here. A false result means canTurnPage refused the turn.
        boolean canTurn = CollectionHelper.canTurnPage(true, viewerState.columns, viewerState.scrollX);
        if (canTurn) {
            int nextPage = viewerState.columns + 1;
            activity.goToPage(nextPage);
        }
        return canTurn;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewer_fragment_turning_up_down, container, false);
        // Order matters here. activity is set at attach, viewerState must be read before
        // initViewerState derives from it, and bindViews must find the list before
        // setupRecyclerView uses it.
        viewerState = activity.viewerState;
        initViewerState();
        bindViews(rootView);
        setupRecyclerView();
        setClickListener(rootView);
        return rootView;
    }

    public void setCallback(ViewerCallback callback) {
        this.callback = callback;
    }

    public void notifyPageChanged(PageItem pageInfo) {
        if (pageManager != null) {
            pageManager.notifyPageUpdated(pageInfo);
        }
    }

    public void updatePageContent(PageItem pageInfo, boolean forceUpdate, ItemHolder answerHolder) {
        if (pageManager != null) {
            pageManager.updatePageContent(pageInfo, forceUpdate, answerHolder);
        }
    }

    public void updatePageAnnotations(HashMap<Integer, PageBucket> buckets, HashSet<Integer> updatedPages, PageContent overlay) {
        if (pageManager != null) {
            pageManager.updatePageAnnotations(buckets, updatedPages, overlay);
        }
    }

    public PageContent getPageOverlay(PageItem pageInfo) {
        if (pageManager != null) {
            return pageManager.getPageOverlay(pageInfo);
        }
        return null;
    }

    public void releasePages() {
        if (pageManager != null) {
            pageManager.releasePageViews();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void updateLayout() {
        // Recomputes the margin and page count from the current viewerState, then rebinds every
        // item.
        updateBottomMargin();
        pageAdapter.setPageCount(viewerState.scrollX);
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() binds to the Looper of the calling thread, which is the main thread in
        // onCreate, so the keep-screen-on runnables run there.
        handler = new Handler();
        pageManager = new TurningPageManager();
    }

    /**
     * Forwards to startPageViews, which calls start on each loaded page view.
     */
    public void resumePages() {
        if (pageManager != null) {
            pageManager.startPageViews();
        }
    }

    /**
     * Forwards to redrawPageViews, which redraws each loaded page view.
     */
    public void pausePages() {
        if (pageManager != null) {
            pageManager.redrawPageViews();
        }
    }

    public void toggleCurrentPage() {
        // Toggles the page held in viewerState.columns, the current page.
        togglePageSelection(viewerState.columns);
    }

    public void setPageProgress(int pageNumber, int progress) {
        if (pageManager != null) {
            pageManager.setPageProgress(pageNumber, progress);
        }
    }

    public void updateKeepScreenOn(int mode) {
        // Mode 1 sets FLAG_KEEP_SCREEN_ON and starts a FragmentKeepScreenRunnable due in 240000 ms
        // (4 minutes), cancelling any earlier one first so repeated calls push the deadline back.
        // Mode 2 only sets the flag and leaves an existing timer pending. Any other value does
        // nothing.
        switch (mode) {
            case 1:
                if (keepScreenOnRunnable != null) {
                    handler.removeCallbacks(keepScreenOnRunnable);
                }
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                keepScreenOnRunnable = new FragmentKeepScreenRunnable(this);
                handler.postDelayed(keepScreenOnRunnable, 1000 * 60 * 4);
                break;
            case 2:
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    }

    public boolean isPageSelected(int pageNumber) {
        if (pageManager != null) {
            return pageManager.isPageSelected(pageNumber);
        }
        return false;
    }

    public void recyclePage(int pageNumber) {
        if (pageManager != null) {
            pageManager.recyclePage(pageNumber);
        }
    }

    public void showPage(int pageNumber) {
        if (pageManager != null) {
            pageManager.showPage(pageNumber);
        }
    }

    /**
     * Pauses every loaded page view through pausePageViews.
     */
    public void onPageRecycled() {
        if (pageManager != null) {
            pageManager.pausePageViews();
        }
    }

    /**
     * Forwards to reloadPage, which reloads the page's view when that page is loaded.
     */
    public void releasePageResources(int pageNumber) {
        if (pageManager != null) {
            pageManager.reloadPage(pageNumber);
        }
    }

    public void scrollToPage(int pageNumber) {
        // A page that isValidPage rejects is ignored.
        if (!CollectionHelper.isValidPage(viewerState.scrollX, pageNumber)) {
            return;
        }
        int index = pageNumber - 1;
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // When the page is already first visible no scroll happens, so no scroll event would
        // trigger a sync; updatePages(2) runs it directly. Otherwise the page's top is aligned
        // with the list's top, and RecyclerView's onScrolled(0, 0) after the layout triggers the
        // sync.
        if (firstVisibleItem == index) {
            if (pageManager != null) {
                pageManager.updatePages(2);
            }
        } else {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    public void suspendPages() {
        if (pageManager != null) {
            pageManager.suspendPageViews();
        }
    }

    /**
     * Tracks the net vertical movement of one gesture so that updatePages gets a direction when
     * scrolling stops.
     */
    private class ScrollStateListener extends RecyclerView.OnScrollListener {
        public int scrollOffset;
        private int scrollDirection;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Each new drag restarts the net offset at zero, so a fling keeps adding to
                    // the drag that launched it.
                    scrollOffset = 0;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (pageManager != null) {
                        pageManager.updatePages(scrollDirection);
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The sign of the running sum sets the direction: positive gives 2, negative gives 1,
            // and zero gives 0. For example, dragging 300 forward then 500 back leaves -200, which
            // is direction 1.
            scrollOffset += dy;
            if (scrollOffset > 0) {
                scrollDirection = 2;
            } else if (scrollOffset < 0) {
                scrollDirection = 1;
            } else {
                scrollDirection = 0;
            }
            // RecyclerView reports onScrolled with dy 0 after a layout pass, such as the first
            // layout or a jump from scrollToPositionWithOffset. These bring no idle state change,
            // so the sync runs here instead.
            if (dy == 0 && pageManager != null) {
                pageManager.updatePages(2);
            }
        }
    }

    /**
     * Only fling, the two taps, long press and zoom reset take any action; every other gesture
     * callback is empty.
     */
    public class GestureListener implements ViewerBookGestureDetectorView.GestureCallback {
        GestureListener() {
        }

        @Override
        public void onDoubleTapPage(float x, float y) {
        }

        @Override
        public void onSwipeStart() {
        }

        @Override
        public void onScrollPage(float x, float y) {
        }

        @Override
        public void onScrollEnd() {
        }

        @Override
        public void onFlingPage(float velocityX, float velocityY) {
            if (callback != null) {
                callback.onShowLoading();
            }
        }

        @Override
        public void onFlingEnd(float velocityX, float velocityY) {
        }

        @Override
        public void onScale(float x, float y, float scale) {
        }

        @Override
        public void onScaleEnd() {
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            // Handed to the manager's dispatchFling, which returns true only when a loaded,
            // selected page view handled it.
            return pageManager != null && pageManager.dispatchFling(x, y);
        }

        @Override
        public boolean onPageTapUp(float x, float y) {
            // Handed to the manager's dispatchTap, with the same true-only-when-handled result.
            return pageManager != null && pageManager.dispatchTap(x, y);
        }

        @Override
        public void onLongPress(@NonNull MotionEvent event) {
            if (callback != null) {
                callback.onHideLoading();
            }
        }

        @Override
        public void onScrollStart() {
        }

        @Override
        public void onPageZoomReset() {
            if (callback != null) {
                callback.onErrorShown();
            }
        }
    }

    /**
     * Keeps three page-number sets. selectedPages changes through addSelectedPage and
     * removePageView. loadedPages changes through addLoadedPage and removeLoadedPage.
     * renderedPages holds pages whose holder updatePages has already detached.
     */
    public class TurningPageManager {
        /**
         * Target page from the previous updatePages pass; it starts at -1, so the first pass that
         * finds a page counts as a change.
         */
        private int lastPage = -1;
        private HashSet<Integer> selectedPages;
        private HashSet<Integer> loadedPages;
        private HashSet<Integer> renderedPages;

        public TurningPageManager() {
            selectedPages = new HashSet<>();
            loadedPages = new HashSet<>();
            renderedPages = new HashSet<>();
        }

        private synchronized void syncCurrentPage() {
            // Uses the direction of the last scroll, and forcePageSync replaces the result with
            // pageType. Nothing is applied for -1, or for the page already current unless forced.
            // Unlike updatePages, this leaves forcePageSync set.
            int targetPage = computeVisiblePage(scrollListener.scrollDirection);
            if (activity.forcePageSync) {
                targetPage = viewerState.pageType;
            }
            if (targetPage == -1 || (!activity.forcePageSync && viewerState.columns == targetPage)) {
                return;
            }
            applyCurrentPage(targetPage);
        }

        private boolean isPageSelectedAndVisible(int pageNumber) {
            return CollectionHelper.isPageVisible(viewerState.scrollX, pageNumber, viewerState.isSpread)
                    && viewerState.selectedPages.contains(pageNumber);
        }

        @Nullable
        private synchronized TurningPageItem getPageView(int pageNumber) {
            // Returns a holder only for loaded pages, looked up by item id pageNumber - 1. It
            // gives null when the page isn't loaded or no attached holder has that id.
            return loadedPages.contains(pageNumber)
                    ? (TurningPageItem) recyclerView.findViewHolderForItemId(pageNumber - 1) : null;
        }

        // Page numbers are adapter positions plus one; returns -1 when nothing is laid out.
        private int computeVisiblePage(int scrollDirection) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
                return -1;
            }

            View firstView = layoutManager.findViewByPosition(first);
            View lastView = layoutManager.findViewByPosition(last);
            int topOffset = layoutManager.getDecoratedTop(firstView);
            int bottomOffset = layoutManager.getDecoratedBottom(lastView);
            int result;

            // By default the result is pageType when it lies among the visible pages, or else the
            // first visible page. For example, positions 3 to 4 show pages 4 and 5, and a pageType
            // of 7 gives page 4.
            if (first + 1 <= viewerState.pageType && viewerState.pageType <= last + 1) {
                result = viewerState.pageType;
            } else {
                result = first + 1;
            }

            // With more than one item visible, the direction may replace the default. With
            // threshold 400: direction 1, pivotY 2000 and bottomOffset 1700 leave 300, so the
            // result is last, page 4; direction 0 or 2 with topOffset -1200 gives first + 2, page
            // 5.
            switch (scrollDirection) {
                case 1:
                    if (viewerState.pivotY - bottomOffset <= flingThreshold && last > first) {
                        result = last;
                    }
                    break;
                case 0:
                case 2:
                    if (topOffset <= flingThreshold && last > first) {
                        result = first + 2;
                    }
                    break;
            }
            return result;
        }

        private void applyCurrentPage(int newPage) {
            // Computed before the write so it compares against the old page; going from 4 to 4
            // gives false.
            boolean pageChanged = viewerState.columns != newPage;
            viewerState.columns = newPage;
            viewerState.rows = viewerState.columns + 1;
            viewerState.pageType = newPage;
            // The statistic and onRefreshRequested are sent on every call, even when the page did
            // not change.
            StatisticTracker.trackPage(viewerState.bookId, viewerState.book.companyId, viewerState.columns, viewerState.readTime, viewerState.pageCount, viewerState.book.purchased ? 1 : 0, viewerState.book.bookType, "");

            if (callback != null) {
                callback.onRefreshRequested();
                // Only a real page change leads to onPageRendered and the report of the selected
                // pages that isPageActive accepts.
                if (pageChanged) {
                    callback.onPageRendered();
                    HashSet<Integer> visibleSelections = new HashSet<>();
                    for (Integer selectedPage : selectedPages) {
                        if (CollectionHelper.isPageActive(viewerState.bookId, selectedPage, viewerState.isSpread, viewerState.scrollX)) {
                            visibleSelections.add(selectedPage);
                        }
                        callback.onSelectionChanged(visibleSelections);
                    }
                }
            }
        }

        public PageContent getPageOverlay(PageItem pageInfo) {
            TurningPageItem pageView = getPageView(pageInfo.pageNumber);
            return pageView != null ? pageView.getContent(pageInfo) : null;
        }

        public synchronized void clearSelections() {
            selectedPages.clear();
            loadedPages.clear();
            renderedPages.clear();
        }

        public synchronized void setCurrentPageAndNotify(int newPage) {
            // Applies the page unconditionally. It then enables submit only if the new current
            // page is visible and in viewerState.selectedPages, and posts the same page event that
            // updatePages posts.
            applyCurrentPage(newPage);
            boolean submitEnabled = isPageSelectedAndVisible(viewerState.columns);
            if (callback != null) {
                callback.setSubmitEnabled(submitEnabled);
            }
            QuestionUtils.postPageEvent(viewerState.columns, viewerState.columns);
        }

        public void setPageProgress(int pageNumber, int progress) {
            TurningPageItem pageView = getPageView(pageNumber);
            if (pageView != null) {
                pageView.setProgress(progress, pageNumber);
            }
        }

        public void setPageSelected(int pageNumber, boolean selected) {
            TurningPageItem pageView = getPageView(pageNumber);
            if (pageView != null) {
                pageView.setSelected(selected);
            }
        }

        public void updatePageContent(PageItem pageInfo, boolean forceUpdate, ItemHolder answerHolder) {
            if (pageInfo == null) {
                return;
            }
            TurningPageItem pageView = getPageView(pageInfo.pageNumber);
            if (pageView != null) {
                pageView.updateContent(pageInfo, forceUpdate, answerHolder);
            }
        }

        public synchronized void removePageView(TurningPageItem pageView) {
            // Drops the page from selection and resyncs the current page. The current item's
            // content is then read from this view and handed to the callback before the view is
            // released. loadedPages is not changed here.
            selectedPages.remove(pageView.pageNumber);
            syncCurrentPage();
            if (callback != null) {
                PageItem currentPage = callback.getPageInfo();
                if (currentPage != null && currentPage.pageNumber == viewerState.columns) {
                    PageContent overlay = pageView.getContent(currentPage);
                    if (overlay != null) {
                        callback.onItemUpdated(overlay);
                    }
                }
            }
            // Released last, after its content has been read.
            pageView.release();
        }

        public void updatePageAnnotations(HashMap<Integer, PageBucket> buckets, HashSet<Integer> dirtyPages, PageContent overlay) {
            if (dirtyPages.isEmpty()) {
                return;
            }
            for (Integer pageNumber : dirtyPages) {
                // Unlike getPageView, this lookup does not check loadedPages. A page missing from
                // buckets passes a null bucket.
                TurningPageItem pageView = (TurningPageItem) recyclerView.findViewHolderForItemId(pageNumber - 1);
                PageBucket bucket = buckets.get(pageNumber);
                if (pageView != null) {
                    PageContent validOverlay = null;
                    // The overlay goes only to the page its item belongs to; every other dirty
                    // page gets null.
                    if (overlay != null && overlay.item != null && overlay.item.pageNumber == pageNumber) {
                        validOverlay = overlay;
                    }
                    pageView.applyContent(bucket, validOverlay);
                }
            }
        }

        public synchronized boolean dispatchTap(float x, float y) {
            boolean handled = false;
            // Checks selected pages in HashSet iteration order and stops at the first view that
            // handles the tap. Pages without a loaded view are skipped, and an empty set gives
            // false.
            for (Integer pageNumber : selectedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView == null) {
                    continue;
                }
                handled = pageView.handleTap(x, y);
                if (handled) {
                    break;
                }
            }
            return handled;
        }

        public HashSet<Integer> getSelectedPages() {
            return selectedPages;
        }

        public synchronized void notifyPageUpdated(PageItem pageInfo) {
            // Every loaded page view is refreshed with the same PageItem.
            for (Integer pageNumber : loadedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView != null) {
                    pageView.refresh(pageInfo);
                }
            }
        }

        public synchronized boolean dispatchFling(float x, float y) {
            boolean handled = false;
            // Same order and stopping rule as dispatchTap, but using handleFling.
            for (Integer pageNumber : selectedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView == null) {
                    continue;
                }
                handled = pageView.handleFling(x, y);
                if (handled) {
                    break;
                }
            }
            return handled;
        }

        public boolean isPageSelected(int pageNumber) {
            return selectedPages.contains(pageNumber);
        }

        public synchronized void pausePageViews() {
            for (Integer pageNumber : loadedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView != null) {
                    pageView.pause();
                }
            }
        }

        public void recyclePage(int pageNumber) {
            TurningPageItem pageView = getPageView(pageNumber);
            if (pageView != null) {
                pageView.recycle();
            }
        }

        public synchronized void resumePageViews() {
            for (Integer pageNumber : loadedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView != null) {
                    pageView.resume();
                }
            }
        }

        public synchronized void updatePages(int scrollDirection) {
            // Does nothing until bindViews has set the list.
            if (recyclerView == null) {
                return;
            }

            // Each page that pageDifference reports between loadedPages and renderedPages is
            // detached once its holder is found, then marked rendered. A page whose holder is
            // missing stays out of renderedPages and is retried on the next pass.
            HashSet<Integer> difference = CollectionHelper.pageDifference(loadedPages, renderedPages);
            if (!difference.isEmpty()) {
                for (Integer pageNumber : difference) {
                    TurningPageItem pageView = (TurningPageItem) recyclerView.findViewHolderForItemId(pageNumber - 1);
                    if (pageView != null) {
                        pageView.detach();
                        renderedPages.add(pageNumber);
                    }
                }
            }

            int targetPage = computeVisiblePage(scrollDirection);
            // Same choice as syncCurrentPage: a forced sync uses pageType and is applied even when
            // it equals the current page.
            if (activity.forcePageSync) {
                targetPage = viewerState.pageType;
            }
            if (targetPage != -1 && (activity.forcePageSync || viewerState.columns != targetPage)) {
                applyCurrentPage(targetPage);
            }

            // Compared with the previous pass, not with viewerState, so the submit state and page
            // event refresh once per new target, for example last 4 and target 5. A target of -1
            // also counts as a change from a real page.
            boolean pageChanged = (lastPage != targetPage) || activity.forcePageSync;
            lastPage = targetPage;
            if (pageChanged) {
                boolean submitEnabled = isPageSelectedAndVisible(viewerState.columns);
                if (callback != null) {
                    callback.setSubmitEnabled(submitEnabled);
                }
                QuestionUtils.postPageEvent(viewerState.columns, viewerState.columns);
            }

            if (callback != null) {
                // The answer report holds the selected pages that isPageActive accepts, plus the
                // current page as a list of at most one entry.
                HashSet<Integer> visibleSelections = new HashSet<>();
                for (Integer selectedPage : selectedPages) {
                    if (CollectionHelper.isPageActive(viewerState.bookId, selectedPage, viewerState.isSpread, viewerState.scrollX)) {
                        visibleSelections.add(selectedPage);
                    }
                }

                ArrayList<Integer> currentVisiblePages = new ArrayList<>();
                if (CollectionHelper.isPageActive(viewerState.bookId, viewerState.columns, viewerState.isSpread, viewerState.scrollX)) {
                    currentVisiblePages.add(viewerState.columns);
                }
                callback.onAnswersChanged(visibleSelections, currentVisiblePages);
            }
            // Cleared at the end so a forced sync affects this pass only.
            activity.forcePageSync = false;
        }

        public synchronized void suspendPageViews() {
            for (Integer pageNumber : loadedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView != null) {
                    pageView.suspend();
                }
            }
        }

        public void showPage(int pageNumber) {
            TurningPageItem pageView = getPageView(pageNumber);
            if (pageView != null) {
                pageView.show();
            }
        }

        public void startPageViews() {
            for (Integer pageNumber : loadedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView != null) {
                    pageView.start();
                }
            }
        }

        public synchronized void addLoadedPage(int pageNumber) {
            // getPageView, and with it every loop in this manager, only reaches pages in this set.
            loadedPages.add(pageNumber);
        }

        public synchronized void releasePageViews() {
            for (Integer pageNumber : loadedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView != null) {
                    pageView.release();
                }
            }
        }

        public synchronized void addSelectedPage(int pageNumber) {
            // Adding a selection also resyncs the current page.
            selectedPages.add(pageNumber);
            syncCurrentPage();
        }

        public synchronized void redrawPageViews() {
            for (Integer pageNumber : loadedPages) {
                TurningPageItem pageView = getPageView(pageNumber);
                if (pageView != null) {
                    pageView.redraw();
                }
            }
        }

        public synchronized void reloadPage(int pageNumber) {
            TurningPageItem pageView = getPageView(pageNumber);
            if (pageView != null) {
                pageView.reload();
            }
        }

        public synchronized void removeLoadedPage(int pageNumber) {
            // Also drops the rendered mark, so a page loaded again is detached again on the next
            // updatePages.
            loadedPages.remove(pageNumber);
            renderedPages.remove(pageNumber);
        }
    }
}
