/*
 * Declares full reads, single inserts, grouped summaries and clearing of ViewPageRecord data.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ViewPageDao {

    List<ViewPageRecord> getAll();

    void insert(ViewPageRecord record);

    List<ViewPageSummary> getSummaries();

    void deleteAll();

}
