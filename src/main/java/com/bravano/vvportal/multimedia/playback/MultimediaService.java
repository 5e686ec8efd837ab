package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.lrc.LrcData;
import com.bravano.vvportal.multimedia.lrc.LrcParser;
import com.bravano.vvportal.multimedia.playback.engine.AudioFocusController;
import com.bravano.vvportal.multimedia.playback.engine.PlaybackController;
import com.bravano.vvportal.settings.MultimediaPrefs;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.util2.PurchaseStateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultimediaService extends Service implements PlaybackController.PlaybackEvents, AudioFocusController.FocusCallback {

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_LIST = 1;
    public static final int REPEAT_ONE = 2;

    static MultimediaService instance;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlaybackController controller;
    private Book2 book;
    private MediaPlaylist playlist;
    private int index = -1;
    private int duration;
    private boolean playWhenReady;
    private LrcData lrcData;
    private PlaybackListener listener;

    public static Goods getCurrentGoods() {
        return instance != null ? instance.book : null;
    }

    public static void stopBook(int bookId) {
        MultimediaService service = instance;
        if (service != null && service.book != null && service.book.id == bookId) {
            service.stop();
        }
    }

    public static void pausePlayback() {
        if (instance != null) {
            instance.pause();
        }
    }

    public static void onItemPurchased(int id, int type) {
        MultimediaService service = instance;
        if (service != null && service.book != null && (service.book.id == id || service.book.bookId == id)) {
            service.book.purchased = true;
            if (service.listener != null) {
                service.listener.onPlaylistChanged();
            }
        }
    }

    public static boolean isPurchased(Book2 book) {
        return book.purchased || !PurchaseStateHelper.needsPurchase(false, book.totalPages);
    }

    public static boolean isLessonPlayable(Book2 book, MediaDetail detail) {
        if (detail == null) {
            return false;
        }
        if (book == null || isPurchased(book) || detail.trialLessonNo <= book.trialLimit) {
            return true;
        }
        return book.authorizedLessons != null && book.authorizedLessons.contains(String.valueOf(detail.id));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        controller = new PlaybackController(this, this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        controller.reset();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setPlaylist(Book2 book, MediaPlaylist playlist) {
        if (this.book == null || book == null || this.book.id != book.id) {
            stop();
            index = -1;
            lrcData = null;
        }
        this.book = book;
        this.playlist = playlist;
    }

    public Book2 getBook() {
        return book;
    }

    public MediaPlaylist getPlaylist() {
        return playlist;
    }

    public int getIndex() {
        return index;
    }

    public MediaDetail getCurrentLesson() {
        List<MediaDetail> lessons = getLessons();
        return index >= 0 && index < lessons.size() ? lessons.get(index) : null;
    }

    public MediaDetail getNextLesson() {
        int next = findPlayable(index + 1);
        return next >= 0 ? getLessons().get(next) : null;
    }

    public LrcData getLrcData() {
        return lrcData;
    }

    private List<MediaDetail> getLessons() {
        if (playlist == null || playlist.lessons == null) {
            return new ArrayList<>();
        }
        return playlist.lessons;
    }

    private int findPlayable(int from) {
        List<MediaDetail> lessons = getLessons();
        for (int i = Math.max(from, 0); i < lessons.size(); i++) {
            MediaDetail detail = lessons.get(i);
            if (!detail.isOffline() && isLessonPlayable(book, detail)) {
                return i;
            }
        }
        return -1;
    }

    public boolean play(MediaDetail detail) {
        List<MediaDetail> lessons = getLessons();
        for (int i = 0; i < lessons.size(); i++) {
            if (lessons.get(i).id == detail.id) {
                return play(i);
            }
        }
        return false;
    }

    public boolean play(int position) {
        List<MediaDetail> lessons = getLessons();
        if (position < 0 || position >= lessons.size()) {
            return false;
        }
        MediaDetail detail = lessons.get(position);
        if (!isLessonPlayable(book, detail)) {
            if (listener != null) {
                listener.onLessonLocked(detail);
            }
            return false;
        }
        index = position;
        duration = 0;
        playWhenReady = true;
        loadLrc(detail);
        openLesson(detail);
        if (listener != null) {
            listener.onLessonChanged(detail);
        }
        return true;
    }

    private void openLesson(MediaDetail detail) {
        if (MediaDetail.isVodSource(detail.eVideoServiceId) && !TextUtils.isEmpty(detail.eVideoId)) {
            boolean local = detail.encryptMediaInfo != null && !TextUtils.isEmpty(detail.encryptMediaInfo.localPath)
                    && new File(detail.encryptMediaInfo.localPath).exists();
            controller.setDataSource(null, true);
            try {
                controller.prepare(detail, local, this::onLoadError);
            } catch (Exception e) {
                onLoadError(e);
            }
        } else {
            Uri uri;
            if (!TextUtils.isEmpty(detail.filePath) && new File(detail.filePath).exists()) {
                uri = Uri.fromFile(new File(detail.filePath));
            } else {
                uri = Uri.parse(TextUtils.isEmpty(detail.fileUrl) ? "" : detail.fileUrl);
            }
            controller.setDataSource(uri, false);
            controller.stop();
        }
    }

    private void onLoadError(Throwable throwable) {
        ErrorLogger.log(throwable);
        onError(-1, 0);
    }

    private void loadLrc(final MediaDetail detail) {
        lrcData = null;
        if (!detail.hasLrc() || book == null) {
            return;
        }
        final int bookId = book.id;
        new Thread(() -> {
            File file = FileHelper.getSubtitleFile(bookId, detail.subtitleUrl);
            if (file != null && !file.exists()) {
                RequestObservables.downloadToFile(detail.subtitleUrl, file.getAbsolutePath()).onErrorReturnItem("").blockingGet();
            }
            final LrcData data = LrcParser.loadLrc(bookId, detail.id, detail.subtitleUrl);
            handler.post(() -> {
                MediaDetail current = getCurrentLesson();
                if (current != null && current.id == detail.id) {
                    lrcData = data;
                    if (listener != null) {
                        listener.onLrcLoaded(data);
                    }
                }
            });
        }).start();
    }

    public boolean next() {
        int next = findPlayable(index + 1);
        return next >= 0 && play(next);
    }

    public boolean previous() {
        for (int i = index - 1; i >= 0; i--) {
            if (isLessonPlayable(book, getLessons().get(i))) {
                return play(i);
            }
        }
        return false;
    }

    public void setRepeatMode(int mode) {
        MultimediaPrefs.saveAudioRepeatMode(mode);
    }

    public int getRepeatMode() {
        return MultimediaPrefs.getAudioRepeatMode();
    }

    public void pause() {
        playWhenReady = false;
        controller.pause();
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    public void resume() {
        playWhenReady = true;
        if (controller.requestFocus()) {
            controller.resume();
        }
        if (listener != null) {
            listener.onPlayStateChanged(controller.isPlaying());
        }
    }

    public void stop() {
        playWhenReady = false;
        if (controller != null) {
            controller.reset();
        }
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    public void seekTo(int msec) {
        controller.seekTo(msec);
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    public int getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return controller.getVideoWidth();
    }

    public int getVideoHeight() {
        return controller.getVideoHeight();
    }

    public void setSurface(android.view.Surface surface) {
        controller.setSurface(surface);
    }

    @Override
    public void onPlaybackEnd() {
        int mode = getRepeatMode();
        if (mode == REPEAT_ONE) {
            play(index);
        } else if (mode == REPEAT_NONE || !next()) {
            playWhenReady = false;
            if (listener != null) {
                listener.onPlayStateChanged(false);
            }
        }
    }

    @Override
    public void onDurationReady(int duration) {
        this.duration = duration;
        if (playWhenReady) {
            resume();
        }
        if (listener != null) {
            listener.onPrepared(duration);
        }
    }

    @Override
    public void onError(int what, int extra) {
        playWhenReady = false;
        if (listener != null) {
            listener.onPlaybackError(what, extra);
        }
    }

    @Override
    public void onVideoSizeUpdated() {
        if (listener != null) {
            listener.onVideoSizeChanged(controller.getVideoWidth(), controller.getVideoHeight());
        }
    }

    @Override
    public void onPause() {
        controller.pause();
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onBufferingChanged() {
    }

    @Override
    public void onStart() {
        if (playWhenReady) {
            resume();
        }
    }

    @Override
    public void onLoss() {
        pause();
    }

    @Override
    public void onGain() {
        controller.setVolume(1f, 1f);
    }

    @Override
    public void onTransientLoss() {
        controller.pause();
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onDuck() {
        controller.setVolume(0.2f, 0.2f);
    }

    public class LocalBinder extends Binder {
        public MultimediaService getService() {
            return MultimediaService.this;
        }
    }

    public interface PlaybackListener {
        void onLessonChanged(MediaDetail detail);

        void onLessonLocked(MediaDetail detail);

        void onPrepared(int duration);

        void onPlayStateChanged(boolean playing);

        void onPlaybackError(int what, int extra);

        void onVideoSizeChanged(int width, int height);

        void onLrcLoaded(LrcData data);

        void onPlaylistChanged();
    }
}
