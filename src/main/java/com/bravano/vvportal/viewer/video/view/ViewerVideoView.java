package com.bravano.vvportal.viewer.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

public class ViewerVideoView extends VideoView {

    public interface GestureListener {
        void onVideoTap();
    }

    private GestureListener gestureListener;
    private final GestureDetector detector;

    public ViewerVideoView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) gestureListener.onVideoTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onVideoDoubleTap();
                return true;
            }
        });
    }

    public void setFSVVGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    protected GestureListener getGestureListener() {
        return gestureListener;
    }

    protected void onVideoDoubleTap() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev);
    }
}
