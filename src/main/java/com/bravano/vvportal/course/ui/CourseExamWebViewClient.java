/*
 * WebViewClient for the exam activity that keeps every navigation inside the WebView.
 */
package com.bravano.vvportal.course.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CourseExamWebViewClient extends WebViewClient {
    final CourseExamActivity activity;

    CourseExamWebViewClient(CourseExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load each requested URL itself, so links are not handed
        // to another app.
        return false;
    }
}
