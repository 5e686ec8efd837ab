/*
 * An inline video player for a video link on a book page. It shows a poster image, plays the clip
 * in place, and hands it to a fullscreen activity on zoom. Media URL lookups and bitmap loading
 * run on the application executor. Their results return to the UI thread as Handler messages,
 * which handleMessage dispatches. setup must run before anything touches the views or the handler,
 * because it creates both. While a clip plays, the activity's turn mode is set to 2, and it goes
 * back to 1 on pause or stop.
 */
package com.bravano.vvportal.viewer.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.Db;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.activity.PDFVideoActivity;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.BitmapUtil;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.viewer.video.view.ViewerVideoView;

import java.io.File;

/**
 * The view is its own click, MediaPlayer, Handler and gesture listener, so every callback lands on
 * this one instance and shares its fields.
 */
public class SmallVideoView extends RelativeLayout
        implements View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        Handler.Callback,
        ViewerVideoView.GestureListener {
    /**
     * prepareVideo posts MSG_INIT_REMOTE_VIDEO and MSG_ZOOM_CLICKED once the media URL is known.
     * MSG_INIT_FIRST_IMAGE carries the loaded poster Bitmap in msg.obj. MSG_HIDE_CONTROLS is the
     * delayed auto-hide of the bottom bar.
     */
    private static final int MSG_INIT_REMOTE_VIDEO = 2;
    private static final int MSG_INIT_FIRST_IMAGE = 4;
    private static final int MSG_HIDE_CONTROLS = 3;
    private static final int MSG_ZOOM_CLICKED = 5;
    private ViewerState bookInfo;

    private PageItem pageItem;

    private boolean playing;
    /**
     * The resume point in milliseconds, as read from getCurrentPosition and passed to seekTo.
     * onCompletion resets it to 0.
     */
    public int playPosition;
    private boolean prepared;
    /**
     * True once a path or URI is bound to the video view. startVideo then only seeks and restarts,
     * and stopVideo clears it so the next start binds the source again.
     */
    private boolean dataSourceSet;
    /**
     * Set when the view is handed to the fullscreen activity and cleared by attachVideoView. While
     * it is set, onHostResume leaves playback alone.
     */
    private boolean launchedFullscreen;

    private String imageUrl;
    private int mediaId;
    private boolean isLeftPage, isRightPage;
    private String remoteImagePath, localImagePath;
    private String remoteVideoPath, localVideoPath;
    private String videoPath;
    /**
     * Whether the local poster jpg existed at the last load. reloadFirstImage retries only when it
     * did not.
     */
    private boolean imageFileExists;

    private Handler handler;

    public RelativeLayout container;
    private LayoutInflater inflater;
    private RelativeLayout bottomBar;
    private ImageView firstImage, centerPlayButton, zoomButton, playPauseButton;
    private ViewerVideoView videoView;

    private BookActivity activity;
    private Context context;
    private CacheLock.LinkEventListener pageListener;

    /**
     * setLinkEventListener(activity) compiles only because BookActivity is a
     * CacheLock.LinkEventListener. No views exist until setup runs.
     */
    public SmallVideoView(BookActivity activity) {
        super(activity, null);
        this.activity = activity;
        setLinkEventListener(activity);
    }

    private void showFirstImage(Bitmap bitmap) {
        firstImage.setImageBitmap(bitmap);
    }

    /**
     * There are two paths. With an empty path or an already bound source, it resumes at
     * playPosition. Otherwise it binds the source, and onPrepared does the actual start because
     * the playing flag is true by then. Callers pass true for videoPlaying only with
     * remoteVideoPath, so remote clips go through setVideoURI and local files through
     * setVideoPath.
     */
    private void startVideo(String videoPath, boolean videoPlaying) {
        if (videoView == null) return;
        if (TextUtils.isEmpty(videoPath) || dataSourceSet) {
            videoView.seekTo(playPosition);
            videoView.start();
        } else {
            this.videoPath = videoPath;
            if (videoPlaying) {
                // 记录视频正在播放
                VVPApplication.instance.videoPlaying = true;
                boolean syncResult = Db.syncWithoutForce();
                // 结果为 true 时停止播放，不设置数据源
                if (syncResult) {
                    stopVideo();
                    return;
                }
                videoView.setVideoURI(Uri.parse(this.videoPath));
            } else {
                videoView.setVideoPath(this.videoPath);
            }
            dataSourceSet = true;
        }
        // The pause icon and a play statistic are set on every call, including plain resumes of a
        // bound source.
        setPlayIcon(false);
        StatisticTracker.recordMediaPlay(bookInfo.bookId, bookInfo.book.companyId, pageItem.pageNo,
                bookInfo.bookType, mediaId, 1);
    }

    private void setPlayIcon(boolean play) {
        if (play) {
            playPauseButton.setImageResource(R.mipmap.viewer_btn_video_play);
        } else {
            playPauseButton.setImageResource(R.mipmap.viewer_btn_video_pause);
        }
    }

    /**
     * Looks up the media URL off the UI thread and fills in the paths. It posts the message code
     * `next` only if the URL is non-empty and playing is still true, so a pause during the lookup
     * means nothing is started.
     */
    private void prepareVideo(final int next) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                imageUrl = BookDao.getInstance().queryMediaUrl(accessor, bookInfo.bookId, mediaId);
                if (!TextUtils.isEmpty(imageUrl)) {
                    computeImagePaths();
                    if (playing) handler.sendMessage(handler.obtainMessage(next));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // Paired with getAccessor above. The finally block releases the accessor even when
                // the query or computeImagePaths throws.
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Reuses a cached imageUrl and queries only when it is empty. The poster is scaled to the
     * link's share of the page, and a lone left page uses half the width. For example, right =
     * 1200, bottom = 800, widthRatio 0.25 and heightRatio 0.5 give a 150 x 400 target on a
     * left-only page.
     */
    private void getFirstImageUrlAndShow() {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = BookDao.getInstance().queryMediaUrl(accessor, bookInfo.bookId, mediaId);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    computeImagePaths();
                    float width = bookInfo.right;
                    float height = bookInfo.bottom;
                    if (isLeftPage && !isRightPage) width = bookInfo.right / 2f;
                    imageFileExists = new File(localImagePath).exists();
                    Bitmap bitmap = BitmapLoader.loadScaledBitmap(
                            localImagePath, (int) (width * pageItem.widthRatio), (int) (height * pageItem.heightRatio));
                    // handleMessage ignores a null bitmap, so a missing file leaves the poster
                    // blank.
                    handler.sendMessage(handler.obtainMessage(MSG_INIT_FIRST_IMAGE, bitmap));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Builds a dedicated video view. Adding it at index 0 draws it beneath the poster image and
     * controls from the inflated layout.
     */
    private void getVideoView() {
        videoView = new ViewerVideoView(context);
        RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(RParams);
        container.addView(videoView, 0);
    }

    private void getViews() {
        inflater = LayoutInflater.from(context);
        // With a null root, the layout's own layout_ attributes are not applied. configureViews
        // later adds the container with default parameters.
        container = (RelativeLayout) inflater.inflate(R.layout.viewer_layout_small_video, null);
        getVideoView();
        firstImage = (ImageView) container.findViewById(R.id.iv_video_first_image);
        centerPlayButton = (ImageView) container.findViewById(R.id.vi_video_center_play);
        zoomButton = (ImageView) container.findViewById(R.id.iv_video_zoom_button);
        bottomBar = (RelativeLayout) container.findViewById(R.id.ll_video_bottom_bar);
        playPauseButton = (ImageView) container.findViewById(R.id.iv_video_play_pause_button);
    }

    private void setVideoListeners() {
        if (videoView == null) return;
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setFSVVGestureListener(this);
    }

    /**
     * Also cancels any pending auto-hide, since the bar is already hidden.
     */
    private void hideControls() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.INVISIBLE);
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }
    }

    /**
     * Clearing dataSourceSet makes the next startVideo bind the path again instead of seeking a
     * stopped player. The app-wide videoPlaying flag is left as it is.
     */
    private void stopVideo() {
        activity.setTurnMode(1);
        setPlayIcon(true);
        dataSourceSet = false;
        playing = false;
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Detaching the listeners keeps callbacks from a video view now owned elsewhere from reaching
     * this instance.
     */
    private void clearVideoListeners() {
        if (videoView == null) return;
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
        videoView.setFSVVGestureListener(null);
    }

    /**
     * The poster path comes from the media URL with its extension swapped for .jpg. For example,
     * "v/clip.mp4" gives "v/clip.jpg", stored as a hashed file in the book's cache and fetched
     * remotely under speedOssUrl. A URL with no '.' makes substring throw, which the calling
     * lambdas catch and log.
     */
    private void computeImagePaths() {
        String tempImageUrl = imageUrl;
        String noExtension = tempImageUrl.substring(0, tempImageUrl.lastIndexOf("."));
        String jpgUrl = noExtension + ".jpg";

        File file;
        file = CacheDirectories.getHashedBookFile(bookInfo.bookId, jpgUrl);
        localImagePath = file.getAbsolutePath();
        remoteImagePath = VVPApplication.instance.appInfo.speedOssUrl + "/" + jpgUrl;
        remoteVideoPath = VVPApplication.instance.appInfo.speedOssUrl + "/" + imageUrl;
    }

    /**
     * Wires the buttons and container to onClick and starts with the bottom bar hidden. It then
     * adds the whole inflated container to this layout.
     */
    private void configureViews() {
        Resources resources = context.getResources();
        container.setBackgroundColor(resources.getColor(R.color.viewer_video_background));
        setVideoListeners();
        centerPlayButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        zoomButton.setVisibility(View.VISIBLE);
        zoomButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        container.setOnClickListener(this);
        bottomBar.setVisibility(View.INVISIBLE);
        addView(container);
    }

    /**
     * Showing the bar restarts a 3000 ms auto-hide timer. Hiding it here leaves any pending
     * message to find the bar invisible and do nothing.
     */
    private void toggleControls() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.INVISIBLE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROLS), 3000);
        }
    }

    /**
     * When the remote path has not been computed yet, it resolves the URL first and opens
     * fullscreen through MSG_ZOOM_CLICKED. That message is posted only while playing is true.
     */
    private void onZoomClicked() {
        pageListener.onZoomRequested(pageItem);
        if (TextUtils.isEmpty(remoteVideoPath)) prepareVideo(MSG_ZOOM_CLICKED);
        else openFullscreenVideo();
    }

    /**
     * Dropping all pending messages stops delayed hides and background results from reaching views
     * whose poster bitmap is being recycled.
     */
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        BitmapUtil.recycleImageView(firstImage);
    }

    /**
     * Takes back the activity's shared video view, for example on return from fullscreen. playMode
     * 1 means playing; anything else means paused. The poster and center button are hidden if
     * playback is running or has progressed. launchedFullscreen is cleared even when no shared
     * view is available.
     */
    public void attachVideoView(int playMode, int position, boolean shouldShowControls) {
        videoView = activity.getSharedVideoView();
        if (videoView != null) {
            playing = playMode == 1;
            activity.setTurnMode(playing ? 2 : 1);

            if (playing || position > 0) {
                firstImage.setVisibility(View.INVISIBLE);
                centerPlayButton.setVisibility(View.INVISIBLE);
            }
            playPosition = position;
            container.addView(videoView, 0);
            setVideoListeners();
            if (shouldShowControls) showControls();
            else hideControls();
        }
        launchedFullscreen = false;
    }

    /**
     * For mediaType 3 the media id and local path come from the text-video fields, otherwise from
     * showValue and showFilePath. An empty or non-numeric id becomes 0. The handler is created
     * before getFirstImageUrlAndShow, whose background task posts to it.
     */
    public void setup(Context context, ViewerState resultInfo, PageItem pageItem,
                      boolean isLeftPage, boolean isRightPage) {
        this.context = context;
        this.pageItem = pageItem;
        try {
            if (this.pageItem.mediaType == 3) {
                mediaId = TextUtils.isEmpty(this.pageItem.textVideoMediaId) ?
                        0 : Integer.parseInt(this.pageItem.textVideoMediaId);
                localVideoPath = this.pageItem.textVideoLocalPath;
            } else {
                mediaId = TextUtils.isEmpty(this.pageItem.showValue) ?
                        0 : Integer.parseInt(this.pageItem.showValue);
                localVideoPath = this.pageItem.showFilePath;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mediaId = 0;
        }

        this.isLeftPage = isLeftPage;
        this.isRightPage = isRightPage;
        bookInfo = resultInfo;
        handler = new Handler(this);
        getViews();
        configureViews();
        getFirstImageUrlAndShow();
    }

    /**
     * Detaches the view and its listeners but keeps the reference, so showVideoView or onHostPause
     * can still reach it.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            clearVideoListeners();
            if (videoView.getParent() != null) {
                container.removeView(videoView);
            }
        }
    }

    /**
     * Updates the flags and icon even when nothing is playing. The position is saved only when it
     * is positive, so a zero reading cannot wipe a valid resume point.
     */
    public void pauseVideo() {
        if (videoView == null) return;
        activity.setTurnMode(1);
        playing = false;
        setPlayIcon(true);
        if (videoView.isPlaying()) {
            videoView.pause();
            int position = videoView.getCurrentPosition();
            if (position > 0) playPosition = position;
        }
    }

    public void reloadFirstImage() {
        if (!imageFileExists) {
            getFirstImageUrlAndShow();
        }
    }

    /**
     * videoPath is set only when startVideo binds a new source, so this does nothing before the
     * first real start.
     */
    public void resumeVideo() {
        if (videoView != null
                && !TextUtils.isEmpty(videoPath)) {
            videoView.resume();
        }
    }

    /**
     * Saves the position, hands the view back to the activity, detaches it, then launches
     * PDFVideoActivity with the state it needs. KEY_PLAY_STATE uses 1 for playing and 2 for
     * paused, matching attachVideoView's playMode. Nulling videoView afterwards turns most methods
     * here into no-ops until attachVideoView runs.
     */
    public void openFullscreenVideo() {
        if (videoView == null) return;
        playPosition = videoView.getCurrentPosition();
        activity.returnVideoView(videoView);
        container.removeView(videoView);
        clearVideoListeners();
        Intent intent = new Intent(activity, PDFVideoActivity.class);
        intent.putExtra("KEY_HAS_SUBTITLE",
                !TextUtils.isEmpty(pageItem.subtitleUrl) ? 1 : 0);
        intent.putExtra("KEY_SUBTITLE_URL", pageItem.subtitleUrl);
        intent.putExtra("KEY_FILE_STATUS", pageItem.fileStatus);
        intent.putExtra("KEY_BOOK_ID", bookInfo.bookId);
        intent.putExtra("KEY_PLAY_STATE",
                playing ? 1 : 2);
        intent.putExtra("KEY_CURRENT_MEDIA_POSITION", playPosition);
        intent.putExtra("KEY_OFFLINE_READ", bookInfo.offlineRead);
        intent.putExtra("KEY_MEDIA_ID", mediaId);
        intent.putExtra("KEY_LINK_ID", pageItem.linkId);
        intent.putExtra("KEY_IMAGE_URL", remoteImagePath);
        intent.putExtra("KEY_IMAGE_LOCAL_PATH", localImagePath);
        intent.putExtra("KEY_VIDEO_LOCAL_PATH", localVideoPath);
        intent.putExtra("KEY_PDF_VIDEO_ZOOM", true);
        intent.putExtra("KEY_VIDEO_NTE_PATH", remoteVideoPath);
        intent.putExtra("KEY_VIDEO_IS_SET_DATA_SOURCE", false);
        activity.startActivity(intent);
        videoView = null;
        launchedFullscreen = true;
    }

    /**
     * Acts only when the bar is hidden. Each show restarts the 3000 ms auto-hide.
     */
    public void showControls() {
        if (bottomBar.getVisibility() == View.INVISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROLS), 3000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT_REMOTE_VIDEO:
                // Removing queued copies keeps repeated lookups from starting the remote video
                // twice.
                handler.removeMessages(MSG_INIT_REMOTE_VIDEO);
                startVideo(remoteVideoPath, true);
                return false;
            case MSG_HIDE_CONTROLS:
                handler.removeMessages(MSG_HIDE_CONTROLS);
                // The visibility check makes a stale hide message harmless after the user has
                // already hidden the bar.
                if (bottomBar.getVisibility() == View.VISIBLE)
                    toggleControls();
                return false;
            case MSG_INIT_FIRST_IMAGE:
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    showFirstImage(bitmap);
                }
                break;
            case MSG_ZOOM_CLICKED:
                handler.removeMessages(MSG_ZOOM_CLICKED);
                openFullscreenVideo();
                break;
            default:
                break;
        }
        return false;
    }

    public void showVideoView() {
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the local file. Otherwise it plays the remote URL, resolving it first if needed.
     * playing is set before prepareVideo so that its completion message gets posted. pageTotal is
     * overwritten with this link's page number.
     */
    public void startPlayback() {
        if (videoView == null) return;
        activity.setTurnMode(2);
        pageListener.onPlayStarted(pageItem);
        bookInfo.pageTotal = pageItem.pageNo;
        videoView.setVisibility(View.VISIBLE);
        playing = true;
        if (!BitmapLoader.isFileExists(localVideoPath)) {
            if (TextUtils.isEmpty(remoteVideoPath)) {
                prepareVideo(MSG_INIT_REMOTE_VIDEO);
            } else {
                startVideo(remoteVideoPath, true);
            }
        } else {
            startVideo(localVideoPath, false);
        }
    }

    /**
     * On return to the host, a video marked as playing app-wide is stopped, unless it was handed
     * to fullscreen. This forces the source to be bound again on the next play.
     */
    public void onHostResume() {
        if (VVPApplication.instance.videoPlaying && !launchedFullscreen) {
            pauseVideo();
            stopVideo();
        }
    }

    /**
     * Acts only after the first onPrepared. The positive position is saved before suspend, so a
     * later resume can seek back to it.
     */
    public void onHostPause() {
        if (videoView != null && prepared) {
            int position = videoView.getCurrentPosition();
            if (position > 0) playPosition = position;
            videoView.suspend();
        }
    }

    @Override
    public void onClick(View v) {
        // The play/pause button toggles on the player's real state, not on the playing flag.
        switch (v.getId()) {
            case R.id.vi_video_center_play:
                pageListener.onPlayClicked(pageItem);
                startPlayback();
                break;
            case R.id.iv_video_zoom_button:
                onZoomClicked();
                break;
            case R.id.iv_video_play_pause_button:
                showVideoView();
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        pauseVideo();
                    } else {
                        startPlayback();
                    }
                }
                break;
            case R.id.rl_small_video_layout:
                toggleControls();
                break;
            default:
                break;
        }
    }

    /**
     * Playback restarts from 0 next time. The playing flag is left true.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setPlayIcon(true);
        playPosition = 0;
    }

    /**
     * Under the MediaPlayer.OnErrorListener contract, returning true marks the error as handled,
     * so no completion callback follows.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        stopVideo();
        return true;
    }

    /**
     * When playing, it hides the poster and starts from playPosition. Otherwise it pauses right
     * after preparing so the clip does not run.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (videoView == null) return;
        prepared = true;
        setPlayIcon(!playing);
        if (playing) {
            firstImage.setVisibility(View.INVISIBLE);
            centerPlayButton.setVisibility(View.INVISIBLE);
            videoView.seekTo(playPosition);
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    /**
     * The video surface is hidden while the page is dragged and shown again afterwards.
     */
    public void setDraggingStatus(boolean isDragging) {
        if (videoView != null) {
            videoView.setVisibility(isDragging ? GONE : VISIBLE);
        }
    }

    public void setLinkEventListener(CacheLock.LinkEventListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Visibility is passed on to the video view, and going GONE also pauses playback.
     */
    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        if (videoView != null) videoView.setVisibility(v);
        if (GONE == v) pauseVideo();
    }

    @Override
    public void onVideoTap() {
        toggleControls();
    }
}
