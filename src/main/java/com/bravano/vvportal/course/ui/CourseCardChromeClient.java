/*
 * Forwards WebView load progress to one of the fragment's two progress bars, picked by the Boolean
 * stored in the WebView's tag.
 */
package com.bravano.vvportal.course.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bravano.vvportal.customview.RoundRectProgressBar;

class CourseCardChromeClient extends WebChromeClient {
    final CourseCardFragment fragment;
    final WebView webView;

    CourseCardChromeClient(CourseCardFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        CourseCardFragment courseCardFragment;
        RoundRectProgressBar progressBar;
        // The tag must be a Boolean. true selects frontProgress and false selects backProgress. A
        // null tag would throw when unboxed.
        if ((Boolean) webView.getTag()) {
            courseCardFragment = fragment;
            progressBar = courseCardFragment.frontProgress;
        } else {
            courseCardFragment = fragment;
            progressBar = courseCardFragment.backProgress;
        }
        courseCardFragment.updateProgress(newProgress, progressBar);
    }

}
