/*
 * Holds playback limits for a playlist and moves the playlist's current item when it falls outside
 * them. applyPlayback first sets looping and index from the book's purchase state and the
 * playlist's primaryMode or secondaryMode, then checks the current entry against those limits and
 * the book's authorized lessons, rewriting currentId and currentIndex if needed. isIndexAllowed
 * and isOutOfRange read the looping and index that applyPlayback writes, so it should run before
 * they are consulted.
 */
package com.bravano.vvportal.multimedia.core;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.DurationFormatter;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.PurchaseStateHelper;

import java.io.Serializable;

public class MediaPlayState implements Serializable {
    public int index;
    public boolean looping;
    public boolean playing;
    public long position;

    public static void applyPlayback(Book2 book, MediaPlaylist playlist, MediaPlayState playback) {
        // When a purchase is needed the limit comes from primaryMode and looping is set; otherwise
        // secondaryMode is the limit.
        if (PurchaseStateHelper.needsPurchase(book.free, book.totalPages)) {
            playback.looping = true;
            playback.index = playlist.primaryMode;
        } else {
            playback.looping = false;
            playback.index = playlist.secondaryMode;
        }
        int n;
        MediaDetail mediaDetail = playlist.itemsByKey.get(playlist.currentId);
        if (mediaDetail != null) {
            boolean b = book.authorizedLessons.contains(String.valueOf(mediaDetail.serialId));
            // Falls back when the current id is out of range or its serialId is not an authorized
            // lesson; if currentId has no entry in itemsByKey nothing changes.
            if (playback.isOutOfRange(playlist.currentId, book.rating2) || !b) {
                n = 0;
                // Fallback choice: with primaryMode 0, the first authorized entry in details;
                // otherwise, when the book has a rating, the entry findDetail returns for index,
                // or else the last entry; n stays 0 when no branch picks one.
                if (playlist.primaryMode == 0 && !book.authorizedLessons.isEmpty()) {
                    for (MediaDetail mediaDetail2 : playlist.details) {
                        if (book.authorizedLessons.contains(String.valueOf(mediaDetail2.serialId))) {
                            n = mediaDetail2.index;
                            break;
                        }
                    }
                } else if (StatusChecks.hasRating(book.rating2)) {
                    MediaDetail mediaDetail3 = DurationFormatter.findDetail(playlist, playback.index);
                    if (mediaDetail3 != null) {
                        n = mediaDetail3.index;
                    } else {
                        n = playlist.details.size() - 1;
                    }
                }
                playlist.currentId = playlist.details.get(n).mediaId;
                playlist.currentIndex = n;
            }
        }
    }

    /**
     * When looping, only values up to index pass; when not looping, every value passes.
     */
    public boolean isIndexAllowed(int n) {
        return !this.looping || n <= this.index;
    }

    /**
     * When looping only negative values are out of range; otherwise values above index are too, so
     * index 5 rejects 7 but accepts 5.
     */
    public boolean isOutOfRange(int n, float rating) {
        return n < 0 || (!this.looping && n > this.index);
    }
}
