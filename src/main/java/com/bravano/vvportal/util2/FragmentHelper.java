/*
 * Adds fragments to a container with a back-stack entry, and pops the back stack only when a
 * fragment with a given tag exists.
 */
package com.bravano.vvportal.util2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {
    /**
     * 向容器中添加Fragment并加入回退栈
     * @param fm fm
     * @param layoutId layout
     * @param eFragment frag
     * @param tag tag
     */
    public static void addFragment(FragmentManager fm, int layoutId, Fragment eFragment, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(layoutId, eFragment, tag);
        // An unnamed entry, so a back press undoes this add. commit schedules the transaction
        // rather than running it at once.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    public static void popFragmentByTag(FragmentManager fm, String id) {
        Fragment fragment = fm.findFragmentByTag(id);
        // Pops whichever entry is on top of the back stack, guarded only by the tag lookup.
        if (fragment != null)
            fm.popBackStack();
    }
}
