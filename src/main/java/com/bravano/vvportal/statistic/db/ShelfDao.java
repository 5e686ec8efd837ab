/*
 * Declares clearing, listing and inserting of ShelfRecord rows.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ShelfDao {
    void deleteAll();

    List<ShelfRecord> findAll();

    void insert(ShelfRecord shelfRecord);
}
