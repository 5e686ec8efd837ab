/*
 * Supplies one select-page fragment for each page of a course, where the pages are either the
 * course itself or its children.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentPagerAdapter2;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.util.ExpandableNode;

import java.util.ArrayList;

public class CourseSelectPagerAdapter extends BaseFragmentPagerAdapter2 {
    private final MediaItem course;
    private final Book2 pageListener;
    private ArrayList<ExpandableNode> pages;

    public CourseSelectPagerAdapter(FragmentManager fm, MediaItem course, Book2 pageListener) {
        super(fm);
        this.pageListener = pageListener;
        this.course = course;
        pages = new ArrayList<>();
        // For an isExtraTwo course there is a single page holding the course itself; otherwise
        // there is one page per child, so 3 children give positions 0 to 2.
        if (course.isExtraTwo()) {
            pages.add(course);
        } else {
            pages.addAll(course.children);
        }
    }


    @Override
    public Fragment getItem(int position) {
        // Every page must be a MediaItem, or this cast throws at runtime.
        return CourseSelectPageFragment.newInstance(position, (MediaItem) pages.get(position), pageListener);
    }

    @Override
    public int getCount() {
        // Zero when the course is not isExtraTwo and has no children, which leaves the pager
        // empty.
        return pages.size();
    }
}
