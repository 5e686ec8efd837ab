/*
 * Shrinks pager pages vertically as they move away from the centre, between 0.9 and full height,
 * and leaves opacity at 1 everywhere.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoursePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        if (position < -1) {
            view.setScaleY(0.9f);
            view.setAlpha(1f);

        } else if (position == 0) {
            view.setScaleY(1f);
            view.setAlpha(1f);
        } else if (position <= 1) {
            // Scale is interpolated linearly. At position 0.5 it is 0.9 + 0.1 × 0.5 = 0.95, and at
            // ±1 it is 0.9.
            float scale = 0.9f + (1 - 0.9f) * (1 - Math.abs(position));
            // The middle term is multiplied by 0, so alpha is 1 at every position in this range.
            float alpha = 1f + 1f * 0 * (1 - Math.abs(position));

            view.setScaleY(scale);
            view.setAlpha(alpha);
        } else {
            view.setScaleY(0.9f);
            view.setAlpha(1f);

        }
    }
}
