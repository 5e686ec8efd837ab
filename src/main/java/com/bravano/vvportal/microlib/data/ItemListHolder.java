/*
 * Holds a final reference to a list of BookKind; the list is stored as given, not copied, and
 * stays mutable.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.BookKind;

import java.util.List;

public class ItemListHolder {
    public final List<BookKind> items;

    public ItemListHolder(List<BookKind> list) {
        this.items = list;
    }
}
