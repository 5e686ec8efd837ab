package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * A button that shows by a plain shape: draws its word over the shape, the content description the layout gives, or
 * the string named like the image the code sets (each state's image has its own word).
 */
public class LabeledImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        int word = getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getContext().getPackageName());
        if (word != 0) {
            setContentDescription(getResources().getString(word));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
