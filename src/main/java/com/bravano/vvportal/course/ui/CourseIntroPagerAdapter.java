/*
 * Builds a pager whose first page is always the course menu and whose later pages are intro pages.
 * Each intro is a String array holding a title at index 0 and content at index 1, and both indexes
 * must exist. A null intro list is treated as empty, which leaves just the menu page.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentPagerAdapter2;
import com.bravano.vvportal.model.BookAttributes;

import java.util.ArrayList;
import java.util.List;

public class CourseIntroPagerAdapter extends BaseFragmentPagerAdapter2 {
    private final List<String[]> intros;
    private final String firstTitle;
    private final boolean showIntro;
    private final BookAttributes courseInfo;
    public CourseIntroPagerAdapter(FragmentManager fm,
                                   List<String[]> intros,
                                   String firstTitle,
                                   boolean showIntro,
                                   BookAttributes courseInfo) {
        super(fm);

        // Replacing null with an empty list keeps getCount, getItem and getPageTitle free of null
        // checks.
        if (intros == null) {
            this.intros = new ArrayList<>();
        } else {
            this.intros = intros;
        }
        this.firstTitle = firstTitle;
        this.showIntro = showIntro;
        this.courseInfo = courseInfo;
    }

    private Fragment createMenuFragment() {
        // The menu page is built from the book and media held in courseInfo, with no template.
        return CourseDetailMenuFragment.newInstance(courseInfo.book, courseInfo.media, null);
    }

    @Override
    public Fragment getItem(int position) {
        if (intros.isEmpty()) {
            return createMenuFragment();
        }

        // Page 0 is the menu, so intro pages are shifted by one. For example, with two intros,
        // position 2 reads intros[1], using its content for the page and its title for the tab.
        if (position == 0) {
            return createMenuFragment();
        } else {
            String[] intro = intros.get(position - 1);
            return CourseDetailIntroFragment.newInstance(intro[1], showIntro);
        }
    }

    @Override
    public int getCount() {
        // The extra page is the menu. With an empty list the count is 1.
        return intros.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            // The first tab title comes from the constructor, not from the intro list.
            return firstTitle;
        }

        String[] intro = intros.get(position - 1);
        return intro[0];
    }
}
