/*
 * Holds one MicroLibNode in a final field so it can be passed around as a single object.
 */
package com.bravano.vvportal.microlib.cate;

import com.bravano.vvportal.microlib.bean.MicroLibNode;

public class CateWrapper {
    public final MicroLibNode entry;

    public CateWrapper(MicroLibNode groupData) {
        this.entry = groupData;
    }
}
