/*
 * Groups an int id, a MediaDetail, a CardRecord and an int position into one mutable object. The
 * constructor assigns each argument to the field of the same name.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.dao.CardRecord;
import com.bravano.vvportal.multimedia.core.MediaDetail;

public class PlaybackRecord {
    public int id;
    public MediaDetail player;
    public CardRecord lessonRecord;
    public int position;

    public PlaybackRecord(int id, MediaDetail player, CardRecord lessonRecord, int position) {
        this.id = id;
        this.player = player;
        this.lessonRecord = lessonRecord;
        this.position = position;
    }
}
