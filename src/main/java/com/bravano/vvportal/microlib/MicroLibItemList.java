package com.bravano.vvportal.microlib;

import com.bravano.vvportal.microlib.bean.BookKind;

import java.util.ArrayList;

/**
 * Holds a list of {@link BookKind} items together with a position.
 */
public class MicroLibItemList {

    public final ArrayList<BookKind> items;
    public int position;

    public MicroLibItemList(ArrayList<BookKind> items, int position) {
        this.items = items;
        this.position = position;
    }
}
