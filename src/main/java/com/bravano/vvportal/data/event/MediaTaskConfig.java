/*
 * Carries the settings for a media task: a Book2 source, a MediaPlaylist, a MediaItem, start and
 * end positions, an int mode and an autoStart flag. All fields are public and mutable, and both
 * constructors fill every one.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

public class MediaTaskConfig {

    public boolean autoStart;
    public int mode;
    public Book2 source;
    public int startPosition;
    public int endPosition;
    public MediaPlaylist player;
    public MediaItem mediaSource;

    /**
     * Delegates to the full constructor with autoStart set to false, so callers that omit the flag
     * get false.
     */
    public MediaTaskConfig(Book2 source, MediaPlaylist player, MediaItem mediaSource, int startPosition, int endPosition, int mode) {
        this(source, player, mediaSource, startPosition, endPosition, mode, false);
    }

    public MediaTaskConfig(Book2 source, MediaPlaylist player, MediaItem mediaSource, int startPosition, int endPosition, int mode, boolean autoStart) {
        this.autoStart = autoStart;
        this.source = source;
        this.player = player;
        this.mediaSource = mediaSource;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.mode = mode;
    }
}
