/*
 * Receives the course detail response for a CourseContentFragment and passes the parsed detail to
 * the fragment's detail handler.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

class CourseContentDataCallback implements ResultCallback {
    final CourseContentFragment fragment;

    CourseContentDataCallback(CourseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String responseString, Map<String, String> extraResult) {
        // The raw response string is parsed by ApiResponseParser before the handler sees it.
        fragment.detailHandler.handleDetail(ApiResponseParser.loadCourseDetailAsync(responseString));
    }

    @Override
    public void onError(Throwable throwable) {
        // On failure the fragment shows its load-error state instead of a network-error dialog.
        fragment.showLoadError();
    }
}
