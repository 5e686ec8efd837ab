/*
 * Static helpers for a WebView's lifecycle: display and storage setup, pause and resume, loading
 * HTML text, and two teardown variants. The pause, resume, stop-audio and both destroy helpers
 * ignore a null view. The configure helpers and loadHtml call the view directly. Every helper acts
 * only on the view passed in, except pauseTimers inside destroyWebView.
 */
package com.bravano.vvportal.util;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravano.vvportal.util2.CacheDirectories;

/**
 * WebView 的配置、暂停恢复与销毁工具。
 */
public class WebViewUtils {
    public static String identity(String name) {
        return name;
    }

    public static void pauseWebView(WebView web) {
        if (web != null) {
            web.onPause();
            // After onPause, it also calls the page's stop function through stopAudio.
            stopAudio(web);
        }
    }

    public static void resumeWebView(WebView webView) {
        if (webView != null) webView.onResume();
    }

    public static void configureDefaults(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setHapticFeedbackEnabled(false);

        // 设置WebView属性
        WebSettings settings = webView.getSettings();
        // 禁止google安全浏览
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        // 设置同时加载http和Https,android5.0以上WebView默认不允许加载http与https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);// 设置支持JS
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public static void configureStorage(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 允许访问文件
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // 启用应用缓存
        settings.setAppCacheEnabled(true);
        // 设置应用缓存位置
        settings.setAppCachePath(CacheDirectories.getWebCacheDir().getAbsolutePath());
    }

    /**
     * Detaches the view from its parent before destroy, as a WebView should be out of the view
     * hierarchy when destroyed. Unlike destroyWebView, it leaves history, cache and timers alone.
     */
    public static void removeAndDestroy(WebView wWebViewT) {
        if (wWebViewT != null) {
            ViewGroup parent = (ViewGroup) wWebViewT.getParent();
            if (parent != null) parent.removeView(wWebViewT);

            wWebViewT.removeAllViews();
            wWebViewT.destroy();
        }
    }

    // 加载网页文本
    public static void loadHtml(WebView web, String txt) {
        // With a null base URL, the content is treated as loaded at about:blank, so relative links
        // in the text have no real base.
        web.loadDataWithBaseURL(null, txt, "text/html", "utf-8", null);
    }

    public static void destroyWebView(WebView wWebViewT) {
        // 销毁WebView并从父布局移除
        if (wWebViewT != null) {
            ViewGroup parent = (ViewGroup) wWebViewT.getParent();
            if (parent != null) {
                parent.removeView(wWebViewT);
            }

            // Stops the page and clears it, including cached files on disk, before destroy.
            // pauseTimers applies to every WebView in the process, so other live WebViews also
            // stop running timers until resumeTimers is called.
            wWebViewT.stopLoading();
            wWebViewT.clearHistory();
            wWebViewT.clearCache(true);
            wWebViewT.loadUrl("about:blank");
            wWebViewT.pauseTimers();
            wWebViewT.removeAllViews();
            wWebViewT.getSettings().setJavaScriptEnabled(false);
            wWebViewT.destroy();
        }
    }

    public static void stopAudio(WebView web) {
        // Calls fnStopAudio in the loaded page; this only has an effect when the page defines that
        // function.
        if (web != null) web.loadUrl("javascript:fnStopAudio()");
    }
}
