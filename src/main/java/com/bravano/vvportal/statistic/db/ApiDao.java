/*
 * Declares reading the first api row and inserting one ApiRecord.
 */
package com.bravano.vvportal.statistic.db;

public interface ApiDao {
    ApiRecord findFirst();

    void insert(ApiRecord apiRecord);
}
