package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchHelperView extends FrameLayout {

    private TouchCallback touchCallback;

    public TouchHelperView(Context context) {
        super(context);
    }

    public TouchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchCallback != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchCallback.onTouchStart();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchCallback.onTouchEnd();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchCallback {
        void onTouchStart();

        void onTouchEnd();
    }
}
