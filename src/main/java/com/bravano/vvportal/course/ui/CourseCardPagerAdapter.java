/*
 * Supplies one CourseCardFragment per CardItem to a ViewPager. Each fragment gets its index, its
 * card, and the adapter's shared view mode and hint flag. The list reference is kept as given, so
 * later changes to it are seen by getCount.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentPagerAdapter2;
import com.bravano.vvportal.coursecache.dao.CardItem;

import java.util.ArrayList;
import java.util.List;

public class CourseCardPagerAdapter extends BaseFragmentPagerAdapter2 {

    private final List<CardItem> cards;
    private final int viewMode;
    private final boolean showHint;

    public CourseCardPagerAdapter(FragmentManager fm, List<CardItem> cards, int viewMode, boolean showHint) {
        super(fm);
        this.viewMode = viewMode;
        this.showHint = showHint;

        // A null list becomes an empty one, so getCount returns 0.
        if (cards == null) {
            this.cards = new ArrayList<>();
        } else {
            this.cards = cards;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within the list. A new fragment is built on each call.
        CardItem lesson = cards.get(position);
        return CourseCardFragment.newInstance(position, lesson, viewMode, showHint);
    }

    @Override
    public int getCount() {
        return cards.size();
    }
}
