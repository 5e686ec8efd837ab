/*
 * Holds one parsed lyric document: its timed lines, tag metadata, source path, and the media and
 * owner ids that LrcFragment checks against the media now playing before it shows them.
 */
package com.bravano.vvportal.multimedia.lrc;

import java.util.ArrayList;
import java.util.List;

public class LrcData {
    public boolean unsynced = true;

    public List<LrcLine> lines = new ArrayList<>();
    public String title;
    public String album;
    public String artist;

    public final int mediaId;
    public final int ownerId;

    public String path;

    public LrcData(int bookId, int ownerId, String path) {
        this.path     = path;
        this.ownerId  = ownerId;
        this.mediaId  = bookId;
    }
}
