package com.bravano.vvportal.viewer.pdf.turning;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageTransformer implements ViewPager.PageTransformer {

    public interface TransformerListener {
        void transformPage(View page, float position);

        void onTurnEnd();
    }

    private TransformerListener listener;

    public void setListener(TransformerListener listener) {
        this.listener = listener;
    }

    @Override
    public void transformPage(View page, float position) {
        if (listener != null) {
            listener.transformPage(page, position);
            if (position == 0f) listener.onTurnEnd();
        }
    }
}
