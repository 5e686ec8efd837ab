package com.bravano.vvportal.customview.commontitlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTitleBar extends LinearLayout implements View.OnClickListener {
    private static final int DEFAULT_COLOR = 0xFF333333;

    private final ImageView btnBack;
    private final TextView tvTitle;
    private final ImageView btnFilter;
    private final ImageView btnSearch;
    private final ImageView btnClear;
    private final ImageView btnMenu;
    private final ImageView btnRight;

    private TitleBarListener listener;

    public SuperTitleBar(Context context) {
        this(context, null);
    }

    public SuperTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));

        btnBack = addButton(android.R.drawable.ic_menu_revert);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnFilter = addButton(android.R.drawable.ic_menu_sort_by_size);
        btnSearch = addButton(android.R.drawable.ic_menu_search);
        btnClear = addButton(android.R.drawable.ic_menu_close_clear_cancel);
        btnMenu = addButton(android.R.drawable.ic_menu_more);
        btnRight = addButton(android.R.drawable.ic_menu_manage);

        setTitleTextColor(DEFAULT_COLOR);
        setBtnSearchClickable(false);
        setTitleClickListener(null);
    }

    private ImageView addButton(int iconRes) {
        ImageView button = new ImageView(getContext());
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        button.setImageResource(iconRes);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(dp(48), dp(48)));
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
        for (ImageView button : new ImageView[]{btnBack, btnFilter, btnSearch, btnClear, btnMenu, btnRight}) {
            button.setColorFilter(color);
        }
    }

    public void setBtnSearchClickable(boolean clickable) {
        btnSearch.setEnabled(clickable);
        btnSearch.setAlpha(clickable ? 1f : 0.4f);
    }

    public void setTitleClickListener(TitleBarListener listener) {
        this.listener = listener;
        showIfHandled(btnBack, "onBackClick");
        showIfHandled(btnFilter, "onFilterClick");
        showIfHandled(btnSearch, "onSearchClick");
        showIfHandled(btnClear, "onSearchCleared");
        showIfHandled(btnMenu, "onMenuClick");
        showIfHandled(btnRight, "onRightClick");
    }

    private void showIfHandled(View button, String method) {
        boolean handled = false;
        if (listener != null) {
            try {
                handled = listener.getClass().getMethod(method).getDeclaringClass() != TitleBarListener.class;
            } catch (NoSuchMethodException ignored) {
            }
        }
        button.setVisibility(handled ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (v == btnBack) {
            listener.onBackClick();
        } else if (v == btnFilter) {
            listener.onFilterClick();
        } else if (v == btnSearch) {
            listener.onSearchClick();
        } else if (v == btnClear) {
            listener.onSearchCleared();
        } else if (v == btnMenu) {
            listener.onMenuClick();
        } else if (v == btnRight) {
            listener.onRightClick();
        }
    }
}
