package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.course.ui.CourseSelectFragment;
import com.bravano.vvportal.data.event.MediaTaskConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.fragment.data.DataFragment;
import com.bravano.vvportal.fragment.listeners.RecommendFragment;
import com.bravano.vvportal.imageload.ActivityDataListener;
import com.bravano.vvportal.imageload.ContentOpenListener;
import com.bravano.vvportal.imageload.ItemClickListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.CourseInfo;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.model.holder.ModelHolder;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.personal.PureWebSwitchMainEvent;
import com.bravano.vvportal.player.state.CourseStateParam;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.shelf.BookShelfFragment;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.FragmentNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// The main screen: runs the app's start (device token, member, app config) and then shows the pages
// of the app config as tabs: the home feed, the channel page, the bookshelf and the personal page.
public class BookStoreActivity extends BaseActivity implements ItemClickListener, ContentOpenListener,
        ActivityDataListener, RefreshListener {
    private static final String TAG_DATA = "TAG_DATA_FRAGMENT";
    private static final String KEY_INIT_TAG = "KEY_INIT_TAG";
    private static final String KEY_TAB = "KEY_TAB";
    private static final int PAGE_HOME = 6;
    private static final int PAGE_CHANNEL = 4;
    private static final int PAGE_BOOKSHELF = 3;
    private static final int PAGE_PERSONAL = 1;

    private DataFragment dataFragment;
    private String initTag;
    private InitReceiver initReceiver;
    private LinearLayout tabBar;
    private TextView statusView;
    private ViewGroup container;
    private final int[] tabPages = {PAGE_HOME, PAGE_CHANNEL, PAGE_BOOKSHELF, PAGE_PERSONAL};
    private int currentTab = -1;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);
        container = findViewById(R.id.fl_book_store_container);
        tabBar = findViewById(R.id.ll_book_store_tabs);
        statusView = findViewById(R.id.tv_book_store_status);
        statusView.setOnClickListener(v -> {
            if (!started) {
                startInit();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        if (getPageDataCache() == null) {
            dataFragment = new DataFragment();
            fm.beginTransaction().add(dataFragment, TAG_DATA).commitNow();
        }

        if (getIntent().getBooleanExtra("START_FROM_NOTIFICATION", false)) {
            VVPApplication.instance.clearPushMessages();
        }
        initTag = savedInstanceState == null ? getClass().getSimpleName() + System.currentTimeMillis()
                : savedInstanceState.getString(KEY_INIT_TAG);
        registerInitReceiver();
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            startInit();
        } else {
            started = true;
            showTabs(savedInstanceState.getInt(KEY_TAB, 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_INIT_TAG, initTag);
        outState.putInt(KEY_TAB, Math.max(currentTab, 0));
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregisterReceiver(initReceiver);
        EventBus.getDefault().unregister(this);
        VVPApplication.instance.cancelRequests(initTag);
        super.onDestroy();
    }

    private void registerInitReceiver() {
        initReceiver = new InitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_INIT_TOKEN_SUCCESS" + initTag);
        filter.addAction("APP_INIT_MEMBER_SUCCESS" + initTag);
        filter.addAction("APP_INIT_NET_FAIL" + initTag);
        filter.addAction("APP_INIT_SERVER_FAIL" + initTag);
        filter.addAction("app_get_app_info_success" + initTag);
        filter.addAction("app_get_app_info_fail" + initTag);
        BroadcastHelper.registerReceiver(initReceiver, filter);
    }

    // The device token first (unless one is kept), then the member, then the app config.
    private void startInit() {
        showStatus(R.string.store_loading);
        StatisticTracker.upload();
        if (TextUtils.isEmpty(VVPApplication.instance.appInfo.token)) {
            AppInitHelper.startSignedRequest(initTag, System.currentTimeMillis() / 1000, initTag);
        } else {
            loadMember();
        }
    }

    private void loadMember() {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                AppDataDao.getInstance().loadClientSettings(accessor);
                if (AppInitHelper.loadCachedAppInfo(accessor, initTag, initTag, false)) {
                    runOnUiThread(this::loadAppConfig);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                runOnUiThread(() -> showStatus(R.string.store_init_fail));
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    private void loadAppConfig() {
        AppInitHelper.fetchRemoteInit(initTag, initTag);
    }

    private void onInitDone() {
        if (started) {
            return;
        }
        started = true;
        showTabs(0);
    }

    private void showStatus(int resId) {
        statusView.setText(resId);
        statusView.setVisibility(View.VISIBLE);
    }

    private String pageName(int pageId) {
        switch (pageId) {
            case PAGE_HOME:
                return AppPrefs.getPageRecName();
            case PAGE_CHANNEL:
                return AppPrefs.getPageDisName();
            case PAGE_PERSONAL:
                return AppPrefs.getPagePerName();
            default:
                return AppPrefs.getPageBsName();
        }
    }

    private void showTabs(int selected) {
        statusView.setVisibility(View.GONE);
        tabBar.removeAllViews();
        for (int i = 0; i < tabPages.length; i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_book_store_tab, tabBar, false);
            tab.setText(pageName(tabPages[i]));
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index));
            tabBar.addView(tab);
        }
        selectTab(selected);
    }

    private void selectTab(int index) {
        if (index == currentTab) {
            reselectTab();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        String tag = "TAB_" + tabPages[index];
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null || !fragment.isAdded()) {
            fragment = tabPages[index] == PAGE_BOOKSHELF ? new BookShelfFragment()
                    : tabPages[index] == PAGE_PERSONAL ? PersonalFragment.newInstance()
                    : RecommendFragment.newInstance(tabPages[index], pageName(tabPages[index]));
            fm.beginTransaction().replace(R.id.fl_book_store_container, fragment, tag).commitNow();
        }
        currentTab = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
    }

    public DataFragment getPageDataCache() {
        if (dataFragment == null) {
            dataFragment = (DataFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATA);
        }
        return dataFragment;
    }

    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // the course page records its close when it is left (its title's back, the back key)
            Fragment top = fm.findFragmentById(R.id.fl_book_store_container);
            if (top instanceof CourseSelectFragment) {
                ((CourseSelectFragment) top).reportPageLeave();
            }
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    public void onLoadFailed() {
        if (!ApiClient.isNetworkAvailable()) {
            showNetworkError();
        } else {
            showLoadError();
        }
    }

    public void onVideoTouchStart() {
        container.requestDisallowInterceptTouchEvent(true);
    }

    public void onVideoTouchEnd() {
        container.requestDisallowInterceptTouchEvent(false);
    }

    // Journal pages keep the tab bar shown when they reach a page, so the other pages stay reachable.
    public void updateJournalViews(boolean show) {
        tabBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void openPage(String title, int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_book_store_container);
        if (fragment instanceof RecommendFragment) {
            ((RecommendFragment) fragment).setScrollPosition(Math.max(position, 0));
        }
    }

    public void openTab() {
        popFragment();
    }

    public void reselectTab() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_book_store_container);
        if (fragment instanceof RecommendFragment) {
            ((RecommendFragment) fragment).refresh();
        } else if (fragment instanceof BookShelfFragment) {
            ((BookShelfFragment) fragment).reload();
        }
    }

    // Reloads the bookshelf page, when it is shown.
    public void refreshBookSet() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_book_store_container);
        if (fragment instanceof BookShelfFragment) {
            ((BookShelfFragment) fragment).reload();
        }
    }

    // Redraws the bookshelf rows after their download or purchase state changed.
    public void refreshBookSetStatus() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_book_store_container);
        if (fragment instanceof BookShelfFragment) {
            ((BookShelfFragment) fragment).refreshRows();
        }
    }

    public void closeTab() {
        closeCurrentPopup();
    }

    public void openSearch() {
        FragmentNavigator.showSearch(getSupportFragmentManager(), null, R.id.fl_book_store_container, this, 0);
    }

    @Override
    public void onItemClick(Book2 item) {
        if (StatusChecks.isMicroLib(item.type) || StatusChecks.isCourse(item.type)) {
            BookOpener.getInstance().openBookInfo(this, item);
        } else {
            FragmentNavigator.showBookDetail(getSupportFragmentManager(), item.id, item.type, item.description, null,
                    R.id.fl_book_store_container, null, this, this, this);
        }
    }

    @Override
    public void onContentOpen(int contentType, String bookIds, int channelId, String tag, int tagIndex, String value, Channel channel) {
        if (channel.sections == null) {
            return;
        }
        for (Series series : channel.sections) {
            if (series != null && TextUtils.equals(series.displayName, value) && series.bookList != null
                    && !series.bookList.isEmpty()) {
                onItemClick(series.bookList.get(0));
                return;
            }
        }
    }

    // A channel's title row opens its "more" list (its series); a channel without series reloads the page.
    @Override
    public void onDataLoaded(Channel channel) {
        if (channel.sections != null && !channel.sections.isEmpty()) {
            FragmentNavigator.showMoreColumn(getSupportFragmentManager(), R.id.fl_book_store_container, channel, false);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_book_store_container);
        if (fragment instanceof RecommendFragment) {
            ((RecommendFragment) fragment).refresh();
        }
    }

    @Override
    public void onDataLoaded(Annotation annotation) {
    }

    // A course opened from the store or the shelf shows its units (CourseSelectFragment).
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaTask(MediaTaskConfig config) {
        if (config.source != null) {
            FragmentNavigator.showCourseCard(getSupportFragmentManager(), config.source, R.id.fl_book_store_container,
                    new CourseStateParam(config.mediaSource, config.endPosition, config.mode));
        }
    }

    // A course tapped in the classroom shows its details.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomCourse(ModelHolder holder) {
        CourseInfo course = holder.model;
        FragmentNavigator.showCourseDetail(getSupportFragmentManager(), course.bookId, course.bookType, course.courseName, null,
                R.id.fl_book_store_container, null, null, null, null);
    }

    // The study-point page's "switch to the main page".
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSwitchMain(PureWebSwitchMainEvent event) {
        selectTab(0);
    }

    @Override
    public void onRefresh() {
        reselectTab();
    }

    class InitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("APP_INIT_TOKEN_SUCCESS" + initTag)) {
                loadMember();
            } else if (action.equals("APP_INIT_MEMBER_SUCCESS" + initTag)) {
                loadAppConfig();
            } else if (action.equals("app_get_app_info_success" + initTag)
                    || action.equals("app_get_app_info_fail" + initTag)) {
                onInitDone();
            } else if (action.equals("APP_INIT_NET_FAIL" + initTag)) {
                showStatus(R.string.base_network_error);
            } else if (action.equals("APP_INIT_SERVER_FAIL" + initTag)) {
                showStatus(R.string.store_init_fail);
            }
        }
    }
}
