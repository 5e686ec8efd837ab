/*
 * Wraps a list of NoteChapter items; the reference is stored and returned as given, so changes
 * through it show in every holder sharing it.
 */
package com.bravano.vvportal.reader.model;

import com.bravano.vvportal.epubx.activity.model.NoteChapter;

import java.util.List;

public class ItemListHolder {
    List<NoteChapter> items;

    public ItemListHolder(List<NoteChapter> items) {
        this.items = items;
    }

    public List<NoteChapter> getItems() {
        return items;
    }
}
