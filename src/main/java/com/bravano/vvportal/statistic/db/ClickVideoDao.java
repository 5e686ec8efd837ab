/*
 * Declares clearing, single-record inserts and full reads of ShareDetailRecord rows.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ClickVideoDao {

    void deleteAll();

    void insert(ShareDetailRecord record);

    List<ShareDetailRecord> getAll();
}
