/*
 * Holds one downloadable media entry with its book, sort position, parent, encrypted media info
 * and audio flag. Two static checks tell whether a task belongs to a given player's book or to a
 * given playlist.
 */
package com.bravano.vvportal.download.model;

import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;

public class DownloadTask {
    public int bookId;
    public int sortIndex;
    public int parentId;
    public EncryptMediaInfo mediaInfo;
    public boolean isAudio;

    public DownloadTask(int bookId, int sortIndex, int parentId, EncryptMediaInfo mediaInfo, boolean isAudio) {
        this.bookId = bookId;
        this.sortIndex = sortIndex;
        this.parentId = parentId;
        this.mediaInfo = mediaInfo;
        this.isAudio = isAudio;
    }

    /**
     * Gives false whenever bookId or parentId is -1, or attrs or its book is null; otherwise it
     * compares bookId with the book's goodsId.
     */
    public static boolean matchesPlayer(DownloadTask t, BookAttributes attrs) {
        return t.bookId != -1 && attrs != null && attrs.book != null && t.bookId == attrs.book.goodsId && t.parentId != -1;
    }

    public static boolean matchesMedia(DownloadTask t, MediaPlaylist media) {
        return t.bookId != -1 && media != null && t.bookId == media.mediaId && t.parentId != -1;
    }
}
