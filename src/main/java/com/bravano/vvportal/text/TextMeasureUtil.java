package com.bravano.vvportal.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextMeasureUtil {

    /**
     * @return {height, width} in pixels of the text drawn at the given size, within maxWidth
     */
    public static int[] measureText(Context context, String text, int textSizePx, int typefaceStyle, int maxWidth,
                                    boolean singleLine) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        paint.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
        if (singleLine) {
            android.graphics.Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int width = (int) Math.ceil(paint.measureText(text));
            return new int[]{fm.descent - fm.ascent, Math.min(width, maxWidth)};
        }
        StaticLayout layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, (int) Math.ceil(layout.getLineWidth(i)));
        }
        return new int[]{layout.getHeight(), width};
    }
}
