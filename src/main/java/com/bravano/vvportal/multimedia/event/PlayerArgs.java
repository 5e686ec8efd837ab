/*
 * Immutable bundle of what a player needs: the book, its info, the playlist, a filter, and the
 * lesson position to start from. It carries these together as one object and has no logic.
 */
package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.multimedia.core.MediaFilter;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

public class PlayerArgs {

    public final Book2 book;
    public final BookInfo info;
    public final MediaPlaylist course;
    public final MediaFilter filter;
    public final int lessonPos;

    public PlayerArgs(Book2 book, BookInfo info, MediaPlaylist course, MediaFilter filter, int lessonPos) {
        this.book = book;
        this.info = info;
        this.course = course;
        this.filter = filter;
        this.lessonPos = lessonPos;
    }
}
