/*
 * Lays out ViewPager pages as a card stack: the centred page sits at full maxScale, a page being
 * swiped off to the left rotates and slides away, and the pages to its right have their horizontal
 * offset cancelled so they sit behind it, shrunk toward minScale and pushed down. The constructor
 * also sets the pager's offscreen limit, so that many pages on each side are kept to be drawn in
 * the stack. The pager calls transformPage for every page on each scroll step, and position 0 is
 * the centred page.
 */
package com.bravano.vvportal.course.ui;

import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.display.ScreenUtils;

public class CardPageTransformer implements ViewPager.PageTransformer {
    private float maxScale;
    private float minScale;
    private int offscreenLimit;

    //图片间距
    private final float offsetDp;

    /**
     * Throws IllegalArgumentException when maxScale is below minScale. Equal values are accepted
     * and give a stack with no shrinking.
     */
    public CardPageTransformer(ViewPager viewPager, float minScale, float maxScale, int pageLimit) {
        viewPager.setOffscreenPageLimit(pageLimit);
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.offscreenLimit = pageLimit;

        if (this.maxScale < this.minScale) {
            throw new IllegalArgumentException("The Argument: maxScale must bigger than minScale !");
        }

        // applyDimension converts 10 dp to pixels for the current density, so the stored value is
        // in pixels. At density 3.0 it is 30.
        offsetDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ScreenUtils.getDisplayMetrics());
    }

    @Override
    public final void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // Scaling pivots on the top centre, so a shrunk page keeps its top edge in place.
        page.setPivotX((float) pageWidth / 2);
        page.setPivotY(0);

        // Scale is left unchanged here, and translationY is reset after the branch.
        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(0);
            page.setRotation(0);
            page.setTranslationX(0);
        } else if (position <= 0) { // [-1,0]
            page.setAlpha(1);
            page.setScaleX(maxScale);
            page.setScaleY(maxScale);

            if (position == 0) {
                if (!page.isClickable()) {
                    page.setClickable(true);
                }
                page.setRotation(0);
                page.setTranslationX(0);
            } else {
                // For example, position -0.5 rotates by -15 degrees and shifts the page by half
                // its width further left.
                page.setRotation(30 * position);
                page.setTranslationX(position * pageWidth);
            }
        } else { // (0,+Infinity]
            // Only a page at exactly 1 is made non-clickable. Fractional positions leave
            // clickability unchanged.
            if (position == 1) {
                if (page.isClickable()) {
                    page.setClickable(false);
                }
            }
            page.setAlpha(1);
            page.setRotation(0);

            float scale;
            if (position <= 1) {
                // Interpolates geometrically from maxScale at 0 to minScale at 1. With max 1.0 and
                // min 0.8, position 0.5 gives 0.8^0.5 ≈ 0.894.
                scale = maxScale * (float) Math.pow((minScale / maxScale), position);
            } else {
                scale = minScale;
            }
            page.setScaleX(scale);
            page.setScaleY(scale);

            page.setTranslationX(pageWidth * -position);

            // Because the pivot is at the top, moving the page down by height × (1 − scale) puts
            // the shrunk bottom edge on the original bottom. The extra offset grows linearly to
            // offsetDp at position 1.
            float deltaH = pageHeight * (1 - scale);
            float offset = (position <= 1.0f)?offsetDp * position:offsetDp;
            page.setTranslationY(deltaH + offset);
            // Returns early so the translationY set here is not reset below.
            return;
        }

        page.setTranslationY(0);
    }
}
