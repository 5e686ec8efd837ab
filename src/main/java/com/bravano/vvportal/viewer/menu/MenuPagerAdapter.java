/*
 * Supplies the menu dialog's three pages as new fragments: position 0 the menu list, 1 thumbnails,
 * 2 bookmarks. These positions are the tab indices that MenuFragment uses.
 */
package com.bravano.vvportal.viewer.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentPagerAdapter;

public class MenuPagerAdapter extends BaseFragmentPagerAdapter {
    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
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

        // Only positions outside 0 to 2 reach here, and getCount keeps the pager inside that
        // range.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
