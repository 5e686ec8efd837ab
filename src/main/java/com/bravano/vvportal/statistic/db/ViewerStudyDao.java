/*
 * Declares listing all tid values, looking up a record by tid or targetId, inserting one record
 * and clearing every stored record.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ViewerStudyDao {

    List<String> getAllTids();

    ViewerStudyRecord findByTid(String tid);

    ViewerStudyRecord findByTargetId(String targetId);

    void insert(ViewerStudyRecord record);

    void deleteAll();

}
