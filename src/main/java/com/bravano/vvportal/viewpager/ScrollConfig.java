package com.bravano.vvportal.viewpager;

import android.view.animation.Interpolator;

// The easing of a pager's page change: fast start, slow end (the curve ViewPager uses itself).
public class ScrollConfig implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
