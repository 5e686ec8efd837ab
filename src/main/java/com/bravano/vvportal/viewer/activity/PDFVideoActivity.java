/*
 * Plays a video linked from a PDF page full screen in landscape, borrowing the video view held by
 * a bound PDFMediaService and attaching it to this screen's layout once the service connects. A
 * toolbar fragment sends play, seek, subtitle, download and close actions back through listener
 * callbacks, and a Handler drives periodic progress updates and the delayed toolbar hide.
 * Subtitles are downloaded, parsed and matched by background tasks whose handles are kept in a
 * data fragment so they can be found again after the activity is recreated. Download status comes
 * in through local broadcasts and an EventBus event. On exit, the play state and position are
 * broadcast so other code can continue from them.
 */
package com.bravano.vvportal.viewer.activity;

import android.animation.ObjectAnimator;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.touchv.app.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.download.event.LessonDownloadOkEvent;
import com.bravano.vvportal.download.task.SubtitleDownloadTask;
import com.bravano.vvportal.exception.FileException;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.util2.DisplayUtils;
import com.bravano.vvportal.interfaces.ActivityCallback;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.video.VideoToolbarFragment;
import com.bravano.vvportal.settings.MultimediaPrefs;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.launch.MediaHelper;
import com.bravano.vvportal.viewer.fragment.VideoDataFragment;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.video.SubtitleData;
import com.bravano.vvportal.viewer.video.SubtitleItem;
import com.bravano.vvportal.viewer.video.SubtitleMatchTask;
import com.bravano.vvportal.viewer.video.SubtitleParseTask;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PDFVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        SubtitleDownloadTask.DownloadListener,
        ActivityCallback,
        VideoToolbarFragment.ToolbarListener,
        SubtitleMatchTask.MatchListener,
        SubtitleParseTask.ParseListener,
        FullScreenVideoView.FSVVGestureListener {

    //进度控件的最大值
    public int seekBarMax;
    /**
     * Length of the video as reported by the video view in onPrepared, or restored from saved
     * state; while it is 0, progress stays 0 and seek-bar stops do not seek.
     */
    public int duration;
    /**
     * Last known playback position, used to seek after preparation, to restart after pause, for
     * subtitle matching and in the exit broadcast.
     */
    private int currentPosition;
    /**
     * Seek-bar value last reported by onSeekProgressChanged; onSeekBarStopTracking turns it into a
     * seek position.
     */
    private int lastY;
    public boolean subtitleEnabled;
    /**
     * Height of a video control button, from a dimension resource; the subtitle is lifted by this
     * amount when the toolbar would cover it.
     */
    private float ctrlSize;

    private int linkId, bookId, mediaId;
    /**
     * Subtitle flag from the launch intent; loadSubtitleIfNeeded requires it to be 1, while
     * loadSubtitle only requires it to be non-zero.
     */
    private int hasSubtitle;
    private String subtitleUrl;

    private String imageUrl;
    private String imageLocalPath;
    private ImageView firstImage;

    /**
     * Path of a downloaded copy of the video; prepareVideoSource prefers it over the network path
     * when the file exists.
     */
    private String videoLocalPath;
    private String videoNtePath;
    private boolean zoomEnabled;

    private boolean offlineRead;

    private boolean hasWindowFocus;
    /**
     * Set in onPause when the video was playing, so that onWindowFocusChanged starts it again once
     * focus returns.
     */
    private boolean restorePlay;

    private boolean toolbarShown;
    /**
     * Play state: 1 means playing and any other value is treated as paused; 2 is what pauseVideo
     * sets and the default when nothing is supplied.
     */
    private int playState;

    /**
     * Download state shown by the toolbar; the receiver maps wait to 4, start to 1, stop to 2 and
     * error to 5, and onLessonDownloadOk sets 3.
     */
    private int fileStatus;

    /**
     * True while updateSubtitlePosition has lifted the subtitle above the toolbar, so that hiding
     * the toolbar only animates it back when it was actually moved.
     */
    private boolean subtitleMoved;

    private MediaServiceConnection mediaConnection;
    /**
     * Service that owns the video view; set in onServiceConnected and set to null on disconnect.
     */
    private PDFMediaService mediaService;
    private FullScreenVideoView videoView;

    private Handler handler;
    private HideToolbarTask hideToolbarTask;
    private ProgressUpdater progressUpdater;
    private DownloadStatusReceiver downloadReceiver;

    private RelativeLayout videoContainer;
    private View subtitleLayout;
    private TextView subtitleText;

    //片段管理器
    private FragmentManager fragmentManager;
    //视频控制条Fragment
    private VideoToolbarFragment videoToolbar;
    /**
     * Parsed subtitle cues; saved in the instance state so a recreated screen can match cues
     * without parsing again.
     */
    private SubtitleData subtitleData;

    //task
    private ExecutorService executor;
    private SubtitleDownloadTask dataTask;
    private SubtitleParseTask subtitleTask;
    private LoadStatusTask loadStatusTask;

    // 是否已经设置数据源了
    private boolean dataSourceSet;
    /**
     * Records whether the current source is the network URI rather than the local file.
     */
    private boolean remoteSource;

    // fragment--------------------------------------
    private VideoDataFragment dataFragment;
    // fragment--------------------------------------

    private void handleBack() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            exitVideo();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs the base class back handling first, then detaches the shared video view and broadcasts
     * the final state.
     */
    private void exitVideo() {
        super.onBackPressed();
        broadcastExitState();
    }

    private void broadcastExitState() {
        // The view belongs to the media service, and a View can have only one parent, so it must
        // be detached before other code can add it again.
        videoContainer.removeView(videoView);
        clearMediaListeners();
        Intent intent = new Intent("com.bravano.vvportal.viewer.exist.fullscreen.video");
        intent.putExtra("KEY_MEDIA_PLAY_STATE", playState);
        intent.putExtra("KEY_MEDIA_LINK_ID", linkId);
        intent.putExtra("KEY_MEDIA_PLAY_POSITION", currentPosition);
        intent.putExtra("KEY_MEDIA_SHOW_TOOL_BAR", toolbarShown);
        BroadcastHelper.sendBroadcast(intent);
        // Listeners are cleared first so a cancelled task cannot call back into this closing
        // screen; the tasks are then cancelled and removed from the data fragment.
        cancelSubtitleTasks();

        if (dataTask != null) {
            dataTask.cancel(true);
            cancelDataTask();
        }
        if (subtitleTask != null) {
            subtitleTask.cancel(true);
            clearSubtitleTask();
        }

        // Marks the book active again in the database once the full-screen video closes.
        DatabaseTasks.markActive(bookId);
    }

    /**
     * Clears each callback this screen set in setupVideoView, so that the service's view no longer
     * refers to this activity after it leaves.
     */
    private void clearMediaListeners() {
        if (videoView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setFSVVGestureListener(null);
            videoView.setVideoSizeChangeListener(null);
        }
    }

    /**
     * Sets the source first so that pausing also works when no source was set yet; stops the
     * progress polling, since the position no longer changes.
     */
    private void pauseVideo() {
        prepareVideoSource();
        if (videoView != null) {
            videoView.pause();
        }
        playState = 2;
        cancelProgress();
    }

    /**
     * Hides the still image that covers the video before playback starts. When the saved position
     * equals the duration, for example 60000 of 60000, the video has ended and restarts from 0.
     */
    private void playVideo() {
        prepareVideoSource();
        firstImage.setVisibility(View.INVISIBLE);
        if (videoView != null) {
            videoView.start();
        }

        if (currentPosition == duration) {
            resetToStart();
        }

        playState = 1;
        scheduleProgress();
    }

    /**
     * Seeks the view to 0 and clears the toolbar progress; called when a finished video is played
     * again and from onCompletion.
     */
    private void resetToStart() {
        prepareVideoSource();
        currentPosition = 0;
        if (videoView != null) {
            videoView.seekTo(currentPosition);
        }
        videoToolbar.resetPlayProgress();
    }

    /**
     * Syncs the play button with playState; passing false to scheduleHideToolbar only cancels a
     * pending hide and does not post a new one.
     */
    private void refreshUi() {
        updateToolbarState();
        scheduleHideToolbar(false);
    }

    private void updateToolbarState() {
        if (playState == 1) {
            videoToolbar.setPlayingState();
        } else {
            videoToolbar.setPausedState();
        }
    }

    private void hideSubtitle() {
        subtitleLayout.setVisibility(View.INVISIBLE);
    }

    private void showSubtitle() {
        subtitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the toolbar visibility after the change, as set by the hide or show helper.
     */
    private boolean toggleToolbar() {
        if (toolbarShown) {
            hideToolbarFragment();
        } else {
            showToolbarFragment();
        }

        return toolbarShown;
    }

    private void updateDuration() {
        if (videoView != null) {
            videoToolbar.setDuration(videoView.getDuration());
        }
    }

    /**
     * Removing the callback first keeps a single poll chain running, however often this is called,
     * for example once from playVideo and once from onPrepared.
     */
    private void scheduleProgress() {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 500);
    }

    private void cancelProgress() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Polls every 500 ms to push buffer and play progress to the toolbar, and posts itself again
     * until both reach seekBarMax.
     */
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            // 更新buffer
            int bufferProgress = 0;
            if (videoView != null) {
                // The buffer percentage is multiplied by 1000 before it is given to the toolbar as
                // secondary progress.
                bufferProgress = videoView.getBufferPercentage() * 1000;
                videoToolbar.setSecondaryProgress(bufferProgress);
            }

            // 更新播放位置
            int mediaPosition = 0;
            if (videoView != null) {
                mediaPosition = videoView.getCurrentPosition();
            }
            // A view that reports 0 falls back to the stored position, so the bar does not jump to
            // the start while the player is not ready yet.
            if (mediaPosition == 0) {
                mediaPosition = currentPosition;
            }

            int progress = 0;
            // Skipped while the duration is still 0, which is the case before onPrepared on a
            // fresh start, leaving progress at 0.
            if (duration != 0) {
                progress = MediaHelper.calcProgressPercent(mediaPosition, duration, seekBarMax);
            }
            videoToolbar.setProgress(progress);

            // 缓冲或播放未到末尾时继续轮询
            if (bufferProgress < seekBarMax || progress < seekBarMax) {
                handler.postDelayed(this, 500);
            }
        }
    }

    private void cancelHideToolbar() {
        handler.removeCallbacks(hideToolbarTask);
    }

    public VideoDataFragment getDataFragment() {
        return dataFragment;
    }

    private void clearSubtitleTask() {
        getDataFragment().setSubtitleParseTask((SubtitleParseTask) null);
        subtitleTask = null;
    }

    private void cancelDataTask() {
        getDataFragment().setSubtitleDownloadTask((SubtitleDownloadTask) null);
        dataTask = null;
    }

    /**
     * Animates the subtitle over 300 ms to a translation of minus the video's top offset, which is
     * the resting place that onVideoSizeChanged also uses.
     */
    private void resetSubtitlePosition() {
        float y = videoView != null ? videoView.getY() : 0;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(subtitleLayout, "translationY", subtitleLayout.getTranslationY(), -y).setDuration(300);
        objectAnimator.start();
    }

    /**
     * Runs a match for the current position against the parsed cues; the result arrives in
     * onSubtitleMatched, which shows it or clears the text.
     */
    private void loadSubtitle() {
        if (subtitleEnabled && !TextUtils.isEmpty(subtitleUrl) && hasSubtitle != 0) {
            new SubtitleMatchTask(subtitleData, currentPosition, this).executeOnExecutor(executor);
        }
    }

    /**
     * Listens for the lesson download lifecycle and for pause and stop requests aimed at this
     * video from elsewhere in the app.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("lesson_download_wait");
        filter.addAction("lesson_download_start");
        filter.addAction("lesson_download_stop");
        filter.addAction("lesson_download_update_progress");
        filter.addAction("lesson_download_error");
        filter.addAction("download_stop");
        filter.addAction("pdf_fullscreen_video_pause");
        filter.addAction("pdf_fullscreen_video_stop");
        BroadcastHelper.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Pauses, refreshes the play button, then stops playback; the source flag is cleared so that
     * the next play loads the source again.
     */
    private void stopVideo() {
        pauseVideo();
        updateToolbarState();
        if (videoView != null) {
            videoView.stopPlayback();
            dataSourceSet = false;
        }
    }

    /**
     * Dispatches on the action; progress and lesson-state broadcasts count only when both book and
     * media ids match, while pause and stop requests must match the link id.
     */
    class DownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Missing extras default to -1, so a broadcast without ids matches nothing unless this
            // screen's own ids are also -1.
            int bId = intent.getIntExtra("KEY_BOOK_ID", -1);
            int mId = intent.getIntExtra("KEY_MEDIA_ID", -1);

            if ("lesson_download_update_progress".equals(action)) {

                if (bId != bookId || mId != mediaId) return;
                float progress = intent.getFloatExtra("KEY_SINGLE_VIDEO_PROGRESS", 0);
                updateDownloadProgress(progress);

            } else if ("download_stop".equals(action)) {

                // A general download stop is matched on the book id alone and leaves a finished
                // download, status 3, unchanged.
                int id = intent.getIntExtra("key_download_id", -1);
                if (id == bookId) {
                    if (fileStatus != 3) {
                        fileStatus = 2;
                        updateFileStatusUi();
                    }
                }

            } else if ("pdf_fullscreen_video_pause".equals(action)) {

                int extraLinkId = intent.getIntExtra("KEY_LINK_ID", -1);
                if (linkId == extraLinkId) {
                    pauseVideo();
                }

            } else if ("pdf_fullscreen_video_stop".equals(action)) {

                int extraLinkId = intent.getIntExtra("KEY_LINK_ID", -1);
                if (linkId == extraLinkId) {
                    stopVideo();
                }

            } else if (bId == bookId && mId == mediaId) {

                // wait start stop error
                int flag = -1;
                switch (action) {
                    case "lesson_download_wait":
                        flag = 0;
                        break;
                    case "lesson_download_start":
                        flag = 1;
                        break;
                    case "lesson_download_stop":
                        flag = 2;
                        break;
                    case "lesson_download_error":
                        flag = 3;
                        break;
                }
                switch (flag) {
                    case 0:
                        fileStatus = 4;
                        break;
                    case 2:
                        fileStatus = 2;
                        break;
                    case 1:
                        fileStatus = 1;
                        break;
                    case 3:
                        fileStatus = 5;
                        break;
                    // An action missing from the first switch leaves flag at -1 and resets the
                    // status to 0.
                    default:
                        fileStatus = 0;
                        break;
                }
                updateFileStatusUi();
            }
        }
    }

    /**
     * Clamps at 100 and truncates to an int before formatting, so 130.0 shows as "100%" and 42.7
     * as "42%".
     */
    private void updateDownloadProgress(float progress) {
        if (videoToolbar != null) {
            if (progress > 100) {
                progress = 100;
            }
            videoToolbar.setDownloadProgressText(String.format("%d%%", (int) progress));
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 on the application executor; nothing happens for an
     * empty path, a null bitmap or unavailable storage, and the stream is closed in finally.
     */
    private void saveImage(final String path, final Bitmap bitmap) {
        if (!TextUtils.isEmpty(path)) {
            VVPApplication.instance.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null && FileHelper.isStorageAvailable()) {
                        File file = new File(path);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file.getAbsolutePath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.flush();
                        } catch (IOException e) {
                            ErrorLogger.log(e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the subtitle's bottom edge and the screen height to find the space left below it. With
     * a screen height of 1080, a bottom at 1050 leaves 30; if ctrlSize is 48, the subtitle is
     * lifted by 48. A bottom of 0 means it is not laid out yet, so it is lifted as well.
     */
    private void updateSubtitlePosition(boolean shown) {
        int top = subtitleLayout.getBottom();
        int left = ScreenUtils.getScreenHeight() - top;
        if (shown) {
            if (top == 0 || left < ctrlSize) {
                float y = subtitleLayout.getTranslationY();
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(subtitleLayout, "translationY", y, -ctrlSize).setDuration(300);
                objectAnimator.start();
                subtitleMoved = true;
            }
        } else {
            // Only a subtitle that was lifted earlier is animated back to its resting place.
            if (subtitleMoved) {
                resetSubtitlePosition();
                subtitleMoved = false;
            }
        }
    }

    /**
     * Posted by scheduleHideToolbar with a 5 second delay and removed again whenever a hide is
     * cancelled.
     */
    class HideToolbarTask implements Runnable {
        @Override
        public void run() {
            hideToolbarFragment();
        }
    }

    /**
     * Fetches the cover image with Volley, where max width and height of 0 mean no downscaling; it
     * is shown and also cached at imageLocalPath for the next visit.
     */
    private void loadFirstImage() {
        ImageRequest request = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                saveImage(imageLocalPath, bitmap);
                firstImage.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            // The error listener is empty, so on failure the image view keeps whatever it showed
            // before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VVPApplication.instance.addToRequestQueue(request);
    }

    private void showSubtitleText(SubtitleItem item) {
        if (item != null) {
            subtitleText.setText(item.text);
        } else {
            subtitleText.setText("");
        }
    }

    /**
     * Every call first drops a pending hide; only a true argument posts a new hide 5 seconds
     * later.
     */
    private void scheduleHideToolbar(boolean immediately) {
        handler.removeCallbacks(hideToolbarTask);
        if (immediately) {
            handler.postDelayed(hideToolbarTask, 5 * 1000);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the video view is only available
     * after onServiceConnected.
     */
    private void bindMediaService() {
        mediaConnection = new MediaServiceConnection();
        Intent intent = new Intent(this, PDFMediaService.class);
        bindService(intent, mediaConnection, BIND_AUTO_CREATE);
    }

    private void unbindMediaService() {
        unbindService(mediaConnection);
    }

    /**
     * Connection callbacks run on the main thread after onCreate has returned, so the views,
     * handler and fragments set up there are ready when setupVideoView runs.
     */
    class MediaServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PDFMediaService.MediaBinder binder = (PDFMediaService.MediaBinder) service;
            mediaService = binder.getService();
            setupVideoView();
            // Subtitle loading waits 500 ms after the view is attached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSubtitleIfNeeded();
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaService = null;
        }

    }

    /**
     * Loads resources, the handler and the runnables, then the launch extras; play state,
     * position, file status and source flag come from saved state when it exists, otherwise from
     * the intent.
     */
    private void restoreState(Bundle savedInstanceState) {
        subtitleEnabled = MultimediaPrefs.isSubtitleEnabled();
        fragmentManager = getSupportFragmentManager();
        seekBarMax = getResources().getInteger(R.integer.seek_bar_max);
        ctrlSize = getResources().getDimension(R.dimen.btn_video_ctrl_size);
        handler = new Handler();
        hideToolbarTask = new HideToolbarTask();
        progressUpdater = new ProgressUpdater();
        // Must run before any subtitle match, since loadSubtitle submits to this pool.
        executor = Executors.newCachedThreadPool();

        Intent startIntent = getIntent();
        hasSubtitle = startIntent.getIntExtra("KEY_HAS_SUBTITLE", 0);
        subtitleUrl = startIntent.getStringExtra("KEY_SUBTITLE_URL");
        bookId = startIntent.getIntExtra("KEY_BOOK_ID", -1);
        offlineRead = startIntent.getBooleanExtra("KEY_OFFLINE_READ", false);
        mediaId = startIntent.getIntExtra("KEY_MEDIA_ID", -1);
        linkId = startIntent.getIntExtra("KEY_LINK_ID", -1);
        imageUrl = startIntent.getStringExtra("KEY_IMAGE_URL");
        imageLocalPath = startIntent.getStringExtra("KEY_IMAGE_LOCAL_PATH");
        zoomEnabled = startIntent.getBooleanExtra("KEY_PDF_VIDEO_ZOOM", false);
        videoLocalPath = startIntent.getStringExtra("KEY_VIDEO_LOCAL_PATH");
        videoNtePath = startIntent.getStringExtra("KEY_VIDEO_NTE_PATH");

        if (savedInstanceState != null) {
            // The toolbar starts shown and paused at 0 when no saved value exists; duration is
            // restored only here, and on a fresh start it stays 0 until onPrepared.
            toolbarShown = savedInstanceState.getBoolean("KEY_TOOLBAR_SHOW", true);
            subtitleData = (SubtitleData) savedInstanceState.getSerializable("KEY_SUBTITLE_DATA");
            playState = savedInstanceState.getInt("KEY_PLAY_STATE", 2);
            currentPosition = savedInstanceState.getInt("KEY_CURRENT_POSITION", 0);
            fileStatus = savedInstanceState.getInt("KEY_FILE_STATUS", 0);
            restorePlay = savedInstanceState.getBoolean("KEY_RESTORE_PLAY_VIDEO", false);
            duration = savedInstanceState.getInt("KEY_DURATION");
            dataSourceSet = savedInstanceState.getBoolean("KEY_IS_SET_DATA_SOURCE");
        } else {
            toolbarShown = true;
            subtitleData = null;
            playState = startIntent.getIntExtra("KEY_PLAY_STATE", 2);
            currentPosition = startIntent.getIntExtra("KEY_CURRENT_MEDIA_POSITION", 0);
            fileStatus = startIntent.getIntExtra("KEY_FILE_STATUS", 0);
            dataSourceSet = startIntent.getBooleanExtra("KEY_VIDEO_IS_SET_DATA_SOURCE", false);
        }
    }

    /**
     * Cancels a running status query so that only the newest one can write fileStatus.
     */
    private void cancelLoadStatus() {
        if (loadStatusTask != null) {
            loadStatusTask.cancel(true);
            loadStatusTask = null;
        }
    }

    private void startLoadStatus() {
        cancelLoadStatus();
        loadStatusTask = new LoadStatusTask();
        loadStatusTask.executeOnExecutor(VVPApplication.instance.executor);
    }

    /**
     * Reads the lesson's file status from the database on a background thread; the accessor is
     * released in finally, whether or not the query throws.
     */
    private class LoadStatusTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ViewerAccessor session = ViewerDbManager.getInstance().getAccessor();
            try {
                fileStatus = LessonDao.getLessonFileStatus(session, bookId, mediaId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A destroyed activity must not touch the toolbar, so the UI update is skipped.
            if (isDestroyed()) return;
            updateFileStatusUi();
        }
    }

    /**
     * Shows the subtitle button only for a lesson that has subtitles. With parsed cues already
     * present it only matches; otherwise it downloads the file when it is absent, or parses the
     * file on disk. The null-task checks stop a second download or parse from starting while one
     * is running.
     */
    private void loadSubtitleIfNeeded() {
        if (!TextUtils.isEmpty(subtitleUrl) && hasSubtitle == 1) {
            videoToolbar.showSubtitleButton();
            if (subtitleEnabled) {
                if (subtitleData != null && !subtitleData.subtitles.isEmpty()) {
                    loadSubtitle();
                } else {
                    try {
                        File file = FileHelper.getSubtitleFile(bookId, subtitleUrl);
                        if (file != null && !file.exists()) {
                            if (dataTask == null) {
                                dataTask = (SubtitleDownloadTask) new SubtitleDownloadTask(bookId, subtitleUrl, this).executeOnExecutor(VVPApplication.instance.executor);
                                getDataFragment().setSubtitleDownloadTask(dataTask);
                            }
                        } else if (subtitleTask == null) {
                            subtitleTask = (SubtitleParseTask) new SubtitleParseTask(bookId, subtitleUrl, this).executeOnExecutor(VVPApplication.instance.executor);
                            getDataFragment().setSubtitleParseTask(subtitleTask);
                        }
                    } catch (FileException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            videoToolbar.hideSubtitleButton();
        }
    }

    /**
     * Attaches the service's video view and wires this activity's callbacks. The cover image comes
     * from the local cache when the file exists, or from the network, and it is hidden when
     * playback is already running or resumes from a position.
     */
    private void setupVideoView() {
        if (!TextUtils.isEmpty(imageLocalPath)) {
            File file = new File(imageLocalPath);
            if (file.exists()) {
                firstImage.setImageURI(Uri.fromFile(file));
            } else {
                loadFirstImage();
            }
        }

        if (playState == 1 || currentPosition > 0) {
            firstImage.setVisibility(View.INVISIBLE);
        }

        if (mediaService != null) {
            videoView = mediaService.getVideoView();
            if (videoView != null) {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoView.setLayoutParams(params);

                // Index 0 puts the video under the other children of the container, so the
                // subtitle and cover image are drawn over it.
                videoContainer.addView(videoView, 0);
                videoView.setKeepScreenOn(true);
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setFSVVGestureListener(this);
                videoView.setVideoSizeChangeListener(this);

                prepareVideoSource();
                updateToolbarState();
                updateFileStatusUi();

                // Fetches the stored download status from the database in the background, then
                // updates the toolbar.
                startLoadStatus();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (subtitleEnabled) {
                            showSubtitle();
                        } else {
                            hideSubtitle();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Sets the source at most once per loaded state: the local file when it exists, otherwise the
     * network path parsed as a URI.
     */
    private void prepareVideoSource() {
        if (videoView != null && !dataSourceSet) {
            if (!TextUtils.isEmpty(videoLocalPath) && new File(videoLocalPath).exists()) {
                videoView.setVideoPath(videoLocalPath);
                remoteSource = false;
            } else {
                videoView.setVideoURI(Uri.parse(videoNtePath));
                remoteSource = true;
            }
            dataSourceSet = true;
        }
    }

    private void setDownloadingUi() {
        if (videoToolbar != null) {
            videoToolbar.setDownloading();
        }
    }

    private void updateFileStatusUi() {
        if (videoToolbar != null) {
            videoToolbar.setFileStatus(fileStatus);
        }
    }

    private void findViews() {
        videoContainer = (RelativeLayout) findViewById(R.id.pdf_video);
        subtitleText = (TextView) findViewById(R.id.tv_video_subtitle);
        subtitleLayout = findViewById(R.id.rl_video_subtitle);
        firstImage = (ImageView) findViewById(R.id.iv_video_first_image);
    }

    private void cancelSubtitleTasks() {
        if (subtitleTask != null) {
            subtitleTask.setListener(null);
        }
        if (dataTask != null) {
            dataTask.setListener(null);
        }
    }

    /**
     * Reuses a toolbar fragment already in the manager after recreation, and only creates and adds
     * a new one when none is found; the listener is set again in both cases.
     */
    private void initToolbarFragment() {
        videoToolbar = MediaHelper.findVideoToolbar(fragmentManager);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (videoToolbar == null) {
            videoToolbar = VideoToolbarFragment.newInstance(true, zoomEnabled);
            MediaHelper.showVideoToolbar(ft, videoToolbar);
        }
        videoToolbar.setToolbarListener(this);
    }

    /**
     * The tag lookup returns the existing data fragment after recreation, which is how running
     * subtitle tasks survive; a new one is committed only when none exists.
     */
    private void initDataFragment() {
        dataFragment = (VideoDataFragment) fragmentManager.findFragmentByTag("frag_viewer_data_video");
        if (dataFragment == null) {
            dataFragment = new VideoDataFragment();
            fragmentManager.beginTransaction().add(dataFragment, "frag_viewer_data_video").commit();
        }
    }

    /**
     * Order matters: restoreState creates the handler and reads ids before the fragments are set
     * up, and findViews must run before the service connection callback uses the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pdf_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        bindMediaService();
        registerDownloadReceiver();

        restoreState(savedInstanceState);
        initDataFragment();
        initToolbarFragment();
        findViews();

        EventBus.getDefault().register(this);
    }

    /**
     * commitAllowingStateLoss allows the hide from the delayed runnable even after the state has
     * been saved.
     */
    private void hideToolbarFragment() {
        if (videoToolbar != null) {
            toolbarShown = false;
            fragmentManager.beginTransaction().hide(videoToolbar).commitAllowingStateLoss();
            updateSubtitlePosition(false);
        }
    }

    private void showToolbarFragment() {
        if (videoToolbar != null) {
            toolbarShown = true;
            fragmentManager.beginTransaction().show(videoToolbar).commitAllowingStateLoss();
            updateSubtitlePosition(true);
        }
    }

    @Override
    public void onBackClick() {
        handleBack();
    }

    /**
     * Toggles between play and pause, then syncs the play button and cancels a pending toolbar
     * hide.
     */
    @Override
    public void onPlayClick() {
        if (playState == 1) {
            pauseVideo();
        } else {
            playVideo();
        }
        refreshUi();
    }

    /**
     * Toggles subtitles, stores the choice in preferences for later sessions, and loads cues when
     * they are turned on.
     */
    @Override
    public void onSubtitleClick() {
        if (subtitleEnabled) {
            subtitleEnabled = false;
            videoToolbar.setSubtitleOff();
            hideSubtitle();
        } else {
            subtitleEnabled = true;
            videoToolbar.setSubtitleOn();
            showSubtitle();
            loadSubtitleIfNeeded();
        }
        MultimediaPrefs.saveSubtitleEnabled(subtitleEnabled);
        refreshUi();
    }

    /**
     * Converts the last dragged seek-bar value into a position and seeks to it, calling
     * calcProgressPercent with its arguments in the reverse order of the call in ProgressUpdater;
     * nothing is seeked while duration is 0. A video that was playing is started again through
     * playVideo.
     */
    @Override
    public void onSeekBarStopTracking() {
        scheduleHideToolbar(false);
        if (videoView != null && duration != 0) {
            currentPosition = MediaHelper.calcProgressPercent(lastY, seekBarMax, duration);
            prepareVideoSource();
            videoView.seekTo(currentPosition);
        }

        if (playState == 1) {
            playVideo();
        }
    }

    @Override
    public void onZoomInClick() {

    }

    @Override
    public void onZoomOutClick() {

    }

    @Override
    public void onCloseClick() {
        exitVideo();
    }

    /**
     * Toggles the download: status 1 stops it and sets 2, while any other status starts it and
     * sets 1; broadcasts from the download manager then overwrite the status.
     */
    @Override
    public void onDownloadClick() {
        if (fileStatus == 1) {
            fileStatus = 2;
            BookSyncManager.getInstance().stopLessonDownload(bookId, mediaId);
        } else {
            fileStatus = 1;
            BookSyncManager.getInstance().startLessonDownload(bookId, offlineRead, mediaId);
            setDownloadingUi();
        }

        updateFileStatusUi();
    }

    @Override
    public void onSeekProgressChanged(int y) {
        lastY = y;
    }

    /**
     * Keeps the subtitle aligned with the video's top offset when the size changes; with the
     * toolbar shown it jumps there and then lifts above the toolbar, otherwise it animates from 0.
     */
    @Override
    public void onVideoSizeChanged() {
        float videoY = videoView != null ? videoView.getY() : 0;
        if (toolbarShown) {
            subtitleLayout.setTranslationY(-videoY);
            updateSubtitlePosition(true);
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(subtitleLayout, "translationY", 0, -videoY).setDuration(300);
            objectAnimator.start();
        }
    }

    /**
     * Called for each seek-bar change, whether from the user or not, so the subtitle follows the
     * position while dragging.
     */
    @Override
    public void onSeekBarProgressChanged(int progress, boolean fromUser) {
        currentPosition = MediaHelper.calcProgressPercent(progress, seekBarMax, duration);
        loadSubtitle();
    }

    @Override
    public void onSingleTap() {
        toggleToolbar();
        scheduleHideToolbar(false);
    }

    @Override
    public void onSubtitleMatched(SubtitleItem subtitle) {
        showSubtitleText(subtitle);
    }

    /**
     * Clears the finished download task, then parses only when the downloaded URL is still the one
     * this screen shows.
     */
    @Override
    public void onSubtitleDownloaded(int bId, String subUrl) {
        cancelDataTask();
        if (!TextUtils.isEmpty(subtitleUrl) && hasSubtitle == 1 && subtitleUrl.equals(subUrl)) {
            subtitleTask = (SubtitleParseTask) new SubtitleParseTask(bId, subUrl, this).executeOnExecutor(VVPApplication.instance.executor);
            getDataFragment().setSubtitleParseTask(subtitleTask);
        }
    }

    /**
     * Accepts the cues only when the book, the URL and a non-empty result all match this screen;
     * an empty or stale result is dropped.
     */
    @Override
    public void onSubtitleParsed(int bId, String subUrl, SubtitleData cache) {
        clearSubtitleTask();
        if (!TextUtils.isEmpty(subtitleUrl)
                && hasSubtitle == 1
                && bId == this.bookId
                && subtitleUrl.equals(subUrl)
                && cache != null
                && !cache.subtitles.isEmpty()) {
            this.subtitleData = cache;
            loadSubtitle();
        }
    }

    @Override
    public void onSubtitleDownloadFailed(int bId, String subUrl) {
        cancelDataTask();
    }

    @Override
    public void onSeekBarStartTracking() {
        cancelHideToolbar();
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Reapplies immersive mode, which the system can drop while the screen is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.setImmersiveMode(getWindow().getDecorView());
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Keeps the last known position when the view reports 0. A playing video is paused and flagged
     * for restart, and the view is suspended.
     */
    @Override
    protected void onPause() {
        super.onPause();

        int newPosition = 0;
        if (videoView != null) {
            newPosition = videoView.getCurrentPosition();
        }
        if (newPosition != 0) {
            currentPosition = newPosition;
        }
        if (playState == 1) {
            restorePlay = true;
            pauseVideo();
            updateToolbarState();
        }
        cancelProgress();

        if (videoView != null) {
            videoView.suspend();
        }
    }

    /**
     * Starts a video still marked as playing once focus returns, then handles the restart flag
     * from onPause by seeking back to the saved position and polling progress again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.setImmersiveMode(getWindow().getDecorView());
        }
        hasWindowFocus = hasFocus;

        if (playState == 1 && hasWindowFocus) {
            firstImage.setVisibility(View.INVISIBLE);
            if (videoView != null) {
                videoView.start();
            }
        }

        if (restorePlay && hasWindowFocus) {
            restorePlay = false;
            playVideo();
            updateToolbarState();
            if (videoView != null && currentPosition != 0) {
                videoView.seekTo(currentPosition);
            }
            scheduleProgress();
        }
    }

    /**
     * After saving, task listeners are cleared so that tasks finishing during recreation do not
     * call this old instance; onRestoreInstanceState attaches them to the new one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_TOOLBAR_SHOW", toolbarShown);
        outState.putInt("KEY_CURRENT_POSITION", currentPosition);
        outState.putInt("KEY_FILE_STATUS", fileStatus);
        outState.putInt("KEY_PLAY_STATE", playState);
        outState.putSerializable("KEY_SUBTITLE_DATA", subtitleData);
        outState.putBoolean("KEY_RESTORE_PLAY_VIDEO", restorePlay);
        outState.putInt("KEY_DURATION", duration);
        outState.putBoolean("KEY_IS_SET_DATA_SOURCE", dataSourceSet);
        cancelSubtitleTasks();
    }

    /**
     * Gets the tasks kept in the data fragment and points their callbacks at this new instance.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        subtitleTask = getDataFragment().getSubtitleParseTask();
        if (subtitleTask != null) {
            subtitleTask.setListener(this);
        }

        dataTask = getDataFragment().getSubtitleDownloadTask();
        if (dataTask != null) {
            dataTask.setListener(this);
        }
    }

    /**
     * Removes every pending runnable, including the 500 ms delayed posts and the progress poll, so
     * that none runs against a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaService != null) {
            unbindMediaService();
        }
        BroadcastHelper.unregisterReceiver(downloadReceiver);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        cancelLoadStatus();

        if (videoView != null && videoView.getParent() != null) {
            videoContainer.removeView(videoView);
        }
        videoView = null;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Leaves the video paused at 0 with the toolbar showing the paused state, ready to be played
     * again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        pauseVideo();
        updateToolbarState();
        resetToStart();
    }

    /**
     * Reads the real duration, shows the saved position on the bar and resumes from it only when
     * the video was playing and the window has focus, then starts progress polling.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoView != null) {
            duration = videoView.getDuration();
        }

        int progress = MediaHelper.calcProgressPercent(currentPosition, duration, seekBarMax);
        videoToolbar.setProgress(progress);
        if (currentPosition != 0 && hasWindowFocus && playState == 1) {
            if (videoView != null) {
                videoView.seekTo(currentPosition);
            }

            playVideo();
        }

        refreshUi();
        updateDuration();
        scheduleProgress();
    }

    /**
     * Delivered on the main thread; marks the lesson as downloaded, status 3, and shows 100
     * percent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOk(LessonDownloadOkEvent event) {
        if (event.bookId == bookId && event.mediaId == mediaId) {
            fileStatus = 3;
            updateDownloadProgress(100);
        }
    }
}
