// Stand-in for SmartRefreshLayout 1.x (not served): the classic "pull down to refresh" header, a text line.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";

    private final TextView title;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean enableLastTime = true;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setText(REFRESH_HEADER_PULLING);
        addView(title);
    }

    public ClassicsHeader setTextSizeTitle(float size) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public ClassicsHeader setTextSizeTime(float size) {
        return this;
    }

    public ClassicsHeader setDrawableSize(float size) {
        return this;
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        return this;
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public ClassicsHeader setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            title.setTextColor(colors[1]);
        }
        return this;
    }

    public void onStateChanged(boolean released, boolean refreshing) {
        title.setText(refreshing ? REFRESH_HEADER_REFRESHING : released ? REFRESH_HEADER_RELEASE : REFRESH_HEADER_PULLING);
    }
}
