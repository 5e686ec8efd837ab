package com.bravano.vvportal.multimedia.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.touchv.portal.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.multimedia.DurationFormatter;

public class VideoToolbarFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String KEY_SHOW_CLOSE = "KEY_SHOW_CLOSE";
    private static final String KEY_ZOOM_ENABLED = "KEY_ZOOM_ENABLED";

    private ToolbarListener listener;

    private ImageView playButton, subtitleButton, downloadButton, zoomButton;
    private TextView curTimeView, totalTimeView, downloadProgressView;
    private SeekBar seekBar;

    private int seekBarMax;
    private int duration;
    private boolean zoomedIn;

    public static VideoToolbarFragment newInstance(boolean showClose, boolean zoomEnabled) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_CLOSE, showClose);
        args.putBoolean(KEY_ZOOM_ENABLED, zoomEnabled);
        VideoToolbarFragment fragment = new VideoToolbarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_toolbar, container, false);
        Bundle args = getArguments();
        boolean showClose = args != null && args.getBoolean(KEY_SHOW_CLOSE);
        boolean zoomEnabled = args != null && args.getBoolean(KEY_ZOOM_ENABLED);

        seekBarMax = getResources().getInteger(R.integer.seek_bar_max);

        playButton = v.findViewById(R.id.iv_vt_play);
        subtitleButton = v.findViewById(R.id.iv_vt_subtitle);
        downloadButton = v.findViewById(R.id.iv_vt_download);
        zoomButton = v.findViewById(R.id.iv_vt_zoom);
        curTimeView = v.findViewById(R.id.tv_vt_cur_time);
        totalTimeView = v.findViewById(R.id.tv_vt_total_time);
        downloadProgressView = v.findViewById(R.id.tv_vt_download_progress);
        seekBar = v.findViewById(R.id.sb_vt_progress);
        View closeButton = v.findViewById(R.id.iv_vt_close);

        seekBar.setMax(seekBarMax);
        seekBar.setOnSeekBarChangeListener(this);
        v.findViewById(R.id.iv_vt_back).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        playButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        zoomButton.setVisibility(zoomEnabled ? View.VISIBLE : View.GONE);
        subtitleButton.setVisibility(View.GONE);
        downloadProgressView.setVisibility(View.GONE);
        resetPlayProgress();
        return v;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_vt_back) {
            listener.onBackClick();
        } else if (id == R.id.iv_vt_close) {
            listener.onCloseClick();
        } else if (id == R.id.iv_vt_play) {
            listener.onPlayClick();
        } else if (id == R.id.iv_vt_subtitle) {
            listener.onSubtitleClick();
        } else if (id == R.id.iv_vt_download) {
            listener.onDownloadClick();
        } else if (id == R.id.iv_vt_zoom) {
            if (zoomedIn) {
                listener.onZoomOutClick();
            } else {
                listener.onZoomInClick();
            }
            zoomedIn = !zoomedIn;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateCurrentTime(progress);
        if (listener != null) {
            listener.onSeekBarProgressChanged(progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekBarStartTracking();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekBarStopTracking();
        }
    }

    private void updateCurrentTime(int progress) {
        if (curTimeView != null && seekBarMax > 0) {
            long position = (long) duration * progress / seekBarMax;
            curTimeView.setText(DurationFormatter.format(position / 1000, getActivity()));
        }
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void setSecondaryProgress(int progress) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(progress);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
        if (totalTimeView != null) {
            totalTimeView.setText(DurationFormatter.format(duration / 1000, getActivity()));
        }
    }

    public void resetPlayProgress() {
        setProgress(0);
        setSecondaryProgress(0);
        updateCurrentTime(0);
    }

    public void setPlayingState() {
        if (playButton != null) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    public void setPausedState() {
        if (playButton != null) {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    public void setDownloadProgressText(String text) {
        if (downloadProgressView != null) {
            downloadProgressView.setVisibility(View.VISIBLE);
            downloadProgressView.setText(text);
        }
    }

    public void setDownloading() {
        if (downloadButton != null) {
            downloadButton.setImageResource(android.R.drawable.stat_sys_download);
        }
        if (downloadProgressView != null) {
            downloadProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void setFileStatus(int fileStatus) {
        if (downloadButton == null) {
            return;
        }
        switch (fileStatus) {
            case 1:
                setDownloading();
                break;
            case 3:
                downloadButton.setImageResource(android.R.drawable.stat_sys_download_done);
                downloadButton.setEnabled(false);
                downloadProgressView.setVisibility(View.GONE);
                break;
            default:
                downloadButton.setImageResource(android.R.drawable.stat_sys_download_done);
                downloadButton.setEnabled(true);
                break;
        }
    }

    public void showSubtitleButton() {
        if (subtitleButton != null) {
            subtitleButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubtitleButton() {
        if (subtitleButton != null) {
            subtitleButton.setVisibility(View.GONE);
        }
    }

    public void setSubtitleOn() {
        if (subtitleButton != null) {
            subtitleButton.setSelected(true);
            subtitleButton.setAlpha(1f);
        }
    }

    public void setSubtitleOff() {
        if (subtitleButton != null) {
            subtitleButton.setSelected(false);
            subtitleButton.setAlpha(0.5f);
        }
    }

    public interface ToolbarListener {
        void onBackClick();

        void onCloseClick();

        void onPlayClick();

        void onSubtitleClick();

        void onDownloadClick();

        void onZoomInClick();

        void onZoomOutClick();

        void onSeekBarProgressChanged(int progress, boolean fromUser);

        void onSeekBarStartTracking();

        void onSeekBarStopTracking();
    }
}
