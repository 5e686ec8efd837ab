/*
 * Shows one two-sided course card as a page of a pager, with a web view and an audio recording
 * view on each side and a 3D flip between them. Creation arguments give the index, card item, book
 * id and source. onCreateView binds the views, builds both web views, registers for bus events and
 * queues a background job that caches head and tail pages and fetches or reuses the detail
 * archive. Bus events then drive HTML loading, panel commands, flips and page changes. Recording
 * and playback share one recorder and one player across both sides, so starting either stops what
 * was running.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.coursecache.PanelVisibility;
import com.bravano.vvportal.coursecache.dao.CardInfo;
import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.coursecache.dao.ResourceInfoDao;
import com.bravano.vvportal.customview.CourseCardWebView;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.data.event.ContentHolder;
import com.bravano.vvportal.data.event.ContentReadyEvent;
import com.bravano.vvportal.data.event.CountHolder;
import com.bravano.vvportal.data.event.DownloadTask;
import com.bravano.vvportal.data.event.IndexHolder;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.WebViewUtils;
import com.bravano.vvportal.util2.CacheDirectories;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCardFragment extends BaseFragment implements RecordingView.RecordingListener, ValueCallback<String> {

    /**
     * Holds the background page-loading job and download subscriptions; disposed in onDestroyView
     * so none outlive the view.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Handler handler;
    private Unbinder unbinder;

    ViewGroup groupFront;
    ViewGroup groupBack;

    private ViewGroup frontContainer;
    private ViewGroup backContainer;

    private CourseCardWebView frontWebView;
    private CourseCardWebView backWebView;

    RoundRectProgressBar frontProgress;
    RoundRectProgressBar backProgress;

    private RecordingView frontRecordingView;
    private RecordingView backRecordingView;

    private View rootView;

    private Animator flipInAnimator;
    private Animator flipOutAnimator;

    /**
     * Read by applyCardCommand so script is only run in a side whose page has finished loading.
     */
    boolean frontLoaded;
    boolean backLoaded;
    /**
     * True when the back side is the one showing; saved under ARG_SHOW_BACK so a recreated
     * fragment keeps its side.
     */
    boolean isBackSide;
    int cardIndex;
    /**
     * Set in setupCards when the card lacks a front or a back; such a card gets availability-based
     * alpha instead of flip alpha.
     */
    private boolean singleSided;

    CourseCardCallback callback;
    CourseCardActivity activity;

    private int bookId;

    private CardItem cardData;
    private boolean fromDatabase;

    /**
     * Both start Idle in onCreate and are handed to the recording views in setupCards.
     */
    private RecordingView.RecordingState frontRecordState;
    private RecordingView.RecordingState backRecordState;

    /**
     * Only one recorder and one player exist per fragment, shared by both sides, so a new
     * recording or playback first stops the old one.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;

    /**
     * Bundle keys only need to differ from each other; ARG_SHOW_BACK is used only for saved state,
     * not creation arguments.
     */
    private static final String ARG_CARD_INDEX = "1";
    private static final String ARG_CARD_ITEM = "3";
    private static final String ARG_BOOK_ID = "4";
    private static final String ARG_SHOW_BACK = "5";
    private static final String ARG_FROM_DATABASE = "6";

    public interface CourseCardCallback {
        void downloadDetail(File dir, String fileName, int libId, int cardId, int bookId, CardInfo card);
        io.reactivex.disposables.Disposable createDownloadTask(File file, CardInfo card, CardItem cardItem, int cardIndex);
        void setPagerEnabled(boolean b);
        CardInfo getCurrentPage();
        PanelVisibility getCardCommand();
        void showNoNetwork();
    }

    /**
     * Inflates the template straight into the parent (attachToRoot true), so the returned root is
     * the parent and the web view is found inside it. The boolean tag and the per-side clients let
     * later callbacks tell which side a page belongs to.
     */
    private WebView createWebView(ViewGroup parent, boolean isFront) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.web_view_template, parent, true);
        WebView webView = root.findViewById(R.id.web_template);

        WebViewUtils.configureDefaults(webView);
        WebViewUtils.configureStorage(webView);
        webView.setTag(isFront);
        webView.setWebViewClient(new CourseCardWebViewClient(this, isFront));
        webView.setWebChromeClient(new CourseCardChromeClient(this, webView));
        return webView;
    }

    /**
     * The back/front choice is not an argument; onCreate derives it from saved state or the
     * activity.
     */
    public static CourseCardFragment newInstance(int index, CardItem cardItem, int bookId, boolean fromDatabase) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CARD_INDEX, index);
        bundle.putParcelable(ARG_CARD_ITEM, cardItem);
        bundle.putInt(ARG_BOOK_ID, bookId);
        bundle.putBoolean(ARG_FROM_DATABASE, fromDatabase);

        CourseCardFragment fragment = new CourseCardFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Any value other than 100 shows the bar and sets it, e.g. 40 makes it visible at 40; exactly
     * 100 hides it with GONE so it takes no space.
     */
    void updateProgress(int progress, RoundRectProgressBar progressBar) {
        if (progress != 100) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Playback needs the network check even for local files, because this path also plays remote
     * audio; without a network nothing starts and the activity shows its error.
     */
    private void playRecording(RecordingView recordingView, Uri audioUri, boolean isUserAudio) {
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }

        // Stops any earlier playback so only one player exists; the null view means no recording
        // view is reset here.
        if (player != null) {
            stopPlayback(null);
        }

        // Left clicks stay disabled until preparation finishes, so the user cannot trigger a
        // second action on a player not yet started.
        recordingView.disableLeftClick();

        player = new MediaPlayer();
        try {
            player.setDataSource(VVPApplication.instance, audioUri);
            player.prepareAsync();

            player.setOnPreparedListener(mediaPlayer -> {
                recordingView.enableLeftClick();
                player.start();
                if (isUserAudio) {
                    recordingView.startUserAudioProgress(mediaPlayer.getDuration());
                } else {
                    recordingView.startDefAudioProgress(mediaPlayer.getDuration());
                }
            });

            player.setOnCompletionListener(mediaPlayer -> {
                player.stop();
                recordingView.resetToIdle();
            });

            // The failed player is released here, and the field is cleared only if it still points
            // at it, so stopPlayback does not release it twice; returning true keeps the
            // completion listener from firing.
            player.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                if (player == mp) {
                    player = null;
                }
                stopPlayback(recordingView);
                return true;
            });

        } catch (IOException e) {
            e.printStackTrace();
            stopPlayback(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageStateChange(ContentHolder holder) {
        applyCardCommand(holder.command);
    }

    /**
     * Each command runs the same page script in every loaded side; the result comes back through
     * onReceiveValue, which ignores it. Unknown commands do nothing.
     */
    void applyCardCommand(PanelVisibility command) {
        switch (command) {
            case HIDE_TOP: {
                String js = "javascript:hideCardUp()";
                if (frontLoaded)
                    frontWebView.evaluateJavascript(js, this);

                if (backLoaded)
                    backWebView.evaluateJavascript(js, this);
                break;
            }
            case HIDE_BOT: {
                String js = "javascript:hideCardDown()";
                if (backLoaded)
                    backWebView.evaluateJavascript(js, this);

                if (frontLoaded)
                    frontWebView.evaluateJavascript(js, this);
                break;
            }
            case SHOW_ALL: {
                String js = "javascript:showCard()";
                if (frontLoaded)
                    frontWebView.evaluateJavascript(js, this);

                if (backLoaded)
                    backWebView.evaluateJavascript(js, this);
                break;
            }
            default:
        }
    }

    /**
     * Skipped when card data or the host callback is missing; otherwise the returned subscription
     * is kept so onDestroyView can cancel it.
     */
    private void subscribeDownload(File file, CardInfo card) {
        if (cardData == null || callback == null) return;
        io.reactivex.disposables.Disposable downloadDisposable = callback.createDownloadTask(file, card, cardData, cardIndex);
        disposables.add(downloadDisposable);
    }

    /**
     * Null-safe and clears the fields, so the second call from onDestroy after onDestroyView does
     * nothing.
     */
    private void releaseWebViews() {
        if (frontWebView != null) {
            WebViewUtils.removeAndDestroy(frontWebView);
            frontWebView = null;
        }
        if (backWebView != null) {
            WebViewUtils.removeAndDestroy(backWebView);
            backWebView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelect(IndexHolder holder) {
        if (holder.index == cardIndex) {
            notifyCurrentPage();
            activity.onCardSelected(cardIndex, isBackSide);
        }
        stopRecordings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnClick(CountHolder holder) {
        if (holder.index == cardIndex) {
            // Cards without a back side ignore the turn request.
            if (cardData.isBack()) {
                flipCard();
                stopRecordings();
            }
        }
    }

    /**
     * POSTING runs on the sender's thread, which may be a background thread; only the fragment
     * whose library and item ids match starts the download subscription.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDetailZipDownload(DownloadTask event) {
        if (cardData == null || event.libraryId != cardData.libraryId || event.itemId != cardData.itemId) return;
        subscribeDownload(event.file, event.cardInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentReady(ContentReadyEvent event) {
        // Loading is posted to the handler and checks the web views again, because they may have
        // been released by the time it runs; handler callbacks are removed in onDestroyView.
        if (event.cardIndex != cardIndex) return;

        handler.post(() -> {
            if (frontWebView != null && event.frontHtml != null) {
                WebViewUtils.loadHtml(frontWebView, event.frontHtml);
            }
            if (backWebView != null && event.backHtml != null) {
                WebViewUtils.loadHtml(backWebView, event.backHtml);
            }
        });
    }

    /**
     * Both sides come from the same layout, so the same ids are looked up within each group to
     * tell front views from back views.
     */
    private void bindViews() {
        frontContainer = groupFront.findViewById(R.id.container_course_card_web);
        frontProgress = groupFront.findViewById(R.id.rrpb_course_card_web);
        frontRecordingView = groupFront.findViewById(R.id.record_view);

        backContainer = groupBack.findViewById(R.id.container_course_card_web);
        backProgress = groupBack.findViewById(R.id.rrpb_course_card_web);
        backRecordingView = groupBack.findViewById(R.id.record_view);
    }

    private void startRecording(RecordingView recordingView, boolean isFront) {
        // The file is taken before stopRecording(…, true) deletes any earlier take at that path,
        // so a new recording always starts from an empty file.
        File audioFile = recordingView.getRecordingFile();
        stopRecording(recordingView, true);

        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then file and encoder, then prepare
        // and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
            recorder.start();
            recordingView.startRecordingTimer();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posted from onCreateView, then moved to the io scheduler so database and file work stays off
     * the main thread.
     */
    private void loadPageContent() {
        // Runs off the main thread: makes sure head and tail pages are cached and the detail zip is present
        io.reactivex.disposables.Disposable disposable = io.reactivex.Completable.create(emitter -> {
            if (callback == null) return;
            CardInfo pageInfo = callback.getCurrentPage();

            // Cards read from the database look up their own resource info by group and library id
            // instead of the pager's current page.
            if (fromDatabase && cardData.status != null) {
                ResourceInfoDao resourceInfoDao = CourseCardDatabase.getInstance(VVPApplication.instance).resourceInfoDao();
                pageInfo = resourceInfoDao.findResourceInfo(cardData.status.groupId, cardData.status.libraryId);
            }

            if (pageInfo == null) return;

            // Each name is the page's path prefix plus a file name, e.g. prefix "a/" and head
            // "x.html" give "a/x.html", hashed under the book id with "h" for head, "f" for tail
            // and "d" for the detail directory.
            String htmlName = pageInfo.pathPrefix + pageInfo.headName;
            File frontFile = CacheDirectories.getHashedNamedFile(bookId, htmlName, "h");
            CoursePageLoader loader = getResourceCache();
            String cachedHeadText = loader == null ? null : loader.getHeadText(pageInfo.headName);
            // Fetches and stores the head page only when the loader has no text for it; with no
            // loader, both head and tail steps are skipped.
            if (TextUtils.isEmpty(cachedHeadText) && loader != null) {
                loader.ensureFileThenStore(bookId, htmlName, frontFile, true, pageInfo);
            }

            htmlName = pageInfo.pathPrefix + pageInfo.tailName;
            File backFile = CacheDirectories.getHashedNamedFile(bookId, htmlName, "f");
            String cachedTailText = loader == null ? null : loader.getTailText(pageInfo.tailName);
            if (TextUtils.isEmpty(cachedTailText) && loader != null) {
                loader.ensureFileThenStore(bookId, htmlName, backFile, false, pageInfo);
            }

            htmlName = pageInfo.pathPrefix + cardData.zipUrl;
            File dirFile = CacheDirectories.getHashedNamedFile(bookId, htmlName, "d");
            // An existing detail directory is reused by subscribing to it directly; otherwise it
            // is downloaded, or the no-network message is shown when offline.
            if (!dirFile.exists()) {
                if (ApiClient.isNetworkAvailable()) {
                    callback.downloadDetail(dirFile, htmlName, cardData.libraryId, cardData.itemId, bookId, pageInfo);
                } else {
                    callback.showNoNetwork();
                }
            } else {
                subscribeDownload(dirFile, pageInfo);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> {
                }, ErrorLogger::log);

        disposables.add(disposable);
    }

    /**
     * Recording starts only after RECORD_AUDIO is granted; the rationale dialog is delegated to
     * the activity, and a denial only shows a toast.
     */
    private void requestRecordPermission(RecordingView recordingView, boolean isBackRecord) {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(android.Manifest.permission.RECORD_AUDIO)
                .rationale((context, permissions, callback) ->
                        activity.showPermissionRationale(R.string.mic_request, context, permissions, callback))
                .onGranted(permissions -> startRecording(recordingView, isBackRecord))
                .onDenied(permissions -> activity.showToast(R.string.mic_deny))
                .start();
    }

    private void notifyCurrentPage() {
        dispatchCurrentWebView();
    }

    /**
     * Does nothing for cards not loaded from the database or before the activity is attached;
     * otherwise passes the activity the web view picked from singleSided and isBackSide.
     */
    final void dispatchCurrentWebView() {
        if (!fromDatabase || activity == null) return;
        CourseCardWebView webView = singleSided ? frontWebView : (isBackSide ? frontWebView : backWebView);
        if (webView != null) activity.setWebView(webView);
    }

    /**
     * With both sides present, the group for the hidden side is made invisible, ready for the flip
     * to rotate it into view.
     */
    private void applySideAlpha() {
        if (isBackSide) {
            groupBack.setAlpha(0f);
            groupFront.setAlpha(1f);
        } else {
            groupBack.setAlpha(1f);
            groupFront.setAlpha(0f);
        }
    }

    /**
     * Gives each side full or zero alpha depending on whether the card has it, e.g. a front-only
     * card shows the front and hides the back.
     */
    private void applyAvailabilityAlpha() {
        if (!cardData.isFront()) {
            groupFront.setAlpha(0f);
        } else {
            groupFront.setAlpha(1f);
        }

        if (!cardData.isBack()) {
            groupBack.setAlpha(0f);
        } else {
            groupBack.setAlpha(1f);
        }
    }

    /**
     * Stops recording without deleting files, then ends playback on both sides; only one player
     * exists, so the second stopPlayback just resets its view.
     */
    private void stopRecordings() {
        stopRecording(frontRecordingView, false);
        stopRecording(backRecordingView, false);
        stopPlayback(frontRecordingView);
        stopPlayback(backRecordingView);
    }

    /**
     * The pager is disabled while the card turns. Running animators are ended first so retargeting
     * does not leave a group half rotated.
     */
    private void flipCard() {
        if (callback != null) callback.setPagerEnabled(false);
        if (flipInAnimator.isRunning()) {
            flipInAnimator.end();
        }
        if (flipOutAnimator.isRunning()) {
            flipOutAnimator.end();
        }

        WebView pendingWeb;
        if (isBackSide) {
            flipOutAnimator.setTarget(groupFront);
            flipInAnimator.setTarget(groupBack);
            pendingWeb = frontWebView;
        } else {
            flipOutAnimator.setTarget(groupBack);
            flipInAnimator.setTarget(groupFront);
            pendingWeb = backWebView;
        }

        // Audio in the web view chosen from the current side is stopped before the rotation
        // starts.
        WebViewUtils.stopAudio(pendingWeb);
        flipInAnimator.start();
        flipOutAnimator.start();
    }

    @Override
    protected void onAttachContext(Context context) {
        // Both casts require the hosting activity to be a CourseCardActivity that also implements
        // CourseCardCallback; onCreate reads activity, so this must run first.
        callback = (CourseCardCallback) getActivity();
        activity = (CourseCardActivity) getActivity();
    }

    @SuppressLint("CutPasteId")
    private void setupCards() {
        flipInAnimator = AnimatorInflater.loadAnimator(VVPApplication.instance, R.animator.rotate_in);
        flipOutAnimator = AnimatorInflater.loadAnimator(VVPApplication.instance, R.animator.rotate_out);
        flipInAnimator.addListener(flipListener);

        // A large camera distance keeps the 3D rotation from distorting or clipping; at density
        // 2.0 the distance is 32000.
        float scale = getResources().getDisplayMetrics().density * 16000;
        groupBack.setCameraDistance(scale);
        groupFront.setCameraDistance(scale);

        frontWebView = (CourseCardWebView) createWebView(frontContainer, true);
        backWebView = (CourseCardWebView) createWebView(backContainer, false);

        // A card is single-sided when either side is missing.
        boolean bothSides = cardData.isFront() && cardData.isBack();
        singleSided = !bothSides;
        if (bothSides) {
            applySideAlpha();
        } else {
            applyAvailabilityAlpha();
        }

        frontRecordingView.bindRecord(cardIndex, frontRecordState, cardData, true);
        backRecordingView.bindRecord(cardIndex, backRecordState, cardData, false);

        frontRecordingView.setCallback(this);
        backRecordingView.setCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: index 0, no card data, book 0, not
        // from database.
        Bundle args = getArguments();
        if (args != null) {
            cardIndex = args.getInt(ARG_CARD_INDEX);
            cardData = args.getParcelable(ARG_CARD_ITEM);
            bookId = args.getInt(ARG_BOOK_ID);
            fromDatabase = args.getBoolean(ARG_FROM_DATABASE, false);
        }
        // Saved side wins; otherwise the activity's side applies when this is its current card
        isBackSide = savedInstanceState != null ? savedInstanceState.getBoolean(ARG_SHOW_BACK) : activity.getCurrentCardIndex() == cardIndex ? activity.isCurrentBackSide() : true;
        // Recording views always start idle; recording state is not restored across recreation.
        frontRecordState = backRecordState = RecordingView.RecordingState.Idle;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_card_page, group, false);
        // Tagging the root with the index lets code holding only the view find its card position.
        rootView.setTag(cardIndex);
        unbinder = ButterKnife.bind(this, rootView);

        handler = new Handler();
        disposables = new io.reactivex.disposables.CompositeDisposable();

        // bindViews must run before setupCards, which places web views in the containers it finds.
        bindViews();
        setupCards();

        // Registered only after the web views exist, so an event handled here never finds them
        // unbuilt.
        EventBus.getDefault().register(this);

        // Posting delays the loading job until after this method returns, so it starts with the
        // view created.
        handler.post(this::loadPageContent);
        return rootView;
    }

    @Override
    protected void onPauseWebView() {
        WebViewUtils.pauseWebView(frontWebView);
        WebViewUtils.pauseWebView(backWebView);
    }

    @Override
    protected void onResumeWebView() {
        WebViewUtils.resumeWebView(frontWebView);
        WebViewUtils.resumeWebView(backWebView);
    }

    /**
     * Returns null before attach; loadPageContent then skips the head and tail caching.
     */
    public CoursePageLoader getResourceCache() {
        if (activity != null) {
            return activity.getPageLoader();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        releaseWebViews();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        stopRecordings();
        releaseWebViews();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (flipInAnimator != null) flipInAnimator.cancel();
        if (flipOutAnimator != null) flipOutAnimator.cancel();
        disposables.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_SHOW_BACK, isBackSide);
    }

    @Override
    public void onDefAudioStart(RecordingView recordingView) {
        // Plays back the card's recording file, skipping silently if nothing was recorded.
        File audioFile = recordingView.getRecordingFile();
        if (audioFile != null && audioFile.exists()) {
            playRecording(recordingView, Uri.fromFile(audioFile), true);
        }
    }

    @Override
    public void onRecordStart(RecordingView recordingView, boolean isFront) {
        requestRecordPermission(recordingView, isFront);
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid data was captured, e.g. stopping
     * right after starting; the catch resets and releases so the field is still cleared. With
     * removeRecord the file is deleted as well, and the view's timer is always stopped.
     */
    public void stopRecording(RecordingView recordingView, boolean removeRecord) {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException ex) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }

        if (recordingView != null) {
            File audioFile = recordingView.getRecordingFile();
            if (removeRecord && audioFile != null && audioFile.exists()) {
                audioFile.delete();
            }
            recordingView.stopRecordingTimer();
        }
    }

    /**
     * Resets the given view even when no player exists, so the UI returns to idle after an error.
     */
    private void stopPlayback(RecordingView recordingView) {
        if (recordingView != null) {
            recordingView.resetToIdle();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDefAudioPlay(RecordingView recordingView) {
        // The remote address is the storage base joined directly to the audio name, so the base
        // must carry any needed separator; either value empty means nothing plays.
        String audioName = recordingView.getDefUrl();
        String ossUrl = recordingView.getOss();
        if (!TextUtils.isEmpty(audioName) && !TextUtils.isEmpty(ossUrl)) {
            playRecording(recordingView, Uri.parse(ossUrl + audioName), false);
        }
    }

    @Override
    public void onUserAudioPlay(RecordingView recordingView) {
        stopPlayback(recordingView);
    }

    @Override
    public void onRecordToggle(RecordingView recordingView, boolean isCancel) {
        stopRecording(recordingView, isCancel);
    }

    @Override
    public void onDefAudioStop(RecordingView recordingView) {
        stopPlayback(recordingView);
    }

    /**
     * Receives the results of the page scripts run in applyCardCommand; they are not used.
     */
    @Override
    public void onReceiveValue(String s) {

    }

    /**
     * Attached to the rotate-in animator in setupCards, so it responds when the incoming side's
     * rotation ends.
     */
    private AnimatorListenerAdapter flipListener = new CourseCardAnimatorListener(this);
}
