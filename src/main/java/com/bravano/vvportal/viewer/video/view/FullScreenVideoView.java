package com.bravano.vvportal.viewer.video.view;

import android.content.Context;

public class FullScreenVideoView extends ViewerVideoView {

    public interface FSVVGestureListener extends ViewerVideoView.GestureListener {
        void onSingleTap();

        void onDoubleTap();

        void onVideoSizeChanged();

        @Override
        default void onVideoTap() {
            onSingleTap();
        }
    }

    private FSVVGestureListener sizeListener;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public void setVideoSizeChangeListener(FSVVGestureListener listener) {
        sizeListener = listener;
    }

    @Override
    protected void onVideoDoubleTap() {
        if (getGestureListener() instanceof FSVVGestureListener) ((FSVVGestureListener) getGestureListener()).onDoubleTap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) post(sizeListener::onVideoSizeChanged);
    }
}
