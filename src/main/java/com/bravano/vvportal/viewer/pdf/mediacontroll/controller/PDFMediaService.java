package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.viewer.pdf.mediacontroll.model.MediaStatus;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaControlView;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaView;
import com.bravano.vvportal.viewer.pageload.PageLoader;
import com.bravano.vvportal.viewer.pdf.state.BookState;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PDFMediaService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface Callback {
        void onProgressChanged(int pageNo);

        void onToolBarStateChanged(boolean pageBtnEnable, boolean audioBtnEnable, boolean menuBtnEnable, int progress);

        void onMediaClosed();

        void onOpenQuestionBank(String params);

        void onOpenUrl(String data);

        void onResumeTurning();

        void onJumpPage(String pageText);

        MediaView getMediaView(PageItem mediaItem);

        void onMediaCompleted(PageItem mediaItem);

        void onMediaStateChanged(PageItem mediaItem, boolean needShift, MediaStatus status);

        void onMediaButtonVisibilityChanged(boolean show);

        boolean isTurningAllowed();

        void onPauseTurning();

        void onMediaListChanged();
    }

    public class MediaBinder extends Binder {
        public PDFMediaService getService() {
            return PDFMediaService.this;
        }
    }

    private final MediaBinder binder = new MediaBinder();
    // links, media and questions of the shown pages, loaded from the book's database
    public final PageLoader pageLoader = new PageLoader();
    private final BroadcastReceiver pagesLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) callback.onMediaListChanged();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashSet<Integer> loadedPages = new HashSet<>();
    private final HashSet<Integer> preparedPages = new HashSet<>();
    private final HashMap<PageItem, MediaControlView> controlViews = new HashMap<>();
    private Callback callback;
    private BookState bookState;
    private MediaPlayer player;
    private PageItem currentMedia;
    private MediaStatus status = MediaStatus.IDLE;
    private MediaView mediaView;
    private FullScreenVideoView fullScreenVideoView;
    private FullScreenVideoView videoView;
    private boolean inBackground;
    private boolean pausedByViewer;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && status == MediaStatus.PLAYING) {
                Intent intent = new Intent("com.bravano.vvportal.viewer.media.audio.progress.response");
                intent.putExtra("KEY_AUDIO_PARAM_CURRENT_TIME", player.getCurrentPosition());
                intent.putExtra("KEY_AUDIO_PARAM_LINK_ID", currentMedia != null ? currentMedia.linkId : 0);
                intent.putExtra("KEY_AUDIO_PARAM_URL_INDEX", 0);
                BroadcastHelper.sendBroadcast(intent);
                notifyView();
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BroadcastHelper.registerReceiver(pagesLoadedReceiver, new IntentFilter("com.bravano.vvportal.viewer.media.data.load.complete"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        resetMedia(0);
        handler.removeCallbacksAndMessages(null);
        pageLoader.reset();
        BroadcastHelper.unregisterReceiver(pagesLoadedReceiver);
        super.onDestroy();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBookState(BookState bookState) {
        this.bookState = bookState;
        pageLoader.setParams(bookState);
        pageLoader.items = null;
    }

    public void restoreState(String mediaState) {
        if (TextUtils.isEmpty(mediaState) || bookState == null) return;
        try {
            int pageNo = Integer.parseInt(mediaState);
            if (callback != null) callback.onProgressChanged(pageNo);
        } catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }
    }

    public void updatePages(HashSet<Integer> loaded, ArrayList<Integer> pageList, boolean isFirstLoad, boolean isFirstForMedia) {
        loadedPages.clear();
        loadedPages.addAll(loaded);
        preparedPages.addAll(pageList);
        if (currentMedia != null && currentMedia.pageNo > 0 && !loadedPages.contains(currentMedia.pageNo)) resetMedia(0);
        pageLoader.loadPages(loaded, pageList, null, isFirstLoad, isFirstForMedia);
        if (callback != null) {
            callback.onToolBarStateChanged(true, currentMedia != null, true, pageList.isEmpty() ? 0 : pageList.get(0));
        }
    }

    public boolean hasPages(List<Integer> pageList) {
        return preparedPages.containsAll(pageList);
    }

    public void preparePages(List<Integer> pageList) {
        preparedPages.addAll(pageList);
    }

    public void releasePages(HashSet<Integer> pageSet) {
        preparedPages.removeAll(pageSet);
        loadedPages.removeAll(pageSet);
        if (currentMedia != null && pageSet.contains(currentMedia.pageNo)) resetMedia(0);
    }

    public void updatePosition(int pageIndex, int rotation, int dest) {
        if (callback != null) callback.onProgressChanged(pageIndex);
    }

    private String sourceOf(PageItem item) {
        if (!TextUtils.isEmpty(item.eventFilePath) && new File(item.eventFilePath).exists()) return item.eventFilePath;
        if (!TextUtils.isEmpty(item.videoLocalPath) && new File(item.videoLocalPath).exists()) return item.videoLocalPath;
        if (item.mediaInfos != null && !item.mediaInfos.isEmpty()) return item.mediaInfos.get(0).get("KEY_FILE_NAME");
        return item.eventValue;
    }

    public void start(PageItem item) {
        if (item == null) return;
        if (item == currentMedia && status == MediaStatus.PAUSED) {
            resume();
            return;
        }
        resetMedia(0);
        String source = sourceOf(item);
        if (TextUtils.isEmpty(source)) return;
        currentMedia = item;
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(source);
            setStatus(MediaStatus.PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            ErrorLogger.log(e);
            setStatus(MediaStatus.ERROR);
        }
        if (callback != null) callback.onMediaButtonVisibilityChanged(true);
    }

    public void stop(PageItem item) {
        if (item != null && item == currentMedia) resetMedia(0);
    }

    public void pause() {
        if (player != null && status == MediaStatus.PLAYING) {
            player.pause();
            setStatus(MediaStatus.PAUSED);
            BroadcastHelper.sendBroadcast(new Intent("com.bravano.vvportal.viewer.media.audio.paused"));
        }
    }

    public void resume() {
        if (player != null && status == MediaStatus.PAUSED && !inBackground) {
            player.start();
            setStatus(MediaStatus.PLAYING);
        }
    }

    public void resumePlayback() {
        if (pausedByViewer) {
            pausedByViewer = false;
            resume();
        }
    }

    public void onViewerPause() {
        if (status == MediaStatus.PLAYING) {
            pausedByViewer = true;
            pause();
        }
    }

    public void onBackground() {
        inBackground = true;
        onViewerPause();
    }

    public void onForeground() {
        inBackground = false;
    }

    public void seekAudio(int time, int linkId, int urlIndex) {
        if (player != null && currentMedia != null && currentMedia.linkId == linkId && status != MediaStatus.PREPARING)
            player.seekTo(time);
    }

    public void resetMedia(int reason) {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        PageItem old = currentMedia;
        setStatus(MediaStatus.IDLE);
        currentMedia = null;
        if (old != null && callback != null) {
            callback.onMediaClosed();
            callback.onMediaButtonVisibilityChanged(false);
        }
    }

    public void attachMediaView(MediaView view) {
        mediaView = view;
        notifyView();
    }

    public void bindControlView(MediaControlView controlView, PageItem item) {
        controlView.setMediaItem(item);
        controlViews.put(item, controlView);
        if (item == currentMedia) controlView.onMediaStatus(status, position(), duration());
    }

    public void onControlButtonClicked(View view) {
        PageItem item = null;
        for (HashMap.Entry<PageItem, MediaControlView> e : controlViews.entrySet()) {
            if (e.getValue() == view || e.getValue().indexOfChild(view) >= 0) item = e.getKey();
        }
        if (item == null) item = currentMedia;
        if (item == null) return;
        if (item == currentMedia && status == MediaStatus.PLAYING) pause();
        else start(item);
    }

    public PageItem getCurrentMedia() {
        return currentMedia;
    }

    public boolean isAudioPlaying() {
        return status == MediaStatus.PLAYING;
    }

    public String[] getAudioTitles() {
        if (player == null || currentMedia == null) return null;
        return new String[]{"0", String.valueOf(position()), String.valueOf(duration()), "1", String.valueOf(currentMedia.linkId), "0"};
    }

    public void setFullScreenVideoView(FullScreenVideoView view) {
        fullScreenVideoView = view;
    }

    public FullScreenVideoView getFullScreenVideoView() {
        return fullScreenVideoView;
    }

    public FullScreenVideoView getVideoView() {
        if (videoView == null) videoView = new FullScreenVideoView(getApplicationContext());
        return videoView;
    }

    private int position() {
        try {
            return player != null && status != MediaStatus.PREPARING ? player.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private int duration() {
        try {
            return player != null && status != MediaStatus.PREPARING ? player.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private void setStatus(MediaStatus newStatus) {
        status = newStatus;
        if (currentMedia != null && callback != null) callback.onMediaStateChanged(currentMedia, false, newStatus);
        notifyView();
    }

    private void notifyView() {
        int pos = position();
        int dur = duration();
        if (mediaView != null && mediaView.getMediaItem() == currentMedia) mediaView.onMediaStatus(status, pos, dur);
        MediaControlView control = currentMedia != null ? controlViews.get(currentMedia) : null;
        if (control != null) control.onMediaStatus(status, pos, dur);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (inBackground) {
            setStatus(MediaStatus.PAUSED);
            return;
        }
        mp.start();
        setStatus(MediaStatus.PLAYING);
        if (callback != null && !callback.isTurningAllowed()) callback.onPauseTurning();
        handler.post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        PageItem done = currentMedia;
        setStatus(MediaStatus.COMPLETED);
        handler.removeCallbacks(progressTask);
        if (callback != null && done != null) {
            callback.onMediaCompleted(done);
            callback.onResumeTurning();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ErrorLogger.log(new IllegalStateException("media error " + what + "/" + extra));
        resetMedia(what);
        return true;
    }
}
