/*
 * Result callback for a CourseSelectFragment request. A successful response is handed to
 * BookLoader to load the book from the database, and a failure shows the activity's network error.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.BookLoader;

import java.util.Map;

class CourseSelectDataCallback implements ResultCallback {
    final CourseSelectFragment fragment;

    CourseSelectDataCallback(CourseSelectFragment fragment) {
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
