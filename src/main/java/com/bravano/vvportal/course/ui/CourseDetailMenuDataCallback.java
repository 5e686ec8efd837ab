/*
 * Result callback tied to one menu MediaItem. On success the response and that item go to
 * BookLoader to load its media; on failure the activity shows a network error.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.BookLoader;
import com.bravano.vvportal.multimedia.core.MediaItem;

import java.util.Map;

class CourseDetailMenuDataCallback implements ResultCallback {
    final CourseDetailMenuFragment fragment;
    final MediaItem menuItem;
    CourseDetailMenuDataCallback(CourseDetailMenuFragment fragment, MediaItem menuItem) {
        this.fragment = fragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onResult(String responseString, Map<String, String> extraResult) {
        // The item given at construction says which menu entry the loaded media belongs to.
        BookLoader.loadBookMedia(responseString, menuItem);
    }

    @Override
    public void onError(Throwable throwable) {
        fragment.activity.showNetworkError();
    }
}
