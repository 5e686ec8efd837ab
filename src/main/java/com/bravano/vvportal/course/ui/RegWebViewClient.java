/*
 * Intercepts every navigation in the registration WebView. A URL whose type query value is 1 opens
 * the registration page in the same WebView. The first other URL after that is saved as the
 * redirect and ends registration.
 */
package com.bravano.vvportal.course.ui;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.vvportal.logs.ErrorLogger;

class RegWebViewClient extends WebViewClient {
    final CourseClassroomRegFragment fragment;
    final WebView webView;
    RegWebViewClient(CourseClassroomRegFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // getQueryParameter returns null when the parameter is absent, and that case goes to
            // the else branch.
            String type = Uri.parse(url).getQueryParameter("type");
            if (type != null && type.equals("1")) {
                fragment.regPageOpened = true;
                webView.loadUrl(url);
            } else if (fragment.regPageOpened) {
                fragment.redirectUrl = url;
                fragment.finishReg();
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or handling the URL is logged, and the navigation
            // is still consumed.
            ErrorLogger.log(e);
        }
        // Returning true on every path stops the WebView from loading the URL itself. Only the
        // explicit loadUrl above navigates.
        return true;
    }
}
