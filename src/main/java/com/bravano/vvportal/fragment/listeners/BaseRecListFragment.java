/*
 * Serves as the base for a recycler-list page hosted by BookStoreActivity: it requests page data,
 * shows it through a PageAdapter, and keeps journal flags and per-id scroll positions across
 * recreation. Data moves by broadcasts: loadPageData requests on the executor when the cache is
 * expired, a "page_data_success" broadcast tagged with requestTag makes the fragment send
 * "get_rec_data", and the tagged "return_page_data" reply makes it read the page's channels from
 * the activity's cache and hand them to the adapter. requestTag suffixes the instance-specific
 * actions and keys request cancelling and the cached positions. Subclasses call bindViews before
 * initListeners, and setupPageParams before setupRecyclerView, because the adapter is created from
 * pageId.
 */
package com.bravano.vvportal.fragment.listeners;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.pay.PaySuccessEvent;
import com.bravano.vvportal.imageload.PageChangeListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.shelf.ListItemAnimator;
import com.bravano.vvportal.shelf.adapter.PageAdapter;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util.AppTypeChecks;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseRecListFragment extends ScrollStateFragment implements PageChangeListener {
    public BookStoreActivity activity;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected PageAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected SuperTitleBar titleBar;

    /**
     * Maps an id to the position reported by onPageScrolled; it is read from the activity's page
     * data cache under requestTag and written back there in onSaveInstanceState.
     */
    protected SparseIntArray pagePositions;

    protected boolean useCompactLayout;
    protected boolean allowLandscape;
    protected boolean showBookCover;
    /**
     * A pageType of -2 selects onRefreshRequested for pulls and the pageId/force variant of the
     * cache-expiry check.
     */
    int pageType;
    int pageId;
    private int channelAppId;

    public int currentPosition;

    protected String requestTag;

    private int subType;

    private PageDataReceiver receiver;

    // 期刊（带栏目）：期刊包含栏目
    public boolean journalWithSeries;
    // 期刊（带栏目）：是否期刊最后一期
    public boolean journalLastPage;
    // 是否期刊
    public boolean journal;

    /**
     * Set from pageId 1 and 3 in setupPageParams; only while one is true does onPageChanged update
     * journalLastPage.
     */
    private boolean isTypeOneMode;
    private boolean isTypeThreeMode;

    /**
     * Clears both flags and then sets journal only when the first channel has type 15.
     * journalWithSeries also needs a type-14 section at the last index or, with two or more
     * sections, at index 0. Example: section types [14, 3] give a last type of 3, so index 0 is
     * checked and matches. A single section of type 3 leaves only journal true. journalLastPage is
     * left as it was.
     */
    private void updateJournalState(ArrayList<Channel> data) {
        journalWithSeries = false;
        journal = false;

        if (!data.isEmpty()) {
            Channel channel = data.get(0);
            if (channel.type != 15) {
                return;
            }

            journal = true;

            if (channel.sections.isEmpty()) {
                return;
            }
            Series series = channel.sections.get(channel.sections.size() - 1);
            if (series == null || series.type != 14) {
                if (channel.sections.size() <= 1) {
                    return;
                }
                series = channel.sections.get(0);
                if (series == null || series.type != 14) {
                    return;
                }
            }

            journalWithSeries = true;
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast throws ClassCastException when the fragment is attached to any other activity
        // type.
        activity = (BookStoreActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useCompactLayout = AppTypeChecks.isTypeOne();
        allowLandscape = AppTypeChecks.isTypeFour();
        showBookCover = AppTypeChecks.isTypeThreeOrFive();
        // Must run before registerPageReceiver, since several action names are built from
        // requestTag.
        restoreState(savedInstanceState);
        registerPageReceiver();
        EventBus.getDefault().register(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // The class name plus the current millis gives each new instance of the same subclass
            // distinct action names.
            requestTag = getClass().getSimpleName() + System.currentTimeMillis();
        } else {
            // Reusing the saved tag lets loadPagePositions find the positions cached under it
            // before recreation.
            requestTag = savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
            journalWithSeries = savedInstanceState.getBoolean("KEY_JOURNAL_WITH_SERIES", false);
            journal = savedInstanceState.getBoolean("KEY_JOURNAL", false);
            journalLastPage = savedInstanceState.getBoolean("KEY_JOURNAL_LAST_PAGE", false);
        }
    }

    private void registerPageReceiver() {
        receiver = new PageDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("return_page_data" + requestTag);
        intentFilter.addAction("page_data_success" + requestTag);
        intentFilter.addAction("page_data_fail" + requestTag);
        intentFilter.addAction("has_get_book_detail");
        intentFilter.addAction("global_login_notify");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("quit_viewer");
        intentFilter.addAction("update_item_success");
        intentFilter.addAction("update_item_list_success");
        intentFilter.addAction("quit_service_activity");
        intentFilter.addAction("app_get_app_info_success" + requestTag);
        // Only the three page-data actions and the app-info action carry the tag; the rest reach
        // every instance that registered them.
        BroadcastHelper.registerReceiver(receiver, intentFilter);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initListeners(View view) {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // This application-wide flag stays set until stopRefresh runs on the success or
            // failure path.
            VVPApplication.instance.isPullRefreshing = true;
            if (pageType == -2) {
                onRefreshRequested();
            } else {
                // Passing false skips the cache check, so a pull on a normal page always requests
                // new data.
                reloadData(false);
            }
            AppInitHelper.fetchRemoteInit(requestTag, requestTag);
        });
        recyclerView.addOnScrollListener(new ScrollListener(this));
        titleBar.setTitleClickListener(new TitleBarListener(this));
        // Returning true consumes every touch event that reaches the root view itself.
        view.setOnTouchListener((v, event) -> true);
    }

    protected void bindViews(View container, int refreshLayoutId, int recyclerViewId, int titleBarId) {
        refreshLayout = container.findViewById(refreshLayoutId);
        recyclerView = container.findViewById(recyclerViewId);
        titleBar = container.findViewById(titleBarId);
    }

    @Override
    public void onPageChanged(int lastPosition, boolean isLastPos) {
        if (isTypeOneMode || isTypeThreeMode) {
            journalLastPage = isLastPos;
            activity.updateJournalViews(true);
        }
    }

    protected abstract void refreshAppInfo();

    protected void setupPageParams(int pageId, int pageType, int channelAppId, int subType, int currentPosition) {
        setCurrentPosition(currentPosition);
        this.pageId = pageId;
        this.subType = subType;
        this.pageType = pageType;
        this.channelAppId = channelAppId;
        isTypeOneMode = pageId == 1;
        isTypeThreeMode = pageId == 3;
    }

    protected void loadPagePositions() {
        // Null when nothing was cached under this tag, for example on first creation.
        this.pagePositions = activity.getPageDataCache().getSeriesFlags(requestTag);
        if (this.pagePositions == null) {
            this.pagePositions = new SparseIntArray();
        }
    }

    @Override
    public void onPageScrolled(int position, int id) {
        // Later reports for the same id overwrite earlier ones; loadPagePositions must have run
        // first, since pagePositions is otherwise null.
        pagePositions.put(id, position);
    }

    protected void setupRecyclerView() {
        adapter = createAdapter(pageId);
        recyclerView.setItemAnimator(new ListItemAnimator());
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The search button is made clickable only when currentPosition is not -1; it is never
        // made unclickable here.
        updateSearchButton(currentPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_FRAG_VOLLEY_TAG", requestTag);
        outState.putBoolean("KEY_JOURNAL_WITH_SERIES", journalWithSeries);
        outState.putBoolean("KEY_JOURNAL_LAST_PAGE", journalLastPage);
        outState.putBoolean("KEY_JOURNAL", journal);
        // pagePositions are kept in the activity's cache rather than in the Bundle, keyed by the
        // tag saved just above.
        activity.getPageDataCache().putSeriesFlags(requestTag, pagePositions);
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        // Cancels any outstanding requests made under this fragment's tag.
        VVPApplication.instance.cancelRequests(requestTag);
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // After detach activity is null, which onDataLoadFailed checks before touching the host.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resume();
        }
    }

    protected abstract void openPage(String title);

    protected abstract void onTabOpened();

    protected abstract void onTabReselected();

    protected abstract PageAdapter createAdapter(int pageId);

    protected abstract void onTabClosed();

    /**
     * Fails at once when there is no network; otherwise the database check and request run on the
     * application executor. With useCache false, no cache check is needed. Results arrive through
     * DataCallback, which is built with this fragment and force.
     */
    protected void loadPageData(boolean useCache, int force) {
        if (ApiClient.isNetworkAvailable()) {
            VVPApplication.instance.executor.execute(() -> {
                BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                try {
                    boolean isCacheExpired = pageType == -2
                            ? (!useCache || ApiClient.isCacheExpired(bookshelfAccessor, pageType, pageId, force))
                            : (!useCache || ApiClient.isCacheExpired(bookshelfAccessor, pageType));
                    if (isCacheExpired) {
                        // Chooses the request code: pageId alone, or the app identifier and pageId
                        // joined by a comma, e.g. pageId 7 gives "<identifier>,7".
                        String code = AppTypeChecks.isSaltValid(force)
                                ? String.valueOf(pageId)
                                : VVPApplication.instance.appInfo.appIdentifier + "," + pageId;
                        ApiClient.loadPageData(requestTag, code, force, new DataCallback(this, force));
                    }
                } catch (Exception e) {
                    // A failure on the worker thread is reported through onDataLoadFailed, which
                    // moves the UI work to the main thread.
                    onDataLoadFailed();
                    ErrorLogger.log(e);
                } finally {
                    // Runs on every path, including after an exception, so each getAccessor call
                    // is matched by a release.
                    BookshelfDbManager.getInstance().release();
                }
            });
        } else {
            onDataLoadFailed();
        }
    }

    void onDataLoadFailed() {
        // The local copy keeps the posted runnable on the same host even if onDetach later nulls
        // the field.
        BookStoreActivity host = activity;
        if (host != null) {
            host.runOnUiThread(() -> {
                host.onLoadFailed();
                stopRefresh();
            });
        }
    }

    /**
     * Called for pulls when pageType is -2; the default does nothing.
     */
    protected void onRefreshRequested() {
    }

    protected void reloadData(boolean useCache) {
        loadPageData(useCache, 1524710833);
    }

    protected abstract void onDataUpdated();

    private void onPageDataReady() {}

    /**
     * Handles the reply to get_rec_data: it reads the page's channels from the activity cache and
     * treats null as an empty list. It then updates the position, search button and journal flags
     * before the adapter gets the data.
     */
    private void onReturnPageData(Intent intent) {
        boolean needClearPagerPosition = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        boolean needScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        ArrayList<Channel> returnData = activity.getPageDataCache().getPageBooks(pageId);
        if (returnData == null)
            returnData = new ArrayList<>();
        stopRefresh();

        // Scrolling is dropped when the adapter held nothing before this data arrived.
        if (adapter.getCount() == 0) {
            needScrollRv = false;
        }

        if (!returnData.isEmpty()) {
            Channel firstChannel = returnData.get(0);
            // The first channel's pageCount becomes currentPosition.
            setCurrentPosition(firstChannel.pageCount);
            updateSearchButton(currentPosition);
        }
        updateJournalState(returnData);
        onPageDataReady();

        adapter.setData(returnData, needClearPagerPosition);

        if (needScrollRv || resetScrollPosition) {
            int position = consumeScrollPosition();
            // Posting defers the scroll until after the adapter has taken the new data; the null
            // check covers a layout manager that was never created.
            recyclerView.post(() -> {
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
        onDataUpdated();
    }

    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    private void stopRefresh() {
        // Clears the flag set when a pull began and ends the refresh animation, on both the
        // success and failure paths.
        VVPApplication.instance.isPullRefreshing = false;
        refreshLayout.finishRefresh();
    }

    private void reloadPageData() {
        // Resets the scroll target to the top, then asks for database data, cleared pager
        // positions and a scroll.
        setScrollPosition(0);
        sendGetRecDataBroadcast(true, true, true);
    }

    private void updateSearchButton(int currentPosition) {
        if (currentPosition != -1) {
            titleBar.setBtnSearchClickable(true);
        }
    }

    /**
     * Sent by LocalBroadcastManager; the three flags and the tag, pageId and channelAppId travel
     * as extras.
     */
    protected void sendGetRecDataBroadcast(boolean loadData, boolean resetPagePosition, boolean needScroll) {
        Intent intent = new Intent("get_rec_data");
        intent.putExtra("WHETHER_GET_DB_DATA", loadData);
        intent.putExtra("WHETHER_CLEAR_PAGER_POSITION", resetPagePosition);
        intent.putExtra("WHETHER_SCROLL_RV", needScroll);
        intent.putExtra("PAGE_DATA_PAGE_VOLLEY_TAG", requestTag);
        intent.putExtra("PAGE_DATA_ID", pageId);
        intent.putExtra("CHANNEL_APP_ID", channelAppId);
        LocalBroadcastManager.getInstance(VVPApplication.instance).sendBroadcast(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        reloadPageData();
    }

    /**
     * Dispatches broadcasts by action; the tagged actions only match broadcasts meant for this
     * instance.
     */
    class PageDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("quit_viewer") || action.equals("has_get_book_detail")
                        || action.equals("update_item_success") || action.equals("update_item_list_success")
                        || action.equals("quit_service_activity")) {
                    if (action.equals("update_item_list_success")) {
                        // Skips the update when its PAGE_DATA_ID equals this page's own pageId; a
                        // missing extra reads as -1.
                        int isFromFragment = intent.getIntExtra("PAGE_DATA_ID", -1);
                        if (isFromFragment == pageId) {
                            return;
                        }
                    }
                    // Refetches from the database without clearing pager positions or scrolling.
                    sendGetRecDataBroadcast(true, false, false);
                } else if (action.equals("page_data_success" + requestTag)) {
                    // New data from the network puts the list back at the top with cleared pager
                    // positions, and BroadcastHelper.sendRecRefreshData is also called.
                    setScrollPosition(0);
                    sendGetRecDataBroadcast(true, true, true);
                    BroadcastHelper.sendRecRefreshData();
                } else if (action.equals("page_data_fail" + requestTag)) {
                    onDataLoadFailed();
                } else if (action.equals("return_page_data" + requestTag)) {
                    onReturnPageData(intent);
                } else if (action.equals("global_login_notify") || action.equals("logout_success")) {
                    reloadPageData();
                } else if (action.contentEquals("app_get_app_info_success" + requestTag)) {
                    refreshAppInfo();
                }
            }
        }
    }
}
