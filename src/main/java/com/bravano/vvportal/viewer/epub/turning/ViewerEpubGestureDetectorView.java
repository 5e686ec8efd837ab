package com.bravano.vvportal.viewer.epub.turning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Transparent view over the EPUB pages: swipes and taps on the left/right thirds turn pages, a tap in the middle
 * toggles the menu, other taps and long presses go to the page first.
 */
public class ViewerEpubGestureDetectorView extends RelativeLayout {

    public interface ViewerEpubGestureListener {
        void onSwipeToNext();

        void onSwipeToPrevious();

        void onGestureEvent(MotionEvent e);

        void onTouchDown(float x, float y);

        boolean onSingleTap(float x, float y);

        void onToggleMenu();

        boolean onLongPress(float x, float y);
    }

    private ViewerEpubGestureListener listener;
    private final GestureDetector detector;

    public ViewerEpubGestureDetectorView(Context context) {
        this(context, null);
    }

    public ViewerEpubGestureDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) {
                    listener.onTouchDown(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener == null || listener.onSingleTap(e.getX(), e.getY())) {
                    return true;
                }
                float third = getWidth() / 3f;
                if (e.getX() < third) {
                    listener.onSwipeToPrevious();
                } else if (e.getX() > 2 * third) {
                    listener.onSwipeToNext();
                } else {
                    listener.onToggleMenu();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(e.getX(), e.getY());
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener == null || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                if (e2.getX() < e1.getX()) {
                    listener.onSwipeToNext();
                } else {
                    listener.onSwipeToPrevious();
                }
                return true;
            }
        });
    }

    public void setViewerEpubGestureListener(ViewerEpubGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onGestureEvent(event);
        }
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
