/*
 * Declares insert, clear-all and read-all operations for view-detail records.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ViewDetailDao {
    void insert(ViewDetailRecord entity);

    void clear();

    List<ViewDetailRecord> getAll();
}
