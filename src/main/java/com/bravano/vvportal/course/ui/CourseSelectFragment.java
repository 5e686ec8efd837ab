/*
 * Shows one course unit at a time as a pager of lesson pages, and lets the user move between
 * lessons, step to the neighbouring unit, and open the unit menu, the options, favourites or a
 * lesson card. On creation it reads the book and an optional starting selection from its
 * arguments. It then loads the course tree and the saved lesson record from the local databases on
 * an io thread, and renders the unit picked by unitIndex and lessonIndex back on the main thread.
 * Those two fields are the shared position: page changes, unit buttons, menu selections and state
 * restore all write them, and each page change saves them to the lesson record. EventBus events
 * drive the menu, options and card screens, so registration in onCreateView is paired with
 * unregistration in onDestroyView.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.coursecache.CourseFileHelper;
import com.bravano.vvportal.coursecache.dao.LessonRecord;
import com.bravano.vvportal.coursecache.dao.LessonRecordDao;
import com.bravano.vvportal.coursecache.event.CourseMenuReturnEvent;
import com.bravano.vvportal.data.event.DownloadRequest;
import com.bravano.vvportal.coursecache.event.FavClickEvent;
import com.bravano.vvportal.data.event.MediaTaskState;
import com.bravano.vvportal.coursecache.event.MenuClickEvent;
import com.bravano.vvportal.coursecache.event.OptCancelEvent;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.model.holder.ReferenceHolder;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.util.PlaylistUtils;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util2.FragmentNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseSelectFragment extends BaseFragment {
    SuperTitleBar stb;
    View rootView;
    RoundRectProgressBar pb;
    TextView tvProgress;
    View pbLoading;
    View ivLeft;
    View ivRight;
    TextView tvLeft;
    TextView tvRight;

    FlexibleViewPager pager;
    View loadLeft;
    View loadRight;
    TextView tvLoadLeft;
    TextView tvLoadRight;

    View mPuppet;

    public int pagerPadding;

    private Unbinder unbinder;
    private io.reactivex.disposables.CompositeDisposable disposables;

    private Book2 book;
    private MediaPlaylist courseInfo;
    private MediaPlaylist menuCourseInfo;

    /**
     * Explicit starting position from the arguments; -1 means no position was given.
     */
    private int selectedUnitIndex;
    private int selectedLessonIndex;
    /**
     * Index of the shown unit in courseInfo.units. It comes from saved state, the explicit
     * selection, the stored lesson record, or unit navigation, and it is saved on each page
     * change.
     */
    private int unitIndex;

    /**
     * Index of the shown page within the current unit; it is also the pager item selected after
     * each rebuild.
     */
    private int lessonIndex;
    /**
     * Visit start in epoch seconds. It is kept across recreation so both visit reports use the
     * same start.
     */
    private long startTime;
    /**
     * Zero until data loads, so hasNextUnit and hasPreviousUnit both report false before the first
     * render.
     */
    private int unitCount;
    private int lessonCount;

    private MediaItem selectedUnit;
    private MediaItem currentUnit;

    private Handler handler;
    private AlphaAnimation fadeIn;

    /**
     * Cached lesson record for this course and member. It is loaded on the io thread and then
     * updated in place by saveCardRecord rather than reloaded.
     */
    private LessonRecord cardRecord;

    private PageSelectListener pageListener;

    /**
     * True only until the menu is first requested; showMenu hands it to the menu fragment and then
     * clears it.
     */
    private boolean isMenuPending = true;
    public boolean isFirstLoad = true;
    private boolean releasing;

    BaseActivity activity;

    /**
     * The unit and the two indices are optional as a group: loadData uses them only when the unit
     * is non-null and both indices are not -1.
     */
    public static CourseSelectFragment newInstance(Book2 book, MediaItem unit, int unitRealIndex, int lessonIndex) {
        Bundle args = new Bundle();
        args.putSerializable("2", book);
        args.putSerializable("USER_SELECT", unit);
        args.putSerializable("USER_SELECT_UNIT", unitRealIndex);
        args.putSerializable("USER_SELECT_LESSON", lessonIndex);

        CourseSelectFragment f = new CourseSelectFragment();
        f.setArguments(args);
        return f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // A restored fragment keeps the indices saved in onSaveInstanceState instead of applying
        // the arguments or the stored record.
        isFirstLoad = savedInstanceState == null;
        EventBus.getDefault().register(this);

        // Loading starts before initViews, which is still in time. The load result reaches the
        // main thread only through a 300 ms postDelayed, so pageListener and fadeIn exist before
        // showCurrentUnit runs.
        startLoading();
        initFadeAnimation();
        initViews();

        // Consume all touches so they do not fall through to views below this fragment.
        view.setOnTouchListener((v, event) -> true);

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a BaseActivity; any other host makes this cast throw.
        activity = (BaseActivity) getActivity();
    }

    private void readArguments() {
        Bundle args = getArguments();
        book = (Book2) args.getSerializable("2");
        selectedUnit = (MediaItem) args.getSerializable("USER_SELECT");
        selectedUnitIndex = args.getInt("USER_SELECT_UNIT", -1);
        selectedLessonIndex = args.getInt("USER_SELECT_LESSON", -1);
        // The Handler is bound to the looper of the thread calling onCreate, which is the main
        // thread. The delayed rendering and page restore therefore run there.
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        restoreState(savedInstanceState);

        // The visit is reported only on a fresh creation, so a configuration change does not count
        // as a second entry.
        if (savedInstanceState == null) {
            reportPageEnter();
        }
    }

    private void reportPageEnter() {
        if (book != null) {
            StatisticTracker.trackBookVisit(true,
                    book.id,
                    book.companyId,
                    0,
                    startTime,
                    book.bookType,
                    book.permissions,
                    1,
                    book.getPurchaseType());
            PointIntentService.reportPoint(12, 0L);
        }
    }

    /**
     * Uses the same startTime as the entry report, including one restored after recreation.
     */
    public void reportPageLeave() {
        if (book != null) {
            StatisticTracker.trackBookVisit(false,
                    book.id,
                    book.companyId,
                    0,
                    startTime,
                    book.bookType,
                    book.permissions,
                    1,
                    book.getPurchaseType());
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lessonIndex = savedInstanceState.getInt("1");
            unitIndex = savedInstanceState.getInt("3");
            startTime = savedInstanceState.getLong("4");
        } else {
            // Seconds, not milliseconds, matching the value passed to trackBookVisit.
            startTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * firstTime allows one remote fetch when the course is not yet in the local database. The
     * reload after that fetch passes false, so a second miss cannot start another request.
     */
    private void loadData(final boolean firstTime) {
        disposables.add(io.reactivex.Completable.create(observableEmitter -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                courseInfo = BookDao.getInstance().queryMultimediaBookFull(viewerAccessor, book.id, 10, false,
                        false, false);
                // With no local course data, completion still fires. The delayed callback then
                // hides the spinner, and showCurrentUnit does nothing because courseInfo is null.
                if (courseInfo == null) {
                    if (firstTime) {
                        fetchBookInfo();
                    }
                    observableEmitter.onComplete();
                    return;
                }

                // The first query fills courseInfo, whose units are then passed to
                // PlaylistUtils.buildTree. The second query, which differs only in its last flag,
                // supplies menuCourseInfo for the menu fragment.
                PlaylistUtils.buildTree(courseInfo.units, true);
                menuCourseInfo = BookDao.getInstance().queryMultimediaBookFull(viewerAccessor, book.id, 10, false,
                        false, true);

                cardRecord = CourseCardDatabase.getInstance(activity)
                        .lessonRecordDao().findRecord(courseInfo.id, VVPApplication.instance.member.id);

                // On first load, an explicit selection wins over the last saved position.
                if (isFirstLoad) {
                    // A complete explicit selection wins; otherwise the stored record's unitIndex
                    // and pageIndex are used; otherwise the indices stay at their defaults of 0.
                    if (selectedUnit != null && selectedUnitIndex != -1 && selectedLessonIndex != -1) {
                        unitIndex = selectedUnitIndex;
                        lessonIndex = selectedLessonIndex;
                    } else if (cardRecord != null) {
                        unitIndex = cardRecord.unitIndex;
                        lessonIndex = cardRecord.pageIndex;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The accessor is released in finally, so it is released on the early return, on
                // success and on any exception.
                ViewerDbManager.getInstance().release();
            }
            observableEmitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> handler.postDelayed(() -> {
            pbLoading.setVisibility(View.GONE);
            showCurrentUnit();
        }, 300), ErrorLogger::log));
    }

    /**
     * Runs on the io thread from loadData. A missing network or a throwing request shows the
     * network error. A successful request is answered through CourseSelectDataCallback, and
     * onGetBookInfo then reloads.
     */
    private void fetchBookInfo() {
        boolean showError = true;
        if (ApiClient.isNetworkAvailable()) {
            try {
                ApiClient.requestBookInfo(false, book.companyId, book.companyIdentifier, book.identifier, book.id,
                        null, new CourseSelectDataCallback(this));
                showError = false;
            } catch (Exception ignore) {
            }
        }
        if (showError) {
            activity.showNetworkError();
        }
    }

    void onBookInfoResult(boolean success) {
        // Intentionally empty.
    }

    private void showCurrentUnit() {
        // The listener is detached while the adapter is replaced and the item restored. This stops
        // those pager changes from overwriting lessonIndex or saving a record mid-rebuild.
        pager.removeOnPageChangeListener(pageListener);
        if (courseInfo != null && courseInfo.units != null) {
            if (courseInfo.source != null) {
                rootView.setBackgroundColor(courseInfo.source.colorValue);
            }

            unitCount = courseInfo.units.size();
            // An out-of-range unitIndex, or a unit with null children, leaves the current pager
            // untouched.
            if (unitIndex < unitCount) {
                currentUnit = courseInfo.units.get(unitIndex);
                if (currentUnit.children != null) {
                    // A unit shows one page per child and its title. Any other item is treated as
                    // a single page with an empty title.
                    if (currentUnit.isUnit()) {
                        lessonCount = currentUnit.children.size();
                        stb.setTitle(currentUnit.title);
                    } else {
                        lessonCount = 1;
                        stb.setTitle("");
                    }
                    updateProgress(lessonIndex, lessonCount);
                    tvLeft.setText(getString(R.string.pre_unit));
                    tvRight.setText(getString(R.string.next_unit));

                    pager.setAdapter(new CourseSelectPagerAdapter(getChildFragmentManager(), currentUnit, book));
                    pager.startAnimation(fadeIn);
                    // Deferred to a later main-loop pass after setAdapter. The restored item is
                    // then selected, and only after that is the listener reattached and called
                    // once by hand. This keeps progress and the saved record in step with
                    // lessonIndex even when the item did not change.
                    handler.post(() -> {
                        pager.setCurrentItem(lessonIndex);

                        pager.addOnPageChangeListener(pageListener);
                        pageListener.onPageSelected(lessonIndex);

                        updateLoadHints(R.string.course_select_release_left,
                                R.string.course_select_release_right);
                    });
                }
            }
        }
    }

    /**
     * Converts the zero-based index to one-based. For example, lessonIndex 2 of 8 lessons shows 3
     * and 8 and sets the bar to 3 * 100 / 8 = 37.5.
     */
    private void updateProgress(int index, int lessonCount) {
        index++;
        tvProgress.setText(String.format(getString(R.string.course_unit_progress), index, lessonCount));
        pb.setProgress(index * 100f / lessonCount);
    }

    /**
     * Runs on the shared executor and reads unitIndex and lessonIndex when it executes, not when
     * it was scheduled. The first call creates the record with -1 as its last value; later calls
     * change the same object before writing it.
     */
    private void saveCardRecord() {
        VVPApplication.instance.executor.execute(() -> {
            try {
                LessonRecordDao recordDao = CourseCardDatabase.getInstance(VVPApplication.instance).lessonRecordDao();

                if (cardRecord == null) {
                    cardRecord = new LessonRecord(courseInfo.id, VVPApplication.instance.member.id,
                            unitIndex, lessonIndex, -1);
                } else {
                    cardRecord.unitIndex = unitIndex;
                    cardRecord.pageIndex = lessonIndex;
                }

                recordDao.insertRecords(cardRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each page selection becomes the new lessonIndex, refreshes the progress display and saves
     * the position.
     */
    class PageSelectListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int currentPosition) {
            lessonIndex = currentPosition;
            updateProgress(lessonIndex, lessonCount);
            saveCardRecord();
        }
    }

    private void initFadeAnimation() {
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
    }

    public void onOptClick() {
        FragmentManager fm = getChildFragmentManager();
        // The tag check keeps repeated taps from stacking several option fragments.
        if (fm.findFragmentByTag("OPT") == null) {
            CourseOptionFragment.newInstance().show(fm, "OPT");
        }
    }

    public void onLeftClick() {
        // While the pager is being pulled past an end, the unit buttons are ignored.
        if (!releasing) previousUnit();
    }

    public void onRightClick() {
        if (!releasing) nextUnit();
    }

    // while the pager is pulled past an end, the unit buttons wait for the pull to finish
    final void setReleasing(boolean releasing) {
        this.releasing = releasing;
    }

    /**
     * Example: with unitCount 5, unit 0 has no previous unit and unit 4 has no next unit.
     */
    final boolean hasPreviousUnit() {
        return this.unitIndex > 0;
    }

    final boolean hasNextUnit() {
        return this.unitIndex < this.unitCount - 1;
    }

    private void initPagerLoading() {
        this.pager.setLoadMoreViews(this.loadLeft, this.loadRight);
        this.pager.setOnRefreshListener(new CourseSelectPullListener(this));
    }

    /**
     * left and right are string resources for the pull hints shown when a neighbouring unit
     * exists. At either end the hint switches to course_no_more_data and the button views become
     * INVISIBLE, so the layout keeps their space.
     */
    final void updateLoadHints(int left, int right) {
        if (this.hasPreviousUnit()) {
            this.tvLoadLeft.setText(left);
            this.tvLeft.setVisibility(View.VISIBLE);
            this.ivLeft.setVisibility(View.VISIBLE);
        } else {
            this.tvLoadLeft.setText(R.string.course_no_more_data);
            this.tvLeft.setVisibility(View.INVISIBLE);
            this.ivLeft.setVisibility(View.INVISIBLE);
        }

        if (this.hasNextUnit()) {
            this.tvLoadRight.setText(right);
            this.tvRight.setVisibility(View.VISIBLE);
            this.ivRight.setVisibility(View.VISIBLE);
        } else {
            this.tvLoadRight.setText(R.string.course_no_more_data);
            this.tvRight.setVisibility(View.INVISIBLE);
            this.ivRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * No bounds check happens here, and lessonIndex resets to 0 so the new unit opens on its first
     * page. Callers rely on hasNextUnit, hasPreviousUnit or the hidden buttons.
     */
    final void nextUnit() {
        unitIndex++;
        lessonIndex = 0;
        showCurrentUnit();
    }

    final void previousUnit() {
        unitIndex--;
        lessonIndex = 0;
        showCurrentUnit();
    }

    private void initViews() {
        stb.setTitleTextColor(Color.WHITE);
        stb.setTitleClickListener(new CourseSelectBackListener(this));
        // Keeps up to three pages on each side of the current one alive, which the page
        // transformer can animate.
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(true, new CoursePageTransformer());

        pageListener = new PageSelectListener();

        initPagerLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(ReferenceHolder holder) {
        // Only a non-null reference triggers the reload. loadData(false) re-reads the database
        // without starting another fetch.
        if (holder.reference != null) {
            loadData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectUnitClick(MediaTaskState msg) {
        // endPosition is used as the unit index and mode as the lesson index.
        selectUnit(msg.endPosition, msg.mode);
    }

    private void selectUnit(int position, int lesson) {
        closeMenu();
        lessonIndex = lesson;
        // In the same unit only the pager moves, and the attached listener saves the new page. A
        // different unit rebuilds the pager, which then restores lessonIndex.
        if (unitIndex == position) {
            pager.setCurrentItem(lessonIndex);
        } else {
            unitIndex = position;
            showCurrentUnit();
        }
    }

    private void closeMenu() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag("MENU") != null) {
            // Pops the top back-stack entry immediately, which is the menu when it was the last
            // entry added.
            fm.popBackStackImmediate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOptCancel(OptCancelEvent msg) {
        removeOptFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuClick(MenuClickEvent msg) {
        removeOptFragment();
        showMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseMenuReturnClick(CourseMenuReturnEvent msg) {
        closeMenu();
    }

    private void showMenu() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag("MENU") == null) {
            // The menu gets menuCourseInfo, which is still null if loading has not finished.
            CourseDetailMenuFragment xfragment = CourseDetailMenuFragment.newInstance(book, menuCourseInfo, null,
                    isMenuPending);
            FragmentTransaction transaction = FragmentNavigator.createAlphaTransaction(fm);
            transaction.add(R.id.container_course_select_frag, xfragment, "MENU");
            // Adding the menu to the back stack lets closeMenu and handleBack remove it by
            // popping.
            transaction.addToBackStack(null);
            transaction.commit();
        }
        isMenuPending = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavClick(FavClickEvent msg) {
        removeOptFragment();
        openFavCard();
    }

    /**
     * Uses a plain remove with the alpha transaction, so the options fragment is not on the back
     * stack.
     */
    private void removeOptFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("OPT");
        if (fragment != null) {
            FragmentTransaction transaction = FragmentNavigator.createAlphaTransaction(fm);
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Unlike openCourseCard, this passes no page, reveal coordinates or player. The colour is
     * added only when course data with a source has loaded.
     */
    private void openFavCard() {
        Intent intent = new Intent(activity, CourseCardActivity.class);

        intent.putExtra("a1", String.valueOf(System.currentTimeMillis() / 1000));
        intent.putExtra("a9", String.valueOf(book.companyId));
        intent.putExtra("a10", book.companyIdentifier);
        intent.putExtra("a6", book.id);
        intent.putExtra("a11", book.identifier);
        if (courseInfo != null && courseInfo.source != null) {
            intent.putExtra("a8", courseInfo.source.colorValue);
        }
        intent.putExtra("a12", true);

        startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCardAct(DownloadRequest holder) {
        // Items for which isTypeSpecial is true open through CourseFileHelper.openCourseExam
        // instead of the card activity.
        if (holder.player.isTypeSpecial()) {
            CourseFileHelper.openCourseExam(activity, holder.player, holder.source);
            return;
        }
        // The current lessonIndex becomes the starting page. The event's progress and total fields
        // are passed as the reveal coordinates, and its source is passed as the book.
        openCourseCard(lessonIndex, holder.progress, holder.total, holder.source, holder.player, holder.type,
                holder.url);
    }

    /**
     * The book parameter hides the field of the same name, so the intent carries the event's book.
     * The colour, however, comes from this fragment's courseInfo, which must already be loaded
     * with a source.
     */
    private void openCourseCard(int fromPage, int revealX, int revealY, Book2 book, MediaDetail player,
                                int appMediaType, String resourceCode) {
        Intent intent = new Intent(activity, CourseCardActivity.class);

        intent.putExtra("a1", String.valueOf(System.currentTimeMillis() / 1000));
        intent.putExtra("a2", fromPage);
        intent.putExtra("a3", revealX);
        intent.putExtra("a4", revealY);
        intent.putExtra("a9", String.valueOf(book.companyId));
        intent.putExtra("a10", book.companyIdentifier);
        intent.putExtra("a6", book.id);
        intent.putExtra("a11", book.identifier);
        intent.putExtra("a7", player);
        intent.putExtra("a8", this.courseInfo.source.colorValue);
        intent.putExtra("a13", appMediaType);
        intent.putExtra("a14", resourceCode);

        startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // The media open is tracked after the activity starts.
        StatisticTracker.trackMediaOpen(player, book);
    }

    private void startLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("1", lessonIndex);
        outState.putInt("3", unitIndex);
        outState.putLong("4", startTime);
    }

    @Override
    public void onDestroyView() {
        // Cancels the delayed render and the page restore that touch the bound views. It also
        // disposes any running load, then unbinds the views last.
        handler.removeCallbacksAndMessages(null);
        disposables.dispose();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Pops one child back-stack entry, such as the open menu, and returns true. When the stack is
     * empty it returns false so the caller can handle back itself.
     */
    public boolean handleBack() {
        FragmentManager fm = getChildFragmentManager();
        boolean stk = fm.getBackStackEntryCount() > 0;

        if (stk) {
            fm.popBackStackImmediate();
        }

        return stk;
    }
}
