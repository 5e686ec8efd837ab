package com.bravano.vvportal.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class PopupFragmentTitle extends FrameLayout {
    private final ImageView btnReturn;
    private final TextView tvTitle;

    private TitleReturnCallback callback;

    public interface TitleReturnCallback {
        void onTitleReturn();
    }

    public PopupFragmentTitle(Context context) {
        this(context, null);
    }

    public PopupFragmentTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupFragmentTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = dp(48);
        setMinimumHeight(size);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.CENTER);
        titleParams.leftMargin = size;
        titleParams.rightMargin = size;
        addView(tvTitle, titleParams);

        btnReturn = new ImageView(context);
        int padding = dp(12);
        btnReturn.setPadding(padding, padding, padding, padding);
        btnReturn.setImageResource(android.R.drawable.ic_menu_revert);
        btnReturn.setColorFilter(0xFF333333);
        btnReturn.setOnClickListener(v -> {
            if (callback != null) callback.onTitleReturn();
        });
        addView(btnReturn, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setPTFReturnCallback(TitleReturnCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void showReturnButton() {
        btnReturn.setVisibility(VISIBLE);
    }

    public void setupTitle(boolean useHostStyle, int titleColor) {
        if (useHostStyle && titleColor != 0) {
            setBackgroundColor(titleColor);
            tvTitle.setTextColor(0xFFFFFFFF);
            btnReturn.setColorFilter(0xFFFFFFFF);
        }
    }
}
