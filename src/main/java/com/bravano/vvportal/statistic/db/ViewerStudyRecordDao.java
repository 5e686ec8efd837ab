/*
 * Contract for viewer study records: insert, fetch the latest or earliest by tid, list tids, clear
 * all.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ViewerStudyRecordDao {
    void insert(ViewerStudyRecord2 viewerStudyRecord);

    ViewerStudyRecord2 getLatestByTid(String tid);

    ViewerStudyRecord2 getEarliestByTid(String tid);

    // 获取数据库中所有tid
    List<String> getAllTids();

    void deleteAll();
}
