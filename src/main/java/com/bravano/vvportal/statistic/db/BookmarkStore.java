/*
 * Contract for adding bookmark records, reading them all back, and clearing them.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface BookmarkStore {

    void insert(BookmarkRecord ar);

    List<BookmarkRecord> getAll();

    void clear();

}
