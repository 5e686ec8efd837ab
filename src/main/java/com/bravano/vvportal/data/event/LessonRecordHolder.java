package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.dao.CardItemStatus;

public class LessonRecordHolder {
    public final int index;
    public final CardItemStatus lessonRecord;

    public LessonRecordHolder(CardItemStatus record, int index) {
        this.lessonRecord = record;
        this.index = index;
    }
}
