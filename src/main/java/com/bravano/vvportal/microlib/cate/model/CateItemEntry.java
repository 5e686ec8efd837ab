/*
 * Pairs a BookKind with an int index; both fields are final, so an instance never changes after
 * construction.
 */
package com.bravano.vvportal.microlib.cate.model;

import com.bravano.vvportal.microlib.bean.BookKind;

public class CateItemEntry {
    public final BookKind group;
    public final int index;

    public CateItemEntry(BookKind bookKind, int i) {
        this.group = bookKind;
        this.index = i;
    }
}
