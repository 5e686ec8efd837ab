/*
 * Declares reading all, inserting one and clearing FirstWakeSleepRecord rows.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface FirstWakeSleepDao {

    List<FirstWakeSleepRecord> getAll();

    void insert(FirstWakeSleepRecord record);

    void deleteAll();

}
