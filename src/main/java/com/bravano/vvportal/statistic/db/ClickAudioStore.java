/*
 * Contract to insert ClickAudioRecord entries, read them all, and clear them.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface ClickAudioStore {

    void insert(ClickAudioRecord ar);

    List<ClickAudioRecord> getAll();

    void clear();

}
