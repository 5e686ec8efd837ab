package com.bravano.vvportal.multimedia.lrc;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTrack {
    public final List<SubtitleCue> cues = new ArrayList<>();

    public final int mediaId;
    public final int ownerId;

    public String path;

    public SubtitleTrack(int bookId, int ownerId, String path) {
        this.path = path;
        this.ownerId = ownerId;
        this.mediaId = bookId;
    }
}
