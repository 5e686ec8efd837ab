/*
 * Contract for adding SetTokenRecord rows, reading all of them, and clearing them.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface SetTokenStore {

    void insert(SetTokenRecord ar);

    List<SetTokenRecord> getAll();

    void clear();

}
