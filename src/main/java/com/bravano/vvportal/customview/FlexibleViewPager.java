package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class FlexibleViewPager extends ViewPager {
    private static final int SIDE_NONE = 0;
    private static final int SIDE_LEFT = 1;
    private static final int SIDE_RIGHT = 2;

    public interface PageChangeListener {
        default void onPullStart() {
        }

        default void onPullRelease(boolean onRightSide, boolean released) {
        }

        default void onSwipeLeft() {
        }

        default void onSwipeRight() {
        }

        default void showReleaseHint() {
        }

        default void updateLoadRightHint(boolean loadEnough, boolean isLoadMoreLoading) {
        }

        default void onRightLoadCancel() {
        }

        default void loadNextPageIfLast() {
        }
    }

    private final int touchSlop;
    private final int releaseDistance;

    private View loadLeftView;
    private View loadRightView;
    private PageChangeListener listener;

    private float downX;
    private float downY;
    private float pullDistance;
    private int pullSide = SIDE_NONE;
    private boolean releaseHintShown;

    public FlexibleViewPager(Context context) {
        this(context, null);
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = Math.round(80 * getResources().getDisplayMetrics().density);
    }

    public void setLoadMoreViews(View left, View right) {
        loadLeftView = left;
        loadRightView = right;
        showPull(0f);
    }

    public void setOnRefreshListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (trackPull(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackPull(ev)) return true;
        return super.onTouchEvent(ev);
    }

    private boolean trackPull(MotionEvent ev) {
        if (listener == null || getAdapter() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                pullSide = SIDE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                if (pullSide == SIDE_NONE) {
                    if (Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getRawY() - downY)) return false;
                    if (dx > 0 && !canScrollHorizontally(-1)) {
                        pullSide = SIDE_LEFT;
                    } else if (dx < 0 && !canScrollHorizontally(1)) {
                        pullSide = SIDE_RIGHT;
                    } else {
                        return false;
                    }
                    downX = ev.getRawX();
                    releaseHintShown = false;
                    cancelPagerDrag(ev);
                    listener.onPullStart();
                    return true;
                }
                pullDistance = Math.max(0f, pullSide == SIDE_LEFT ? dx : -dx);
                showPull(pullDistance);
                boolean enough = pullDistance >= releaseDistance;
                if (enough && !releaseHintShown) listener.showReleaseHint();
                releaseHintShown = enough;
                if (pullSide == SIDE_RIGHT) listener.updateLoadRightHint(enough, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullSide == SIDE_NONE) return false;
                finishPull(ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= releaseDistance);
                return true;
            default:
                return pullSide != SIDE_NONE;
        }
    }

    private void cancelPagerDrag(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void finishPull(boolean released) {
        boolean onRightSide = pullSide == SIDE_RIGHT;
        pullSide = SIDE_NONE;
        pullDistance = 0f;
        animate().translationX(0f).setDuration(200).start();
        showPull(0f);

        listener.onPullRelease(onRightSide, released);
        if (released) {
            if (onRightSide) {
                listener.onSwipeLeft();
                listener.loadNextPageIfLast();
            } else {
                listener.onSwipeRight();
            }
        } else if (onRightSide) {
            listener.onRightLoadCancel();
        }
    }

    private void showPull(float distance) {
        float fraction = Math.min(1f, distance / releaseDistance);
        if (distance > 0f) setTranslationX(pullSide == SIDE_LEFT ? distance / 2f : -distance / 2f);
        if (loadLeftView != null) loadLeftView.setAlpha(pullSide == SIDE_LEFT ? fraction : 0f);
        if (loadRightView != null) loadRightView.setAlpha(pullSide == SIDE_RIGHT ? fraction : 0f);
    }
}
