package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// Title and subtitle above a channel's list; each line is hidden when it has no text.
public class ChannelTitleBar extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvSubtitle;

    public ChannelTitleBar(Context context) {
        this(context, null);
    }

    public ChannelTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        tvSubtitle = new TextView(context);
        addView(tvTitle);
        addView(tvSubtitle);
    }

    public void setTitles(String title, String subtitle, boolean isPad) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 20 : 17);
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 15 : 13);
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        tvSubtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }
}
