/*
 * Declares insert, clear-all and read-all operations for click-link records.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ClickLinkDao {
    void insert(ReadRecord entity);

    void clear();

    List<ReadRecord> getAll();
}
