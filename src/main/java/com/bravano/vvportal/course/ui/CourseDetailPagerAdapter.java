/*
 * Builds the course detail pager from a list of CourseTemplate pages. A template with type 1
 * becomes a menu fragment, and any other type becomes an intro fragment. Page count and titles
 * come straight from the same list, so the list must not change while the pager uses it.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentPagerAdapter2;
import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailPagerAdapter extends BaseFragmentPagerAdapter2 {
    private final List<CourseTemplate> pages;
    private final Book2 courseInfo;
    private final MediaPlaylist menuInfo;
    private final ArrayList<MediaItem> menuItems;

    public CourseDetailPagerAdapter(FragmentManager fm,
                                    List<CourseTemplate> pages,
                                    Book2 courseInfo,
                                    MediaPlaylist menuInfo,
                                    ArrayList<MediaItem> menuItems) {
        super(fm);
        this.pages = pages;
        this.courseInfo = courseInfo;
        this.menuInfo = menuInfo;
        this.menuItems = menuItems;
    }

    @Override
    public Fragment getItem(int position) {
        CourseTemplate template = pages.get(position);
        // Template type 1 is the only type that produces a menu page. Every other value falls
        // through to an intro page.
        if (template.templateType == 1) {
            // Menu items are passed on only when the list is non-null and non-empty. Otherwise the
            // shorter factory overload is used.
            if (menuItems != null && !menuItems.isEmpty()) {
                return CourseDetailMenuFragment.newInstance(courseInfo, menuInfo, template, menuItems);
            } else {
                return CourseDetailMenuFragment.newInstance(courseInfo, menuInfo, template);
            }
        }

        // Intro pages show the template's content with the show flag fixed to true.
        return CourseDetailIntroFragment.newInstance(template.templateContent, true);
    }

    @Override
    public int getCount() {

        // One page per template, so an empty list gives an empty pager.
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the template name at that position.
        return pages.get(position).templateName;
    }
}
