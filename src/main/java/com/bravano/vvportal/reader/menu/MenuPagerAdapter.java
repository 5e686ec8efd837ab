package com.bravano.vvportal.reader.menu;

import b.j.a.h_2;

import com.bravano.vvportal.BaseFragmentPagerAdapter;
import com.bravano.vvportal.epubx.activity.state.EpubState;

public class MenuPagerAdapter extends BaseFragmentPagerAdapter {
    private EpubState epubState;

    public MenuPagerAdapter(b.j.a.o fm, EpubState epubState) {
        super(fm);
        this.epubState = epubState;
    }

    @Override
    public h_2 a(int position) {
        switch (position) {
            case 0:
                return ContentsMenuFragment.newInstance(epubState);
            case 1:
                return BookmarkMenuFragment.newInstance(epubState);
            case 2:
                return NoteMenuFragment.newInstance(epubState);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
