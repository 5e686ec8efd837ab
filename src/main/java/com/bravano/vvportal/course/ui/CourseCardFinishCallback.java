/*
 * Handles the result of a request made for the finish fragment. A successful response string goes
 * to AppInitHelper.resolveResourcePath, and an error makes the fragment show its share-failed
 * state.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.util.AppInitHelper;

import java.util.Map;

class CourseCardFinishCallback implements ResultCallback {
    final CourseCardFinishFragment fragment;

    CourseCardFinishCallback(CourseCardFinishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String response, Map<String, String> stringStringMap) {
        // The header map is ignored.
        AppInitHelper.resolveResourcePath(response);
    }

    @Override
    public void onError(Throwable throwable) {
        fragment.showShareFailed();
    }
}
