/*
 * Contract for storing, listing and clearing wake and sleep records.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface WakeSleepDao {
    void insert(WakeSleepRecord wakeSleepRecord);

    void deleteAll();

    List<WakeSleepRecord> getAll();
}
