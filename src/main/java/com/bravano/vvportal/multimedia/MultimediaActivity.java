package com.bravano.vvportal.multimedia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import cn.touchv.portal.R;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.download.event.LessonDownloadOkEvent;
import com.bravano.vvportal.imageload.MediaListener;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.cover.MultimediaCoverFragment;
import com.bravano.vvportal.multimedia.event.ServiceBinding;
import com.bravano.vvportal.multimedia.lrc.LrcData;
import com.bravano.vvportal.multimedia.lrc.LrcFragment;
import com.bravano.vvportal.multimedia.lrc.LrcParser;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.util.PlaylistFragment;
import com.bravano.vvportal.reader.callback.PageLoadCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultimediaActivity extends BaseActivity implements MultimediaService.PlaybackListener, MediaListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback {

    public static final String KEY_BOOK = "KEY_BOOK_DATA";
    public static final String KEY_COURSE = "KEY_COURSE_DATA";
    public static final String KEY_LESSON_POS = "KEY_CURRENT_LESSON_POS";

    private static final String FRAG_COVER = "FRAG_MULTIMEDIA_COVER";
    private static final String FRAG_LRC = "FRAG_MULTIMEDIA_LRC";
    private static final String FRAG_PLAYLIST = "FRAG_MULTIMEDIA_PLAYLIST";

    public int bookId;

    private Book2 book;
    private MediaPlaylist course;
    private int lessonPos;

    private MultimediaService service;
    private boolean bound;
    private PageLoadCallback pageLoadCallback;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean userSeeking;

    private TextView titleView, curTimeView, totalTimeView;
    private ImageView playButton, repeatButton;
    private SeekBar seekBar;
    private SurfaceView surfaceView;
    private View playlistContainer, lrcContainer, coverContainer;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            EventBus.getDefault().post(new ServiceBinding(((MultimediaService.LocalBinder) binder).getService(), name.getClassName()));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 250);
        }
    };

    public static void start(Context context, Book2 book, MediaPlaylist course, int lessonPos) {
        Intent intent = new Intent(context, MultimediaActivity.class);
        intent.putExtra(KEY_BOOK, book);
        intent.putExtra(KEY_COURSE, course);
        intent.putExtra(KEY_LESSON_POS, lessonPos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia);

        Intent intent = getIntent();
        book = (Book2) intent.getSerializableExtra(KEY_BOOK);
        course = (MediaPlaylist) intent.getSerializableExtra(KEY_COURSE);
        lessonPos = intent.getIntExtra(KEY_LESSON_POS, 0);
        bookId = book != null ? book.id : intent.getIntExtra("KEY_BOOK_ID", -1);

        bindViews();

        FragmentManager fm = getSupportFragmentManager();
        PlaylistFragment playlistFragment = getPlaylistFragment();
        if (playlistFragment != null) {
            playlistFragment.setPlaylistListener(this);
        } else if (course != null) {
            playlistFragment = PlaylistFragment.newInstance(course, book, lessonPos, false);
            playlistFragment.setPlaylistListener(this);
            fm.beginTransaction()
                    .add(R.id.container_multimedia_cover, MultimediaCoverFragment.newInstance(), FRAG_COVER)
                    .add(R.id.container_multimedia_lrc, LrcFragment.newInstance(), FRAG_LRC)
                    .add(R.id.container_multimedia_playlist, playlistFragment, FRAG_PLAYLIST)
                    .commitNow();
        }

        EventBus.getDefault().register(this);
        Intent serviceIntent = new Intent(this, MultimediaService.class);
        startService(serviceIntent);
        bound = bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_multimedia_title);
        curTimeView = findViewById(R.id.tv_multimedia_cur_time);
        totalTimeView = findViewById(R.id.tv_multimedia_total_time);
        playButton = findViewById(R.id.btn_multimedia_play);
        repeatButton = findViewById(R.id.btn_multimedia_repeat);
        seekBar = findViewById(R.id.sb_multimedia_progress);
        surfaceView = findViewById(R.id.sv_multimedia_video);
        playlistContainer = findViewById(R.id.container_multimedia_playlist);
        lrcContainer = findViewById(R.id.container_multimedia_lrc);
        coverContainer = findViewById(R.id.container_multimedia_cover);

        findViewById(R.id.btn_multimedia_back).setOnClickListener(this);
        findViewById(R.id.btn_multimedia_prev).setOnClickListener(this);
        findViewById(R.id.btn_multimedia_next).setOnClickListener(this);
        findViewById(R.id.btn_multimedia_playlist).setOnClickListener(this);
        findViewById(R.id.btn_multimedia_lrc).setOnClickListener(this);
        playButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        surfaceView.getHolder().addCallback(this);
        if (course != null) {
            titleView.setText(course.title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceBinding(ServiceBinding binding) {
        if (!MultimediaService.class.getName().equals(binding.name)) {
            return;
        }
        service = binding.service;
        service.setPlaybackListener(this);
        boolean samePlaylist = service.getBook() != null && book != null && service.getBook().id == book.id
                && service.getCurrentLesson() != null;
        service.setPlaylist(book, course);
        if (surfaceView.getHolder().getSurface().isValid()) {
            service.setSurface(surfaceView.getHolder().getSurface());
        }
        if (samePlaylist) {
            onLessonChanged(service.getCurrentLesson());
        } else if (course != null && course.lessons != null && !course.lessons.isEmpty()) {
            int start = DurationFormatter.findLessonPosition(course.lessons, lessonPos);
            if (start >= 0 && MultimediaService.isLessonPlayable(book, course.lessons.get(start))) {
                service.play(start);
            } else {
                service.next();
            }
        }
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.setPlaybackListener(null);
            if (!service.isPlaying()) {
                service.stop();
                stopService(new Intent(this, MultimediaService.class));
            }
        }
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        service = null;
        super.onDestroy();
    }

    @Override
    public boolean isViewerActivity() {
        return true;
    }

    public Book2 getBook() {
        return book;
    }

    public MediaDetail getMediaDetail() {
        return service != null ? service.getCurrentLesson() : null;
    }

    public LrcData getLrcData() {
        return service != null ? service.getLrcData() : null;
    }

    public void setPageLoadCallback(PageLoadCallback callback) {
        this.pageLoadCallback = callback;
    }

    public void seekTo(int msec) {
        if (service != null) {
            service.seekTo(msec);
        }
    }

    public boolean isVideoMode() {
        if (service != null && service.getVideoWidth() > 0 && service.getVideoHeight() > 0) {
            return true;
        }
        MediaDetail detail = getMediaDetail();
        if (detail == null) {
            return false;
        }
        if (MediaDetail.isVodSource(detail.eVideoServiceId) && !TextUtils.isEmpty(detail.eVideoId)) {
            return true;
        }
        String path = !TextUtils.isEmpty(detail.fileUrl) ? detail.fileUrl : detail.filePath;
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".m3u8") || lower.endsWith(".mov")
                || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".flv");
    }

    public void applyVideoOrientation() {
        if (service != null && service.getVideoHeight() > service.getVideoWidth()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void refreshToolbar() {
        MediaDetail detail = getMediaDetail();
        if (detail != null && !TextUtils.isEmpty(detail.name)) {
            titleView.setText(detail.name);
        } else if (course != null) {
            titleView.setText(course.title);
        }
    }

    public void refreshControls() {
        boolean video = isVideoMode();
        surfaceView.setVisibility(video ? View.VISIBLE : View.INVISIBLE);
        coverContainer.setVisibility(video ? View.GONE : View.VISIBLE);
        boolean playing = service != null && service.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        int mode = service != null ? service.getRepeatMode() : MultimediaService.REPEAT_LIST;
        repeatButton.setContentDescription(getString(mode == MultimediaService.REPEAT_ONE ? R.string.mm_repeat_one
                : mode == MultimediaService.REPEAT_NONE ? R.string.mm_repeat_none : R.string.mm_repeat_list));
        int duration = service != null ? service.getDuration() : 0;
        seekBar.setMax(Math.max(duration, 0));
        totalTimeView.setText(DurationFormatter.format(duration / 1000, this));
    }

    private void updateProgress() {
        if (service == null) {
            return;
        }
        int position = service.getCurrentPosition();
        if (!userSeeking) {
            seekBar.setProgress(position);
        }
        curTimeView.setText(DurationFormatter.format(position / 1000, this));
        LrcData data = service.getLrcData();
        LrcFragment lrcFragment = getLrcFragment();
        if (data != null && !data.lines.isEmpty() && lrcFragment != null && lrcFragment.getView() != null) {
            lrcFragment.setCurrentLine(LrcParser.findLineIndex(position, data));
        }
    }

    private PlaylistFragment getPlaylistFragment() {
        return (PlaylistFragment) getSupportFragmentManager().findFragmentByTag(FRAG_PLAYLIST);
    }

    private LrcFragment getLrcFragment() {
        return (LrcFragment) getSupportFragmentManager().findFragmentByTag(FRAG_LRC);
    }

    @Override
    public void onBackPressed() {
        if (playlistContainer.getVisibility() == View.VISIBLE) {
            playlistContainer.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_multimedia_back) {
            finish();
        } else if (service == null) {
            return;
        } else if (id == R.id.btn_multimedia_play) {
            if (service.isPlaying()) {
                service.pause();
            } else {
                service.resume();
            }
        } else if (id == R.id.btn_multimedia_next) {
            if (!service.next()) {
                Toast.makeText(this, R.string.sts_17004, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_multimedia_prev) {
            service.previous();
        } else if (id == R.id.btn_multimedia_repeat) {
            int mode = service.getRepeatMode();
            service.setRepeatMode(mode == MultimediaService.REPEAT_LIST ? MultimediaService.REPEAT_ONE
                    : mode == MultimediaService.REPEAT_ONE ? MultimediaService.REPEAT_NONE : MultimediaService.REPEAT_LIST);
            refreshControls();
        } else if (id == R.id.btn_multimedia_playlist) {
            playlistContainer.setVisibility(playlistContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btn_multimedia_lrc) {
            boolean showLrc = lrcContainer.getVisibility() != View.VISIBLE;
            lrcContainer.setVisibility(showLrc ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLessonChanged(MediaDetail detail) {
        if (detail == null) {
            return;
        }
        PlaylistFragment playlistFragment = getPlaylistFragment();
        if (playlistFragment != null && playlistFragment.getView() != null) {
            playlistFragment.scrollToLesson(detail.lessonNo);
        }
        LrcFragment lrcFragment = getLrcFragment();
        if (lrcFragment != null && lrcFragment.getView() != null) {
            lrcFragment.clearLrcItems();
            lrcFragment.resetIndexes();
            lrcFragment.updateVisibility();
        }
        if (pageLoadCallback != null) {
            MediaDetail next = service != null ? service.getNextLesson() : null;
            pageLoadCallback.onLoadStart();
            pageLoadCallback.onSourceResolved(String.valueOf(detail.id), detail.name, next != null ? next.name : null);
        }
        refreshToolbar();
        refreshControls();
    }

    @Override
    public void onLessonLocked(MediaDetail detail) {
        Toast.makeText(this, R.string.mm_lesson_needs_purchase, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPrepared(int duration) {
        if (pageLoadCallback != null && isVideoMode()) {
            pageLoadCallback.onLoadFinished();
        }
        if (isVideoMode()) {
            applyVideoOrientation();
        }
        refreshControls();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        refreshControls();
    }

    @Override
    public void onPlaybackError(int what, int extra) {
        Toast.makeText(this, getString(R.string.mm_play_error, what), Toast.LENGTH_SHORT).show();
        refreshControls();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        refreshControls();
        if (isVideoMode()) {
            applyVideoOrientation();
        }
    }

    @Override
    public void onLrcLoaded(LrcData data) {
        LrcFragment lrcFragment = getLrcFragment();
        if (lrcFragment != null && lrcFragment.getView() != null) {
            lrcFragment.resetIndexes();
            lrcFragment.updateVisibility();
        }
    }

    @Override
    public void onPlaylistChanged() {
        PlaylistFragment playlistFragment = getPlaylistFragment();
        if (playlistFragment != null) {
            playlistFragment.updateData(book, course);
        }
    }

    // a lesson's download ended (DownloadController.finishVideoDownload marks its lesson_no downloaded): its row shows it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOk(LessonDownloadOkEvent event) {
        MediaDetail lesson = event.bookId == bookId ? DurationFormatter.findDetail(course, event.mediaId) : null;
        if (lesson != null) {
            lesson.fileStatus = 3;
            onPlaylistChanged();
        }
    }

    @Override
    public void onMediaEnd() {
        playlistContainer.setVisibility(View.GONE);
    }

    @Override
    public void onMediaChanged(Book2 book, MediaDetail mediaDetail) {
        if (service != null) {
            service.play(mediaDetail);
        }
    }

    @Override
    public void onMediaState(boolean visible, MediaDetail mediaDetail) {
    }

    @Override
    public void onMediaStart(MediaDetail mediaDetail) {
    }

    @Override
    public void onMediaPause(MediaDetail mediaDetail) {
    }

    @Override
    public void onMediaStop(MediaDetail mediaDetail) {
    }

    @Override
    public void onMediaReady() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            curTimeView.setText(DurationFormatter.format(progress / 1000, this));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        seekTo(seekBar.getProgress());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (service != null) {
            service.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (service != null) {
            service.setSurface(null);
        }
    }
}
