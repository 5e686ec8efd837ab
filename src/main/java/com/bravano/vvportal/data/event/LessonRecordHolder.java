/*
 * Pairs one CardItemStatus with an index. Both fields are final, and the constructor takes the
 * status before the index.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.dao.CardItemStatus;

public class LessonRecordHolder {
    public final int index;
    public final CardItemStatus status;

    public LessonRecordHolder(CardItemStatus record, int index) {
        this.status = record;
        this.index = index;
    }
}
