/*
 * Shows a course's study cards in a swipeable pager, either the cards linked to one lesson or the
 * user's collected cards, depending on the favorite extra. onCreate reads the launch extras,
 * restores the index, panel mode and deferred flags, builds the views and calls loadData. loadData
 * reads the playlist, book and lesson card group on an RxJava io thread, then takes the cards from
 * the card database, from a cached or downloaded JSON file, or from a server fetch followed by a
 * second load pass. onCardsLoaded hands the list to the UI thread, where applyCards builds the
 * adapter and selects the current index; each selection refreshes the buttons, the collect state
 * and the saved reading record. Collect results and panel or turn commands travel over EventBus,
 * and currentIndex, items, cardInfo and cardRecord are read and written from both the main thread
 * and background threads.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cn.touchv.aXXjBG1.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.coursecache.CourseFileHelper;
import com.bravano.vvportal.coursecache.PanelVisibility;
import com.bravano.vvportal.coursecache.dao.CardInfo;
import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.coursecache.dao.CardItemDao;
import com.bravano.vvportal.coursecache.dao.CourseItemGroup;
import com.bravano.vvportal.coursecache.dao.CardItemStatus;
import com.bravano.vvportal.coursecache.dao.CardRecord;
import com.bravano.vvportal.coursecache.dao.CourseItemGroupDao;
import com.bravano.vvportal.coursecache.dao.CourseLessonGroup;
import com.bravano.vvportal.coursecache.dao.CourseLessonGroupDao;
import com.bravano.vvportal.data.event.IndexHolder;
import com.bravano.vvportal.data.event.LessonRecordHolder;
import com.bravano.vvportal.data.event.LessonRecordListHolder;
import com.bravano.vvportal.data.event.ContentHolder;
import com.bravano.vvportal.data.event.PlaybackRecord;
import com.bravano.vvportal.data.event.CountHolder;
import com.bravano.vvportal.customview.CourseCardWebView;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.model.ColorStyle;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.fragment.dialog.ConfirmDialogFragment;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.statistic.StatisticService;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.BitmapUtil;
import com.bravano.vvportal.util2.FragmentNavigator;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page fragment callback, so each card page can read the panel mode and card info
 * and hand its file downloads back to the headless CoursePageLoader held here.
 */
