/*
 * Watches every touch passing through this layout and reports taps near its left or right edge to
 * a GestureCallback. ACTION_DOWN records the start point, ACTION_MOVE marks the gesture as moved,
 * and ACTION_UP decides whether it was a tap. onSizeChanged supplies the width used to locate the
 * right edge.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravano.vvportal.display.ScreenUtils;

public class GestureViewCourseCard extends ConstraintLayout {

    private float downX;
    private float downY;
    private boolean moved;
    private float edgeWidth;
    private int viewWidth;
    private int viewHeight;
    private GestureCallback listener;

    public GestureViewCourseCard(Context context) {
        super(context);
        initDefaults();
    }

    public GestureViewCourseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        // Converts 30dp to pixels with the display metrics; at density 2.0 the edge zone is 60px
        // wide.
        edgeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, ScreenUtils.getDisplayMetrics());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The 5 threshold is in raw pixels, not dp. Once set, moved stays true until the
                // next ACTION_DOWN, so drifting back near the start does not count as a tap.
                if (!moved && ((Math.abs(y - downY) > 5) || Math.abs(x - downX) > 5)) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap must stay unmoved and end within 5px of the down point on both axes. For
                // example, with viewWidth 1080 and edgeWidth 60, an up at x=1030 is a right-edge
                // tap.
                if ((!moved) && (Math.abs(y - downY) <= 5) && Math.abs(x - downX) <= 5) {
                    if (x <= edgeWidth) {
                        if (listener != null) {
                            listener.onLeftEdgeTap();
                        }
                    } else if (x > (viewWidth - edgeWidth)) {
                        if (listener != null) {
                            listener.onRightEdgeTap();
                        }
                    }
                }
                break;
        }
        // The event is always passed on and the callbacks do not consume it, so children still get
        // every touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setCallback(GestureCallback callback) {
        listener = callback;
    }

    public interface GestureCallback {
        void onRightEdgeTap();

        void onLeftEdgeTap();
    }
}
