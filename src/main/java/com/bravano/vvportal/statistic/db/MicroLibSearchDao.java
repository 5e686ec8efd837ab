/*
 * Declares clearing, listing and inserting of MicroLibSearchRecord rows in one interface.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface MicroLibSearchDao {
    void deleteAll();

    List<MicroLibSearchRecord> findAll();

    void insert(MicroLibSearchRecord microLibSearchRecord);
}
