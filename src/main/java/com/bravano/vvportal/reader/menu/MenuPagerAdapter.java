/*
 * Supplies the menu pager's pages, contents at 0, bookmarks at 1 and notes at 2, each built from
 * the same EpubState. getCount returns 3, so the pager never requests the null default.
 */
package com.bravano.vvportal.reader.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentPagerAdapter;
import com.bravano.vvportal.epubx.activity.state.EpubState;

public class MenuPagerAdapter extends BaseFragmentPagerAdapter {
    private EpubState epubState;

    public MenuPagerAdapter(FragmentManager fm, EpubState epubState) {
        super(fm);
        this.epubState = epubState;
    }

    @Override
    public Fragment getItem(int position) {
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
