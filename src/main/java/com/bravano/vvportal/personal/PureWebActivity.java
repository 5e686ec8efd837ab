/*
 * Shows one web page in a full-screen WebView, using the URL and tag that start() puts into the
 * launching Intent. onCreate reads both extras and records which screen opened it. It then builds
 * and configures the WebView inside the bound container and posts the page load.
 * PureWebJsInterface reads fromStudyPoint to decide whether page callbacks close this screen, and
 * onDestroy tears the WebView down.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.touchv.app.R;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util.WebViewUtils;

public class PureWebActivity extends BaseActivity {
    /**
     * Assigned by PureWebActivity_ViewBinding during ButterKnife.bind, so it must stay non-private
     * and is only usable after that call in onCreate.
     */
    ViewGroup container;

    // web view相关
    private WebView webView;
    // Intent参数
    // url
    private String url;
    // tag
    private String tag;
    // 来自学点页面
    boolean fromStudyPoint;
    // 来自学习报告
    private boolean fromStudyReport;

    /**
     * Posted from onCreate onto the WebView's message queue, so it runs after onCreate returns;
     * requestFocus then gives the page input focus.
     */
    private void loadPage() {
        webView.loadUrl(url);
        webView.requestFocus();
    }

    private void initWebView() {
        webView = new WebView(VVPApplication.instance);
        // The -1 by -1 size is the MATCH_PARENT value for both width and height, so the WebView
        // fills the container.
        container.addView(webView, -1, -1);
        // 配置web view
        WebViewUtils.configureDefaults(webView);
        // 配置storage
        WebViewUtils.configureStorage(webView);
        // 配置js接口
        webView.addJavascriptInterface(new PureWebJsInterface(this), "CourseWebInterface");
        // 设置web view client
        webView.setWebViewClient(new PureWebViewClient(this));
    }

    public static void start(Context context, String u, String t) {
        Intent intent = new Intent(context, PureWebActivity.class);
        intent.putExtra("KEY_DATA", u);
        intent.putExtra("KEY_TAG", t);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pure_web);
        ButterKnife.bind(this);
        // 读取Intent传过来的参数
        Intent intent = getIntent();
        url = intent.getStringExtra("KEY_DATA");
        tag = intent.getStringExtra("KEY_TAG");
        // A tag of "FRAG_STUDY_POINT" also triggers AppInitHelper.fetchRemoteInit with null
        // arguments; any other tag leaves both flags false.
        if (tag.equals("FRAG_STUDY_POINT")) {
            fromStudyPoint = true;
            AppInitHelper.fetchRemoteInit(null, null);
        } else if (tag.equals("FRAG_STUDY_REPORT")){
            fromStudyReport = true;
        }
        // 初始化web view
        initWebView();
        // 加载页面
        webView.post(this::loadPage);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, and releaseWebView nulls the field so a
        // repeated call does nothing.
        releaseWebView();
        super.onDestroy();
    }

    private void releaseWebView() {
        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
            webView = null;
        }
    }
}
