package com.bravano.vvportal.viewer.pdf.turning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.viewer.state.ViewerState;

public class ViewerBookPager extends ViewPager {
    private ViewerState bookState;

    public ViewerBookPager(Context context) {
        super(context);
    }

    public ViewerBookPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookState(ViewerState bookState) {
        this.bookState = bookState;
    }

    private boolean canTurn() {
        return isEnabled() && (bookState == null || !bookState.zoomMode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canTurn() && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canTurn() && super.onTouchEvent(ev);
    }
}
