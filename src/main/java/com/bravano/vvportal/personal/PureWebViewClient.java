/*
 * Keeps every link inside the WebView: shouldOverrideUrlLoading returns false for all requests, so
 * the WebView loads them itself rather than passing them to another app.
 */
package com.bravano.vvportal.personal;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PureWebViewClient extends WebViewClient {
    final PureWebActivity activity;

    PureWebViewClient(PureWebActivity act) {
        activity = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // 所有url都交给web view自己加载
        return false;
    }
}
