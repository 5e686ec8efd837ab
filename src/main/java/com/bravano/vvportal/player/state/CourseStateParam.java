package com.bravano.vvportal.player.state;

import com.bravano.vvportal.multimedia.core.MediaItem;

public class CourseStateParam {
    public MediaItem mediaSource;
    public int endPosition;
    public int mode;

    public CourseStateParam(MediaItem mediaSource, int endPosition, int mode) {
        this.mediaSource = mediaSource;
        this.endPosition = endPosition;
        this.mode = mode;
    }
}
