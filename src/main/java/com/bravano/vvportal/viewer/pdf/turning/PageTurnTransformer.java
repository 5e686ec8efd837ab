package com.bravano.vvportal.viewer.pdf.turning;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns pages like a book: the leaving page slides over the next one, which stays in place.
 */
public class PageTurnTransformer implements ViewPager.PageTransformer {

    public interface OnFlipListener {
        /**
         * @param toPage the sliding page
         * @param scrawl its offset in pixels (negative to the left)
         */
        void onFlip(View toPage, float scrawl);

        void onFlipEnd();
    }

    private OnFlipListener flipListener;

    public void setFlipListener(OnFlipListener flipListener) {
        this.flipListener = flipListener;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position <= -1 || position >= 1) {
            page.setTranslationX(0);
            page.setTranslationZ(0);
        } else if (position <= 0) {
            page.setTranslationX(0);
            page.setTranslationZ(1);
            if (flipListener != null) {
                if (position == 0) {
                    flipListener.onFlipEnd();
                } else {
                    flipListener.onFlip(page, width * position);
                }
            }
        } else {
            page.setTranslationX(-width * position);
            page.setTranslationZ(0);
        }
    }
}
