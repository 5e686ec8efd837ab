/*
 * JavaScript bridge for the exam page that lets the page close the exam activity.
 */
package com.bravano.vvportal.course.ui;

import android.webkit.JavascriptInterface;

import com.bravano.vvportal.imageload.MarkerImpl;

class CourseExamJsBridge extends MarkerImpl {
    final CourseExamActivity activity;

    CourseExamJsBridge(CourseExamActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closeWebPage() {
        // The activity is told the exam closed before it is finished.
        activity.onExamClose();
        activity.finish();
    }
}
