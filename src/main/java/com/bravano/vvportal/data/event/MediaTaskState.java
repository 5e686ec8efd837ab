/*
 * Holds the same book, playlist, item, start and end positions and mode as MediaTaskConfig, but
 * without an autoStart flag. Its one constructor sets all six public, mutable fields.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

public class MediaTaskState {

    public int mode;
    public Book2 source;
    public MediaItem mediaSource;
    public MediaPlaylist player;
    public int startPosition;
    public int endPosition;

    public MediaTaskState(Book2 source, MediaPlaylist player, MediaItem mediaSource, int startPosition, int endPosition, int mode) {
        this.source = source;
        this.player = player;
        this.mediaSource = mediaSource;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.mode = mode;

    }
}
