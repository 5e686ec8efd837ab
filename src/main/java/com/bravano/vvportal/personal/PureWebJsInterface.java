/*
 * Exposes three methods to page JavaScript under the name CourseWebInterface. Two of them act only
 * when the page was opened from the study point screen, closing it and posting an EventBus event.
 * closeWebPage closes the page in every case.
 */
package com.bravano.vvportal.personal;

import android.webkit.JavascriptInterface;

import com.bravano.vvportal.imageload.MarkerImpl;

import org.greenrobot.eventbus.EventBus;

class PureWebJsInterface extends MarkerImpl {
    final PureWebActivity activity;

    PureWebJsInterface(PureWebActivity act) {
        activity = act;
    }

    @JavascriptInterface
    public void onWebPageLogin() {
        // When opened with any other tag this call does nothing.
        if (activity.fromStudyPoint) {
            // 关闭这页，回到学点页面
            activity.finish();
            EventBus.getDefault().post(new PureWebLoginEvent());
        }

    }

    @JavascriptInterface
    public void onSwitchMainPage() {
        if (activity.fromStudyPoint) {
            // 关闭这页，回到学点页面
            activity.finish();
            EventBus.getDefault().post(new PureWebSwitchMainEvent());
        }
    }

    @JavascriptInterface
    public void closeWebPage() {
        // Unlike the other two methods this closes the page whatever tag opened it, and posts no
        // event.
        activity.finish();
    }
}
