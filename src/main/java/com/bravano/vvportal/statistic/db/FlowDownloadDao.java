/*
 * Contract for storing flow download records, clearing them, and reading per-group size totals.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface FlowDownloadDao {
    void insert(ViewerRecord flowDownloadRecord);

    void deleteAll();

    // 按书籍，分组查询每本书文件流量之和
    List<FlowDownloadSummary> findSummaryBefore(long actTime);
}
