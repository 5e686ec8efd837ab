package com.bravano.vvportal.viewer.pdf.turning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.bravano.vvportal.viewer.state.ViewerState;

public class ViewerBookGestureDetectorView extends FrameLayout {

    public interface GestureCallback {
        default boolean onSingleTap(float x, float y) {
            return false;
        }

        default boolean onPageTapUp(float x, float y) {
            return false;
        }

        default boolean onDoubleTap(float x, float y) {
            return false;
        }

        default void onDoubleTapPage(float x, float y) {
        }

        default void onLongPress() {
        }

        default void onLongPress(MotionEvent event) {
        }

        default void onSwipeStart() {
        }

        default void onScrollStart() {
        }

        default void onDragStart(float x, float y) {
        }

        default void onScroll(float dx, float dy) {
        }

        default void onScrollPage(float x, float y) {
        }

        default void onPan(float x, float y) {
        }

        default void onScrollEnd() {
        }

        default void onScrollEnd(MotionEvent event) {
        }

        default void onFling(float velocityX, float velocityY) {
        }

        default void onFlingPage(float velocityX, float velocityY) {
        }

        default void onFlingEnd(float velocityX, float velocityY) {
        }

        default void onNextPage() {
        }

        default void onPrevPage() {
        }

        default void onScaleBegin() {
        }

        default void onScale(float factor, float focusX, float focusY) {
        }

        default void onScaleEnd() {
        }

        default void onPageZoomReset() {
        }
    }

    private GestureCallback callback;
    private ViewerState bookState;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final int minFlingVelocity;
    private boolean scrolling;
    private boolean scaling;
    private MotionEvent lastEvent;
    private long lastEventTime = -1;

    public ViewerBookGestureDetectorView(Context context) {
        this(context, null);
    }

    public ViewerBookGestureDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return callback != null && callback.onSingleTap(e.getX(), e.getY());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return callback != null && callback.onPageTapUp(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback == null) return false;
                callback.onDoubleTapPage(e.getX(), e.getY());
                return callback.onDoubleTap(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callback == null) return;
                callback.onLongPress();
                callback.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (callback == null || scaling) return false;
                if (!scrolling) {
                    scrolling = true;
                    callback.onSwipeStart();
                    callback.onScrollStart();
                    if (zoomed()) callback.onDragStart(e2.getX(), e2.getY());
                }
                callback.onScroll(distanceX, distanceY);
                callback.onScrollPage(e2.getX(), e2.getY());
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (callback == null || scaling) return false;
                if (zoomed()) callback.onFling(velocityX, velocityY);
                callback.onFlingPage(velocityX, velocityY);
                if (zoomed() && Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > minFlingVelocity) {
                    boolean forward = velocityX < 0;
                    if (bookState != null && bookState.rightToLeft) forward = !forward;
                    if (forward) callback.onNextPage();
                    else callback.onPrevPage();
                }
                callback.onFlingEnd(velocityX, velocityY);
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                if (callback != null) callback.onScaleBegin();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bookState != null) bookState.zoomScale = Math.max(1f, bookState.zoomScale * detector.getScaleFactor());
                if (callback != null) callback.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (callback != null) {
                    callback.onScaleEnd();
                    if (bookState != null && bookState.zoomScale <= 1f) callback.onPageZoomReset();
                }
            }
        });
    }

    // a drag or fling moves, and a fling turns, a page zoomed by a pinch; otherwise the pager under this view turns the page
    private boolean zoomed() {
        return bookState == null || bookState.zoomScale > 1f;
    }

    public void setBookState(ViewerState bookState) {
        this.bookState = bookState;
    }

    public void setViewerBookGestureListener(GestureCallback callback) {
        this.callback = callback;
    }

    private void track(MotionEvent ev) {
        if (ev == lastEvent && ev.getEventTime() == lastEventTime) return;
        lastEvent = ev;
        lastEventTime = ev.getEventTime();
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scrolling && callback != null) {
                callback.onScrollEnd();
                callback.onScrollEnd(ev);
            }
            scrolling = false;
            scaling = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // a second finger makes a pinch: taken from the pager under this view before it drags, and neither scrolls nor flings
        return scaling |= ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }
}
