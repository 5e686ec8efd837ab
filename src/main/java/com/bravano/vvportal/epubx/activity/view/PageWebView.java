package com.bravano.vvportal.epubx.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class PageWebView extends WebView {

    public PageWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
