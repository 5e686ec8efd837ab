package com.bravano.vvportal.viewer.epub.turning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.viewer.epub.state.EpubState;

/**
 * Pager of the EPUB pages. Pages are turned by the gesture view over it, so it takes no touches while a book is shown.
 */
public class ViewerEpubPager extends ViewPager {
    private EpubState bookState;

    public ViewerEpubPager(Context context) {
        super(context);
    }

    public ViewerEpubPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookState(EpubState bookState) {
        this.bookState = bookState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return bookState == null && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return bookState == null && super.onTouchEvent(ev);
    }
}
