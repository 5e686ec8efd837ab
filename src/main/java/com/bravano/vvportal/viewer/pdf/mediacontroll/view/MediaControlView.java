package com.bravano.vvportal.viewer.pdf.mediacontroll.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.pdf.mediacontroll.model.MediaStatus;

public class MediaControlView extends LinearLayout implements MediaView {

    public interface Callback {
        void onMediaControlButtonClicked(View view);

        void pauseMedia();

        void resumeMedia();

        PageItem getCurrentMedia();
    }

    private final ImageView playButton;
    private final SeekBar progressBar;
    private PageItem mediaItem;

    public MediaControlView(Context context, final Callback callback) {
        super(context);
        setOrientation(HORIZONTAL);
        playButton = new ImageView(context);
        playButton.setImageResource(R.mipmap.viewer_btn_video_play);
        playButton.setOnClickListener(callback::onMediaControlButtonClicked);
        progressBar = new SeekBar(context);
        progressBar.setEnabled(false);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setMediaItem(PageItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public PageItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public void onMediaStatus(MediaStatus status, int position, int duration) {
        playButton.setImageResource(status == MediaStatus.PLAYING ? R.mipmap.viewer_btn_video_pause : R.mipmap.viewer_btn_video_play);
        progressBar.setMax(Math.max(duration, 1));
        progressBar.setProgress(position);
    }
}
