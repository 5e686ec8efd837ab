/*
 * Result callback for a CourseContentFragment request. A successful response is handed to
 * BookLoader to load the book from the database, and a failure shows the activity's network error.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.BookLoader;

import java.util.Map;

class CourseContentErrorCallback implements ResultCallback {

    final CourseContentFragment fragment;

    CourseContentErrorCallback(CourseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String responseString, Map<String, String> extraResult) {
        BookLoader.loadBookFromDb(responseString);
    }

    @Override
    public void onError(Throwable throwable) {
        fragment.activity.showNetworkError();
    }
}
