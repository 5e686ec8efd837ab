/*
 * Finds the fragment a FragmentPagerAdapter registered for a ViewPager position by rebuilding its
 * "android:switcher:viewId:position" tag and looking it up.
 */
package com.bravano.vvportal.util2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public class PagerUtils {

    public static Fragment getPagerFragment(FragmentManager fm, ViewPager vp, int position) {
        return fm.findFragmentByTag(fragmentTag(vp.getId(), position));
    }

    private static String fragmentTag(long viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
