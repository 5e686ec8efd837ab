package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CourseCardWebView extends WebView {

    public CourseCardWebView(Context context) {
        super(context);
    }

    public CourseCardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getWebScrollY() {
        return getScrollY();
    }
}
