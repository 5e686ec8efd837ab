package com.bravano.vvportal.viewpager;

import android.content.Context;
import android.widget.Scroller;

// A ViewPager scroller whose page changes take scrollDuration milliseconds.
public class PagerScroller extends Scroller {
    public int scrollDuration = 250;

    public PagerScroller(Context context, ScrollConfig scrollConfig) {
        super(context, scrollConfig);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
