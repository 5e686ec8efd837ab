package com.bravano.vvportal.viewer.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.bravano.vvportal.model.link.PageItem;

public class PageContent extends FrameLayout {
    public PageItem item;
    private int progress = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageContent(Context context, PageItem item) {
        super(context);
        this.item = item;
        setWillNotDraw(false);
    }

    public void refresh() {
        setSelected(item != null && item.questionSet != null && item.questionSet.key.length() > 0);
        invalidate();
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 0) {
            paint.setColor(Color.argb(160, 0, 150, 136));
            float h = Math.max(4f, getHeight() / 20f);
            canvas.drawRect(0, getHeight() - h, getWidth() * Math.min(progress, 100) / 100f, getHeight(), paint);
        }
    }
}
