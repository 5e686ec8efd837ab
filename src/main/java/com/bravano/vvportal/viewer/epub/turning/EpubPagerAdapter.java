package com.bravano.vvportal.viewer.epub.turning;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class EpubPagerAdapter extends FragmentStatePagerAdapter {
    private int count;

    public EpubPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return EpubPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
