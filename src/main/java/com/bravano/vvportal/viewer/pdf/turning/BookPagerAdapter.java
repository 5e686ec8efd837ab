package com.bravano.vvportal.viewer.pdf.turning;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class BookPagerAdapter extends FragmentStatePagerAdapter {
    private int pageCount;

    public BookPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return BookPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
