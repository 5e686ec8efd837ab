/*
 * Contract for adding ShareRecord entries, reading all back, and clearing them.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ShareStore {

    void insert(ShareRecord ar);

    List<ShareRecord> getAll();

    void clear();

}
