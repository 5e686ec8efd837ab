/*
 * Pairs a list of CardItemStatus values with an index. The list reference is stored as given, so
 * later changes to that list show through this holder.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.dao.CardItemStatus;

import java.util.List;

public class LessonRecordListHolder {
    public final int index;
    public final List<CardItemStatus> statuses;

    public LessonRecordListHolder(List<CardItemStatus> records, int index) {
        this.statuses = records;
        this.index = index;
    }
}
