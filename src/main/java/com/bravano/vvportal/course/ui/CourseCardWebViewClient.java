/*
 * Records when one face of a course card finishes loading in its WebView, with isTop choosing
 * whether the fragment's front or back loaded flag is set. After each finished load, if the
 * fragment has a callback, its current card command is applied again.
 */
package com.bravano.vvportal.course.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.vvportal.coursecache.PanelVisibility;

class CourseCardWebViewClient extends WebViewClient {
    final CourseCardFragment fragment;
    final boolean isTop;

    CourseCardWebViewClient(CourseCardFragment fragment, boolean isTop) {
        this.fragment = fragment;
        this.isTop = isTop;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false lets the WebView itself load every URL it navigates to.
        return false;
    }


    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);

        if (isTop) {
            fragment.frontLoaded = true;
        } else {
            fragment.backLoaded = true;
        }

        if (fragment.callback != null) {
            PanelVisibility command = fragment.callback.getCardCommand();
            fragment.applyCardCommand(command);
        }
    }
}
