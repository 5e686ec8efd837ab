package com.bravano.vvportal.util2;

import b.j.a.D;
import b.j.a.h_2;
import b.j.a.o;

public class FragmentHelper {
    /**
     * 向容器中添加Fragment并加入回退栈
     * @param fm fm
     * @param layoutId layout
     * @param eFragment frag
     * @param tag tag
     */
    public static void addFragment(o fm, int layoutId, h_2 eFragment, String tag) {
        D transaction = fm.a();
        transaction.a(layoutId, eFragment, tag);
        transaction.a((String) null);
        transaction.b();
    }

    public static void popFragmentByTag(o fm, String id) {
        h_2 fragment = fm.a(id);
        if (fragment != null)
            fm.e();
    }
}
