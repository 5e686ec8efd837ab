/*
 * Declares clearing, listing and inserting of AddShelfRecord rows.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface AddShelfDao {
    void deleteAll();

    List<AddShelfRecord> findAll();

    void insert(AddShelfRecord addShelfRecord);
}
