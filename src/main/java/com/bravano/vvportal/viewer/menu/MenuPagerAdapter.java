package com.bravano.vvportal.viewer.menu;

import b.j.a.o;

import com.bravano.vvportal.BaseFragmentPagerAdapter;

public class MenuPagerAdapter extends BaseFragmentPagerAdapter {
    public MenuPagerAdapter(o fm) {
        super(fm);
    }

    @Override
    public b.j.a.h_2 a(int position) {
        switch (position) {
            case 0:
                return MenuListFragment.newInstance();
            case 1:
                return MenuThumbnailFragment.newInstance();
            case 2:
                return BookmarkFragment.newInstance();
            default:
                break;
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