public class CourseCardActivity extends BaseActivity
        implements CourseCardFragment.CourseCardCallback {

    /* ── Constants ────────────────────────────────────────────────────────── */

    private static final int ANIM_CIRCULAR_REVEAL = 1;   // animType value for circular reveal

    /**
     * Shared by the opening and the closing circular reveal.
     */
    private static final long REVEAL_DURATION_MS  = 700;  // circular reveal duration
    /**
     * Because applyCards waits this long, the pager jumps to the restored card 300 ms after the
     * adapter is set.
     */
    private static final long FADE_DURATION_MS    = 300;  // fade-out duration, also used as pager setup delay
    /**
     * The reveal radius is this factor times the root view's longer side; a 1080 by 1920 root
     * gives a radius of 0 to 2112 px.
     */
    private static final double OVERDRAW_FACTOR   = 1.1;  // scale factor for radius past screen

    /* ── Views (ButterKnife) ──────────────────────────────────────────────── */

    ViewGroup rootView;
    /**
     * Made visible at the start of every loadData call and hidden again only by finishRefresh.
     */
    ProgressBar progressBar;
    TextView tvTitle;
    View mPuppet;
    View titleGroup;
    ImageView btnTurn;
    FlexibleViewPager pager;
    GestureViewCourseCard gv;
    TextView tvPage;
    RoundRectProgressBar rpb;
    ImageView btnFav;
    TextView tvSwitch;
    View tvNoFav;
    TextView tvLoadLeft;
    TextView tvLoadRight;
    SmartRefreshLayout srl;

    /* ── Fragment ─────────────────────────────────────────────────────────── */

    private CoursePageLoader pageLoader;

    /* ── Core state ───────────────────────────────────────────────────────── */

    int currentIndex;
    /**
     * Cycles SHOW_ALL, HIDE_TOP, HIDE_BOT and back; it is kept in saved state so a recreated
     * activity restores the same panel mode.
     */
    private PanelVisibility panelVisibility;

    /**
     * Stays null until applyCards runs with a non-empty list; updateProgressText, goNextPage and
     * the record saving in onPageSelected all read its count.
     */
    CourseCardPagerAdapter pagerAdapter;
    /**
     * Registered through setWebView and read only by getWebScrollY.
     */
    private CourseCardWebView webView;

    /**
     * Read from the intent, -1 when absent, and used as the key for collect lookups, card records
     * and the audio files deleted on exit.
     */
    private int courseId;
    /**
     * Assigned only inside the runOnUiThread block of onCardsLoaded, so pager code on the main
     * thread sees a complete list.
     */
    private List<CardItem> items;
    private String title;
    /**
     * Filled by loadBookInfo from the lesson's first linked group; it stays null in favorite mode,
     * and a null value on a lesson load makes loadData ask the server.
     */
    private CardInfo cardInfo;
    /**
     * Comes from mediaDetail.record or the record table, and onPageSelected creates or updates it
     * with the current index and card count.
     */
    private CardRecord cardRecord;
    private Book2 book;
    /**
     * When the database query leaves this null, loadData skips every loading branch.
     */
    private MediaPlaylist playlist;
    private MediaDetail mediaDetail;

    /* ── Pager state ──────────────────────────────────────────────────────── */

    private boolean pagerEnabled = true;
    /**
     * Written together with pagerEnabled through setPagerState; this activity only stores the two
     * values.
     */
    private int pagerState = 0;

    /* ── Params ───────────────────────────────────────────────────────────── */

    private String sessionKey;
    /**
     * Not used for loading; it is passed back unchanged in the PlaybackRecord posted on exit.
     */
    private int fromPage;
    /**
     * Centre point used by revealClose when the activity closes.
     */
    int revealX, revealY;
    /**
     * Defaults to -1, which as an ARGB int is opaque white, and paints the puppet view, root view
     * and title bar.
     */
    private int themeColor;
    private String deviceId, deviceToken, appKey;
    /**
     * True puts the activity into collected-card mode: pull to refresh is on, and statistics, the
     * reveal animation, the exit confirmation and reading records are all skipped.
     */
    boolean favorite;

    /* ── Handler & threading ──────────────────────────────────────────────── */

    private Handler handler;
    /**
     * Holds the loading, download and collect-lookup subscriptions so onDestroy can cancel them
     * together.
     */
    private CompositeDisposable disposables;

    /* ── State flags ──────────────────────────────────────────────────────── */

    private boolean isFirstCreate;
    /**
     * The four pending flags record statistics and playback calls that arrived before the book was
     * loaded; flushPendingStats replays them, and they survive recreation through saved state.
     */
    private boolean pendingStart;
    private boolean pendingStop;
    private boolean pendingStatStart;
    private boolean pendingStatEnd;
    /**
     * Set by pull to refresh so the next applyCards jumps to the card without the smooth scroll.
     */
    private boolean pendingScroll;
    /**
     * Only the value ANIM_CIRCULAR_REVEAL enables the reveal on open and close; any other value
     * gives the fade transition.
     */
    private int animType;
    int colorStart, colorEnd;

    /* ── Shared fade animation ────────────────────────────────────────────── */

    final AlphaAnimation createFadeOut() {
        // Each call builds a fresh animation from alpha 1 to 0 over 300 ms, so separate views can
        // run their own fade without sharing timing state.
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_DURATION_MS);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        return fadeOut;
    }

    /* ── Anim setup / reveal ──────────────────────────────────────────────── */

    private void setupRevealAnim(Bundle savedInstanceState) {
        // The reveal plays only on a fresh launch in lesson mode, on API 21 or later, and with the
        // reveal type; a restored or favorite screen opens without it.
        if (favorite || savedInstanceState != null ||
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
            animType != ANIM_CIRCULAR_REVEAL) return;
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        // The reveal needs the root view's measured size, so it waits for the first global layout
        // pass instead of starting here.
        if (observer.isAlive()) observer.addOnGlobalLayoutListener(new CourseCardLayoutListener(this));
    }

    final void revealOpen(int cx, int cy) {
        // The radius grows from 0 to 1.1 times the longer side around the given centre;
        // CourseCardPuppetAnimListener reacts to the animation's events.
        Animator anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy,
                0, (float) (OVERDRAW_FACTOR * Math.max(rootView.getWidth(), rootView.getHeight())));
        anim.setDuration(REVEAL_DURATION_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new CourseCardPuppetAnimListener(this));
        anim.start();
    }

    private void revealClose(int cx, int cy) {
        Animator anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy,
                (float) (OVERDRAW_FACTOR * Math.max(rootView.getWidth(), rootView.getHeight())), 0);
        anim.setDuration(REVEAL_DURATION_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new CourseCardHideAnimListener(this));
        anim.start();
    }

    /* ── Lifecycle ────────────────────────────────────────────────────────── */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_card);
        // Added before the extras are read so a recreated activity finds the retained
        // CoursePageLoader by its tag instead of adding a second one.
        initPageLoader();
        // Must follow setContentView, since binding looks up views in the layout that was just
        // inflated.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The launch parameters come from intent extras, and each missing int falls back to the
        // default given here, such as -1 or 0.
        sessionKey = intent.getStringExtra("a1");
        fromPage = intent.getIntExtra("a2", -1);
        revealX = intent.getIntExtra("a3", 0);
        revealY = intent.getIntExtra("a4", 0);
        themeColor = intent.getIntExtra("a8", -1);
        animType = intent.getIntExtra("a13", -1);
        courseId = intent.getIntExtra("a6", -1);
        appKey = intent.getStringExtra("a11");
        deviceId = intent.getStringExtra("a9");
        deviceToken = intent.getStringExtra("a10");
        favorite = intent.getBooleanExtra("a12", false);
        // May be null; statistics, card-info fetching, lesson lookups and record saving all check
        // it before use.
        mediaDetail = (MediaDetail) intent.getSerializableExtra("a7");
        title = intent.getStringExtra("a14");
        // Both are created before setupRevealAnim and loadData, which post to them.
        disposables = new CompositeDisposable();
        handler = new Handler();
        setupRevealAnim(savedInstanceState);
        isFirstCreate = savedInstanceState == null;
        if (savedInstanceState == null) {
            // Fresh launches start playback and begin at the first card in full panel mode; a
            // recreated activity instead restores the saved values.
            startAudioPlayback();
            currentIndex = 0;
            panelVisibility = PanelVisibility.SHOW_ALL;
        } else {
            currentIndex = savedInstanceState.getInt("a5");
            panelVisibility = (PanelVisibility) savedInstanceState.getSerializable("b2");
            pendingStart = savedInstanceState.getBoolean("b3", false);
            pendingStop = savedInstanceState.getBoolean("b4", false);
            pendingStatStart = savedInstanceState.getBoolean("b5", false);
            pendingStatEnd = savedInstanceState.getBoolean("b6", false);
        }
        // A confirm dialog restored by the fragment manager lacks its listener, so it is
        // reattached here before any button can be pressed.
        rebindDialog();
        setupViews();
        // Passing true allows one server fetch of card info when none is cached; that path then
        // calls loadData(false), so the fetch never repeats.
        loadData(true);
        // EventBus delivery starts only after views and loading are set up; the subscribers run on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering, disposing and clearing the handler stop late callbacks from touching
        // views after the activity is gone.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate; a renamed key would silently restore
        // defaults.
        outState.putInt("a5", currentIndex);
        outState.putSerializable("b2", panelVisibility);
        outState.putBoolean("b3", pendingStart);
        outState.putBoolean("b4", pendingStop);
        outState.putBoolean("b5", pendingStatStart);
        outState.putBoolean("b6", pendingStatEnd);
    }

    /* ── statistics ───────────────────────────────────────────────────────── */

    @Override
    protected void onStatisticsStart() {
        // Favorites log nothing; before the book is loaded the call is only flagged, and
        // flushPendingStats repeats it later. With a mediaDetail the start is logged twice, once
        // without and once with the media detail.
        if (!favorite) {
            if (book != null) {
                StatisticService.logCourseStart(this, book, (Book2) null, sessionKey);
                if (mediaDetail != null) StatisticService.logCourseStart(this, book, mediaDetail, sessionKey);
            } else {
                pendingStatStart = true;
            }
        }
    }

    @Override
    protected void onStatisticsEnd() {
        // Same deferral as the start event: without a book only pendingStatEnd is set.
        if (!favorite) {
            if (book != null) {
                StatisticService.logCourseEnd(this, book, null, sessionKey, mediaDetail);
            } else {
                pendingStatEnd = true;
            }
        }
    }

    /* ── Audio playback (noop placeholder) ────────────────────────────────── */

    private void startAudioPlayback() {
    }

    private void stopAudioPlayback() {
    }

    private void setupViews() {

        // A pull-to-refresh header built from fixed sizes, with no last-update time, fixed behind
        // the content.
        ClassicsHeader header = new ClassicsHeader(this)
                .setTextSizeTitle(14f)
                .setTextSizeTime(12f)
                .setDrawableSize(14f)
                .setEnableLastTime(false)
                .setSpinnerStyle(SpinnerStyle.FixedBehind);
        header.setPrimaryColors(colorStart, colorEnd);
        srl.setRefreshHeader(header);
        srl.setEnableLoadMore(false);
        // CourseCardRefreshChecker decides when a pull counts as a refresh instead of a scroll of
        // the card.
        srl.setScrollBoundaryDecider(new CourseCardRefreshChecker(this));
        // Pull to refresh is on only for the collected-card list, which is reloaded from the
        // server.
        if (favorite) srl.setEnableRefresh(true);
        else srl.setEnableRefresh(false);
        srl.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) l -> {
            // The flag is consumed in applyCards so the refreshed list lands on the current card
            // without animation.
            pendingScroll = true;
            loadFavFromNetwork();
        });
        mPuppet.setBackgroundColor(themeColor);
        rootView.setBackgroundColor(themeColor);
        titleGroup.setBackgroundColor(themeColor);
        // The first transformer argument draws pages in reverse order; the numbers are passed
        // straight to CardPageTransformer.
        pager.setPageTransformer(true, new CardPageTransformer(pager, 0.9f, 1.0f, 3));
        pager.addOnPageChangeListener(new CourseCardPageChangeListener(this));
        // FlexibleViewPager gets the two edge labels and CourseCardPagerListener as its refresh
        // callback.
        pager.setLoadMoreViews(tvLoadLeft, tvLoadRight);
        pager.setOnRefreshListener(new CourseCardPagerListener(this));
        setupGestures();
    }

    /**
     * Runs on an io thread: loads playlist, book and card info, then with a playlist either builds
     * the cards, asks the server for card info (first pass only), or shows an error. Example: a
     * lesson with no cached info goes loadData(true), fetchFavorite(false), saveCardInfo,
     * loadData(false), and this time loadBookInfo finds the info.
     */
    private void loadData(boolean enableDialog) {
        progressBar.setVisibility(View.VISIBLE);
        disposables.add(Completable.create(e -> {
            loadFromDatabase();
            loadBookInfo();
            // With no playlist none of the branches run and the progress bar stays visible.
            if (playlist != null) {
                if (cardInfo != null || favorite) {
                    applyLoad();
                } else if (enableDialog) {
                    fetchFavorite(false);
                } else {
                    showLoadError();
                }
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(this::loadFavoritesIfNeeded, ErrorLogger::log));
    }

    private void applyLoad() {
        if (favorite) {
            // Passing true lets an empty local result trigger one network reload of the collect
            // list.
            loadFavFromDb(true);
        } else {
            loadCurrentCard();
        }
    }

    private void loadFavoritesIfNeeded() {
        // Favorites never fetch card info; lessons call fetchFavorite(true), whose result is only
        // stored and starts no further loading.
        boolean loadFav = !favorite;
        if (loadFav) {
            fetchFavorite(true);
        }
    }

    private void initPageLoader() {
        FragmentManager fm = getSupportFragmentManager();
        // A headless fragment kept by tag, so a recreated activity reuses the existing loader.
        pageLoader = (CoursePageLoader) fm.findFragmentByTag("b1");
        if (pageLoader == null) {
            pageLoader = new CoursePageLoader();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(pageLoader, "b1");
            // commit is asynchronous, but the pageLoader field already points at the new instance.
            ft.commit();
        }
    }

    private void loadCurrentCard() {
        // baseUrl plus fileUrl is both the download URL and the key for the hashed cache file
        // name.
        String hash = cardInfo.baseUrl + cardInfo.fileUrl;
        File hashFile = CacheDirectories.getHashedNamedFile(playlist.bookId, hash, "i");
        boolean fileExists = hashFile.exists();
        if (fileExists) {
            // A cache hit needs the file and the database rows for the group; a file without rows
            // is parsed again by loadCardFile without a new download.
            CardItemDao cardItemDao = CourseCardDatabase.getInstance(VVPApplication.instance).cardItemDao();
            List<CardItem> cachedItems = cardItemDao.findItemsByGroup(cardInfo.libraryId, cardInfo.groupId);
            boolean hasCache = BitmapUtil.isNotEmpty(cachedItems);
            if (hasCache) {
                onCardsLoaded(cachedItems);
            } else {
                loadCardFile(hash, hashFile);
            }
        } else {
            loadCardFile(hash, hashFile);
        }
    }

    /**
     * Joins the user's collected items with their collect statuses on libraryId and itemId; each
     * matched status is removed so later items scan a shorter list. With enableDialog true an
     * empty result triggers one network reload, which calls back here with false.
     */
    private void loadFavFromDb(boolean enableDialog) {
        CourseCardDatabase db = CourseCardDatabase.getInstance(VVPApplication.instance);
        List<CardItem> itemsFound = db.cardItemDao().findCollectedItems(courseId, VVPApplication.instance.member.id);
        List<CardItemStatus> statusList = db.cardCollectDao().findByBookAndUser(courseId, VVPApplication.instance.member.id);
        for (CardItem item : itemsFound) {
            for (CardItemStatus status : statusList) {
                if (item.libraryId == status.libraryId && item.itemId == status.itemId) {
                    item.status = status;
                    break;
                }
            }
            if (item.status != null) {
                // The removal uses the status object taken from this list, so it removes that
                // matched entry.
                statusList.remove(item.status);
            }
        }
        boolean hasItems = BitmapUtil.isNotEmpty(itemsFound);
        if (hasItems) {
            // This method runs on background threads, so view changes go through runOnUiThread.
            runOnUiThread(() -> tvNoFav.setVisibility(View.GONE));
            onCardsLoaded(itemsFound);
        } else if (enableDialog) {
            loadFavFromNetwork();
        } else {
            // Second pass with nothing collected: show the empty hint and stop the refresh spinner
            // and progress bar.
            runOnUiThread(() -> {
                tvNoFav.setVisibility(View.VISIBLE);
                finishRefresh();
            });
        }
    }

    private void loadCardFile(String hash, File cacheFile) {
        // The file is downloaded only when absent; an existing file goes straight to parsing.
        boolean needDownload = !cacheFile.exists();
        if (needDownload) {
            boolean network = ApiClient.isNetworkAvailable();
            if (network) {
                disposables.add(RequestObservables.downloadToFile(hash, cacheFile.getAbsolutePath())
                        .subscribe((result, error) -> {
                            // The download counts as successful only when the result string equals
                            // "OK"; anything else, including an error, shows the load error.
                            boolean success = result != null && result.equals("OK");
                            if (success) parseCardFile(cacheFile);
                            else showLoadError();
                        }));
            } else showLoadError();
        } else parseCardFile(cacheFile);
    }

    private void parseCardFile(File unzippedFile) {
        // Reads the card list JSON from the cached file through CourseFileHelper using the card
        // info.
        String jsonStr = CourseFileHelper.readEntryText(cardInfo, unzippedFile, true);
        List<CardItem> cardItems = new ArrayList<>();
        List<CourseItemGroup> links = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(jsonStr);
            for (int ci = 0, len = arr.length(); ci < len; ci++) {
                JSONObject obj = arr.optJSONObject(ci);
                JSONObject posObj = obj.optJSONObject("position");
                JSONObject frontPos = posObj.optJSONObject("front");
                JSONObject reversePos = posObj.optJSONObject("reverse");
                // Stays empty unless both the front and reverse positions exist; otherwise it
                // becomes "start,length;start,length", so front 0/120 and reverse 120/80 give
                // "0,120;120,80".
                String positionStr = "";
                boolean hasPosition = frontPos != null && reversePos != null;
                if (hasPosition) {
                    long frontStart = frontPos.optLong("start");
                    long frontLen = frontPos.optLong("length");
                    long reverseStart = reversePos.optLong("start");
                    long reverseLen = reversePos.optLong("length");
                    positionStr = frontStart + "," + frontLen + ";" + reverseStart + "," + reverseLen;
                }
                int itemId = obj.optInt("item_id");
                cardItems.add(new CardItem(
                        cardInfo.libraryId,
                        itemId,
                        obj.optString("item_name"),
                        obj.optString("item_identify"),
                        obj.optString("sign_idf"),
                        positionStr,
                        obj.optString("zip_url"),
                        obj.optInt("front_listen_status"),
                        obj.optInt("front_record_time"),
                        obj.optString("front_listen_file"),
                        obj.optInt("reverse_listen_status"),
                        obj.optInt("reverse_record_time"),
                        obj.optString("reverse_listen_file"),
                        obj.optInt("front"),
                        obj.optInt("reverse"),
                        cardInfo.baseUrl));
                // Each parsed card also gets a link row tying it to the current library and group.
                links.add(new CourseItemGroup(cardInfo.libraryId, cardInfo.groupId, itemId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean hasCards = BitmapUtil.isNotEmpty(cardItems);
        // When no card was parsed, nothing is stored and onCardsLoaded is not called.
        if (hasCards) {
            CourseCardDatabase db = CourseCardDatabase.getInstance(VVPApplication.instance);
            db.cardItemDao().insertItems(cardItems);
            CourseItemGroupDao groupDao = db.itemGroupDao();
            // The old links of this group are deleted before the new ones are inserted, so the
            // group ends up with exactly the cards from this file.
            groupDao.deleteByGroupAndLibrary(cardInfo.groupId, cardInfo.libraryId);
            groupDao.insertAll(links);
            onCardsLoaded(cardItems);
        }
    }

    /**
     * Fills playlist and book from the viewer and bookshelf databases, then replays deferred
     * statistics now that the book may be present.
     */
    private void loadFromDatabase() {
        ViewerAccessor viewerDb = ViewerDbManager.getInstance().getAccessor();
        BookshelfAccessor bookshelfDb = BookshelfDbManager.getInstance().getAccessor();
        try {
            playlist = BookDao.getInstance().queryMultimediaBookFull(viewerDb, courseId, 10,
                    false, false, false);
            book = BookItemFactory.getInstance().getBook(bookshelfDb, viewerDb, courseId);
            flushPendingStats();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both managers are released in finally, so a failed query still frees the
            // connections.
            ViewerDbManager.getInstance().release();
            BookshelfDbManager.getInstance().release();
        }
    }

    /**
     * Runs only in lesson mode with a loaded book; each flag is cleared before its handler runs so
     * onStatisticsStart and onStatisticsEnd don't set it again.
     */
    private void flushPendingStats() {
        // Flush deferred statistics and playback hooks
        boolean canFlush = !favorite && book != null;
        if (canFlush) {
            if (pendingStatStart) {
                pendingStatStart = false;
                onStatisticsStart();
            }
            if (pendingStatEnd) {
                pendingStatEnd = false;
                onStatisticsEnd();
            }
            if (pendingStart) {
                pendingStart = false;
                startAudioPlayback();
            }
            if (pendingStop) {
                pendingStop = true;
                stopAudioPlayback();
            }
        }
    }

    private void loadFavFromNetwork() {
        // Runs on the application executor: online, it stores the server's collect statuses and
        // reloads from the database with false; offline or on error it reloads from the database
        // directly.
        VVPApplication.instance.executor.execute(() -> {
            if (ApiClient.isNetworkAvailable()) {
                try {
                    disposables.add(
                            ApiClient.fetchCardCollectList(courseId)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe((result, error) -> {
                                        try {
                                            boolean hasData = result != null;
                                            if (hasData) {
                                                List<CardItemStatus> statuses = ApiResponseParser.parseCollectSources(result, courseId);
                                                CourseCardDatabase.getInstance(VVPApplication.instance).cardCollectDao().insertAll(statuses);
                                            }
                                            // Called with false, so an empty result now shows the
                                            // empty hint instead of fetching again.
                                            loadFavFromDb(false);
                                        } catch (Exception e1) {
                                            loadFavFromDb(false);
                                            e1.printStackTrace();
                                        }
                                    }));
                    // Returning here skips the fallback database load at the end; it runs once the
                    // request finishes instead.
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            loadFavFromDb(false);
        });
    }

    /**
     * Fetches the lesson's card info from the server. With enableDialog false the info and the
     * lesson-to-group link are stored and loadData(false) runs next; with true only the info is
     * stored and loading stops.
     */
    private void fetchFavorite(boolean enableDialog) {
        VVPApplication.instance.executor.execute(() -> {
            if (ApiClient.isNetworkAvailable() && mediaDetail != null) {
                try {
                    disposables.add(ApiClient.fetchGroupCard(
                            String.valueOf(mediaDetail.id),
                            String.valueOf(playlist.bookId),
                            appKey,
                            String.valueOf(mediaDetail.extraId),
                            deviceId,
                            deviceToken)
                            .subscribeOn(Schedulers.io())
                            .subscribe((result, error) -> {
                                boolean valid = result != null;
                                if (valid) {
                                    try {
                                        // The local named book holds the parsed CardInfo, not the
                                        // Book2 field.
                                        CardInfo book = ApiResponseParser.parseCardInfo(result);
                                        if (book != null) {
                                            boolean showRetry = enableDialog;
                                            if (!showRetry) {
                                                saveCardInfo(book);
                                            } else {
                                                CourseCardDatabase.getInstance(VVPApplication.instance).resourceInfoDao().saveAll(book);
                                            }
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // Runs whether or not the response parsed, so the false path
                                // always reaches its second loading pass.
                                finishLoad(enableDialog);
                            }));
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // Offline or without a mediaDetail no request is made, but the second pass still runs
            // and then reports the missing info.
            finishLoad(enableDialog);
        });
    }

    private void finishLoad(boolean showProgress) {
        // False means this is the first-load path, so loading is retried once with server fetches
        // off; true ends here.
        boolean shouldLoad = !showProgress;
        if (shouldLoad) loadData(false);
    }

    private void saveCardInfo(CardInfo book) {
        CourseCardDatabase db = CourseCardDatabase.getInstance(VVPApplication.instance);
        db.resourceInfoDao().saveAll(book);
        CourseLessonGroupDao lessonGroupDao = db.lessonGroupDao();
        // Deleting the lesson's old links first leaves the new group as the only one, which
        // loadBookInfo then reads as the first entry.
        lessonGroupDao.deleteByBookAndLesson(playlist.bookId, mediaDetail.lessonId);
        lessonGroupDao.insertAll(new CourseLessonGroup(playlist.bookId, mediaDetail.lessonId, book.groupId, book.libraryId));
    }

    private void loadBookInfo() {
        // Lesson mode only; when no group is linked, cardInfo keeps its current value.
        boolean needsLoad = !favorite && mediaDetail != null;
        if (needsLoad) {
            CourseCardDatabase db = CourseCardDatabase.getInstance(VVPApplication.instance);
            List<CourseLessonGroup> groups = db.lessonGroupDao().findByBookAndLesson(playlist.bookId, mediaDetail.lessonId);
            boolean hasGroups = BitmapUtil.isNotEmpty(groups);
            if (hasGroups) {
                CourseLessonGroup group = groups.get(0);
                cardInfo = db.resourceInfoDao().findResourceInfo(group.groupId, group.libraryId);
            }
        }
    }

    private void onCardsLoaded(List<CardItem> cards) {
        // Lesson mode loads the reading record from the media detail or the record table, then
        // clamps the index to the new list; a saved index of 12 with 8 cards becomes 7.
        if (!favorite && mediaDetail != null) {
            cardRecord = mediaDetail.record;
            if (cardRecord == null) {
                CourseCardDatabase db = CourseCardDatabase.getInstance(VVPApplication.instance);
                cardRecord = db.cardRecordDao().findRecord(playlist.bookId, VVPApplication.instance.member.id, mediaDetail.lessonId);
            }
            int lastIdx = cards.size() - 1;
            if (currentIndex > lastIdx) currentIndex = lastIdx;
        }
        runOnUiThread(() -> {
            // items changes only on the UI thread, right before the adapter is rebuilt from it.
            items = cards;
            applyCards();
            finishRefresh();
        });
    }

    private void finishRefresh() {
        // The null check lets this run before the views are bound.
        if (srl != null) srl.finishRefresh();
        progressBar.setVisibility(View.GONE);
    }

    private void applyCards() {
        // An empty list leaves the previous adapter and title in place.
        boolean hasList = BitmapUtil.isNotEmpty(items);
        if (hasList) {
            boolean isFavorite = favorite;
            if (isFavorite) tvTitle.setText(R.string.fav);
            else {
                boolean hasTitle = !TextUtils.isEmpty(title);
                if (hasTitle) tvTitle.setText(title);
            }
            // A new adapter is built on every load, so a refresh replaces all pages.
            pagerAdapter = new CourseCardPagerAdapter(getSupportFragmentManager(), items, playlist.bookId, favorite);
            pager.setAdapter(pagerAdapter);
            updateProgressText();
            updateSwitchLabel();
            // The selection waits FADE_DURATION_MS; after a pull refresh it jumps without
            // animation, otherwise it scrolls. onPageSelected is called directly so its side
            // effects run for the restored index.
            handler.postDelayed(() -> {
                if (favorite && pendingScroll) pager.setCurrentItem(currentIndex, false);
                else pager.setCurrentItem(currentIndex);
                onPageSelected(currentIndex);
                pendingScroll = false;
            }, FADE_DURATION_MS);
        }
    }

    private void setupGestures() {
        gv.setCallback(new CourseCardGestureHandler(this));
    }

    /* ── UI updates ───────────────────────────────────────────────────────── */

    final void updateProgressText() {
        // The count is one-based: index 2 of 8 cards shows 3/8 and 37.5 percent.
        int total = pagerAdapter.getCount();
        int current = currentIndex + 1;
        float progress = 1f * current / total * 100;
        rpb.setProgress(progress);
        tvPage.setText(String.format(
                getString(R.string.course_unit_progress),
                current,
                total));
    }

    private void updateSwitchLabel() {
        ColorStyle flags = playlist.source;
        // The switch button shows only when the playlist source exists and reports isPrimary.
        boolean hasOptions = flags != null && flags.isPrimary();
        if (hasOptions) {
            tvSwitch.setVisibility(View.VISIBLE);
            // The label names the mode the next click switches to, following the same cycle as
            // onSwitchPageClick.
            switch (panelVisibility) {
                case SHOW_ALL:
                    tvSwitch.setText(R.string.hide_top);
                    break;
                case HIDE_TOP:
                    tvSwitch.setText(R.string.hide_bot);
                    break;
                case HIDE_BOT:
                    tvSwitch.setText(R.string.show_all);
                    break;
            }
        } else {
            tvSwitch.setVisibility(View.GONE);
        }
    }

    final void onPageSelected(int index) {
        // Every selection is broadcast first, even when items is still null.
        EventBus.getDefault().post(new IndexHolder(index));
        try {
            boolean hasItems = items != null;
            if (hasItems) {
                CardItem item = items.get(index);
                updateTurnButton(item);
                if (favorite) updateFavIcon(item);
                else {
                    // Clicks on the collect button stay off while the status is read on the io
                    // thread; updateFavIcon turns them back on with the result.
                    disableFav();
                    disposables.add(Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                                item.status = CourseCardDatabase.getInstance(VVPApplication.instance)
                                        .cardCollectDao()
                                        .findCollect(courseId, VVPApplication.instance.member.id, item.libraryId, item.itemId);
                                emitter.onSuccess(true);
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((aBoolean, throwable) -> {
                                // A failed lookup passes null here, and then the icon is not
                                // updated.
                                boolean hasStatus = aBoolean != null && aBoolean;
                                if (hasStatus) updateFavIcon(item);
                            }));
                }
            }
        } catch (Exception e) {
            // An index past the list end throws in items.get and is only logged, so the record
            // below is still saved.
            e.printStackTrace();
        }
        if (!favorite) {
            VVPApplication.instance.executor.execute(() -> {
                try {
                    boolean needCreate = cardRecord == null;
                    if (needCreate) {
                        boolean canCreate = playlist != null && mediaDetail != null;
                        if (canCreate) {
                            // The record takes currentIndex and the adapter count, so it is
                            // created only when both playlist and mediaDetail exist.
                            cardRecord = new CardRecord(playlist.bookId, VVPApplication.instance.member.id, mediaDetail.lessonId, currentIndex, pagerAdapter.getCount());
                            mediaDetail.record = cardRecord;
                        }
                    } else {
                        cardRecord.cardIndex = currentIndex;
                        cardRecord.cardSize = pagerAdapter.getCount();
                    }
                    if (cardRecord != null) {
                        // insertRecords runs for a new record and for an updated one alike, on the
                        // executor rather than the main thread.
                        CourseCardDatabase.getInstance(VVPApplication.instance).cardRecordDao().insertRecords(cardRecord);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void updateTurnButton(CardItem item) {
        boolean allow = item.canTurn();
        // INVISIBLE keeps the button's space, so the title bar layout doesn't shift between cards.
        btnTurn.setVisibility(allow ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateFavIcon(CardItem item) {
        // Enables clicks again, which ends the lock set by disableFav.
        btnFav.setClickable(true);
        btnFav.setVisibility(View.VISIBLE);
        if (item.isCollected()) btnFav.setImageResource(R.mipmap.ic_course_card_fav_selected);
        else btnFav.setImageResource(R.mipmap.ic_course_card_fav);
    }

    final void showFinishFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag check stops a second finish screen from being stacked on the first.
        Fragment f = fm.findFragmentByTag("TAG_1");
        boolean alreadyShowing = f != null;
        if (!alreadyShowing) {
            f = CourseCardFinishFragment.newInstance(title, courseId, sessionKey, themeColor);
            FragmentTransaction ft = FragmentNavigator.createSlideRightTransaction(fm);
            ft.add(R.id.container_course_card_act, f, "TAG_1");
            ft.commit();
        }
    }

    private void disableFav() {
        btnFav.setClickable(false);
    }

    private void enableFav() {
        btnFav.setClickable(true);
    }

    private void showFinishDialog() {
        // The dialog is found by tag, so repeated back presses show it only once.
        Fragment f = getSupportFragmentManager().findFragmentByTag("b7");
        boolean alreadyShowing = f != null;
        if (!alreadyShowing) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("b7", null,
                    getString(R.string.card_finish),
                    getString(R.string.card_quit),
                    getString(R.string.card_cancel),
                    true, true);
            dialog.show(getSupportFragmentManager(), "b7");
            // The listener is set on the instance right after show, and rebindDialog sets it again
            // after recreation.
            dialog.setListener(dialogListener);
        }
    }

    private void rebindDialog() {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) getSupportFragmentManager().findFragmentByTag("b7");
        if (dialog != null) {
            dialog.setListener(dialogListener);
        }
    }

    /* ── Back handling ────────────────────────────────────────────────────── */

    public void onBackRequested() {
        // Favorites leave at once; lessons confirm unless the last card is shown, and with no
        // adapter yet they always confirm. With 8 cards, index 7 leaves and index 5 opens the
        // dialog.
        if (!favorite) {
            CourseCardPagerAdapter adapter = pagerAdapter;
            // Ask before leaving unless the last card is showing
            if (adapter == null || adapter.getCount() - 1 != currentIndex) {
                showFinishDialog();
                return;
            }
        }
        finishWithReveal();
    }

    final void finishWithReveal() {
        // Closing uses the reveal only under the same mode, platform and type conditions as
        // opening; otherwise it fades out.
        boolean circularOk = !favorite
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && animType == ANIM_CIRCULAR_REVEAL;
        if (circularOk) revealClose(revealX, revealY);
        else finishWithAnim();
    }

    final void finishWithAnim() {
        if (!favorite) {
            // Lesson mode posts the origin page, media detail, reading record and animation type
            // to EventBus subscribers.
            EventBus.getDefault().post(new PlaybackRecord(fromPage, mediaDetail, cardRecord, animType));
        }
        stopAudioPlayback();
        finish();
        // overridePendingTransition is called right after finish so the fade replaces the default
        // exit animation.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // Deletes the course's audio files on every exit path.
        FileHelper.deleteAudioFiles(courseId);
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same confirm-or-leave logic as the return button.
        onBackRequested();
    }

    public void onReturnClick() {
        onBackRequested();
    }

    public void onFavClick() {
        // Clicks stay off while the collect or uncollect request runs; onSaveCollectEvent and
        // onDelCollectEvent re-enable them.
        disableFav();
        try {
            CardItem item = currentCardItem();
            if (ApiClient.isNetworkAvailable() && item != null) {
                if (item.isCollected()) {
                    // A collected card is uncollected through its stored status, and the index
                    // lets the result event be matched to this card.
                    CourseFileHelper.removeCourseCollect(courseId, item.status, currentIndex);
                } else {
                    // Collecting a card runs on the executor; a failure there shows the load
                    // error.
                    VVPApplication.instance.executor.execute(() -> {
                        try {
                            CourseFileHelper.loadCourseCards(courseId, item, cardInfo, VVPApplication.instance.member.id, currentIndex, favorite);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            showLoadError();
                        }
                    });
                }
            } else {
                showLoadError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
        }
    }

    public void onSwitchPageClick() {
        // Switching needs loaded cards; without them the click does nothing.
        if (BitmapUtil.isNotEmpty(items)) {
            switch (panelVisibility) {
                case SHOW_ALL:
                    panelVisibility = PanelVisibility.HIDE_TOP;
                    break;
                case HIDE_TOP:
                    panelVisibility = PanelVisibility.HIDE_BOT;
                    break;
                case HIDE_BOT:
                    panelVisibility = PanelVisibility.SHOW_ALL;
                    break;
                default:
                    break;
            }
            // Pages receive the new mode and the current index over EventBus and apply it
            // themselves.
            EventBus.getDefault().post(new ContentHolder(panelVisibility, currentIndex));
            updateSwitchLabel();
        }
    }

    public void onTurnPageClick() {
        // The turn command reaches the pages with the current index so only that card flips.
        EventBus.getDefault().post(new CountHolder(currentIndex));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveCollectEvent(LessonRecordListHolder data) {
        enableFav();
        boolean error = data.statuses == null;
        if (error) {
            showLoadError();
        }
        else {
            CardItem item = currentCardItem();
            if (BitmapUtil.isNotEmpty(data.statuses) && data.index == currentIndex && item != null) {
                for (CardItemStatus status : data.statuses) {
                    // The matching status must agree with the course, the card's library and item,
                    // and the signed-in user.
                    boolean match = status.courseId == courseId && status.libraryId == item.libraryId &&
                                    status.itemId == item.itemId && status.userId == VVPApplication.instance.member.id;
                    if (match) {
                        item.status = status;
                        item.status.collected = true;
                        updateFavIcon(item);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onDelCollectEvent(LessonRecordHolder data) {
        enableFav();
        boolean error = data.status == null;
        if (error) {
            showLoadError();
        }
        else {
            CardItem item = currentCardItem();
            if (data.index == currentIndex && item != null) {
                CardItemStatus status = data.status;
                if (status.courseId == courseId &&
                    status.groupId == item.status.groupId && status.libraryId == item.status.libraryId &&
                    status.itemId == item.status.itemId && status.userId == item.status.userId &&
                    status.collectType == item.status.collectType) {
                    item.status.collected = false;
                    updateFavIcon(item);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when items is null or currentIndex is out of range.
     */
    private CardItem currentCardItem() {
        CardItem item = null;
        try {
            item = items.get(currentIndex);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Pages read the current panel mode through the callback, so a new page opens in the same
     * mode.
     */
    @Override
    public PanelVisibility getCardCommand() {
        return panelVisibility;
    }

    /**
     * Always null in favorite mode, since cardInfo is set only for lesson loads.
     */
    @Override
    public CardInfo getCurrentPage() {
        return cardInfo;
    }

    /**
     * Runs on the executor and does nothing when the page loader is missing.
     */
    @Override
    public void downloadDetail(File directory, String rawRunUrl, int mediaIndex, int cardIndex, int bookId, CardInfo page) {
        // Delegate to CoursePageLoader
        VVPApplication.instance.executor.execute(() -> {
            if (pageLoader != null) {
                pageLoader.fetchFileAndPost(directory, rawRunUrl, mediaIndex, cardIndex, page, bookId);
            }
        });
    }

    /**
     * Returns the subscription so the caller can cancel the io task that posts the page content.
     */
    @Override
    public Disposable createDownloadTask(File directory, CardInfo page,
                                          CardItem item, int bookId) {
        // Delegate to CoursePageLoader
        return Completable.create(emitter -> {
                    if (pageLoader != null) {
                        pageLoader.postPageContent(directory, page, item, bookId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public CoursePageLoader getPageLoader() {
        return pageLoader;
    }

    /**
     * Reports the flag stored by setPagerState, which setPagerEnabled does not change.
     */
    public boolean isPagerEnabled() {
        return pagerEnabled;
    }

    public int getPagerState() {
        return pagerState;
    }

    public void setPagerState(int pagerState, boolean enabled) {
        this.pagerState = pagerState;
        this.pagerEnabled = enabled;
    }

    /**
     * Only toggles whether the turn button takes clicks.
     */
    @Override
    public void setPagerEnabled(boolean enabled) {
        btnTurn.setClickable(enabled);
    }

    public void setWebView(CourseCardWebView wv) {
        this.webView = wv;
    }

    /**
     * Returns 0 when no web view has been registered.
     */
    final float getWebScrollY() {
        return webView != null ? webView.getWebScrollY() : 0f;
    }

    /**
     * On the last card, lesson mode opens the finish screen and favorites show a toast; otherwise
     * the index moves forward and the pager scrolls to it.
     */
    public void goNextPage() {
        int last = pagerAdapter.getCount() - 1;
        if (currentIndex == last) {
            boolean canFinish = !favorite;
            if (canFinish) showFinishFragment();
            else showToast(R.string.course_no_more_data);
        } else {
            currentIndex++;
            if (currentIndex > last) currentIndex = last;
            pager.setCurrentItem(currentIndex, true);
        }
    }

    public void goPrevPage() {
        // At the first card only a toast shows; the index never drops below 0.
        if (currentIndex == 0) showToast(R.string.course_no_more_data);
        else {
            currentIndex--;
            if (currentIndex <= 0) currentIndex = 0;
            pager.setCurrentItem(currentIndex, true);
        }
    }

    @Override
    public void showNoNetwork() {
        // Delegates to the base activity's load-error display.
        super.showLoadError();
    }

    /* ── Card side and finish screen ──────────────────────────────────────── */

    private boolean currentBackSide = true;

    /**
     * Only the current card's side is stored; reports from other pages are ignored.
     */
    final void onCardSelected(int index, boolean backSide) {
        if (index == currentIndex) currentBackSide = backSide;
    }

    /**
     * Same rule as onCardSelected: only the current card updates the stored side.
     */
    final void saveCardSide(int index, boolean backSide) {
        if (index == currentIndex) currentBackSide = backSide;
    }

    final int getCurrentCardIndex() {
        return currentIndex;
    }

    final boolean isCurrentBackSide() {
        return currentBackSide;
    }

    final void closeFinishFragment() {
        // Removes the finish screen added by showFinishFragment under the same tag, if it exists.
        Fragment f = getSupportFragmentManager().findFragmentByTag("TAG_1");
        if (f != null) getSupportFragmentManager().beginTransaction().remove(f).commit();
    }

    final void showPermissionRationale(int messageRes, android.content.Context context, List<String> permissions,
                                       com.yanzhenjie.permission.RequestExecutor executor) {
        // Not cancelable, so the user must choose: OK continues the permission request and Cancel
        // cancels it.
        new android.app.AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> executor.execute())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> executor.cancel())
                .show();
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate calls
     * rebindDialog.
     */
    private ConfirmDialogFragment.DialogListener dialogListener = new CourseCardImageListener(this);
}
