/*
 * Bundles a download's progress and total with a MediaDetail, a Book2, an int type and a URL
 * string.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;

public class DownloadRequest {
    /**
     * progress and total are the only non-final fields. Every other field is fixed once the
     * constructor runs.
     */
    public int progress;
    public int total;
    public final MediaDetail player;
    public final Book2 source;
    public final int type;
    public final String url;

    public DownloadRequest(int progress,
                           int total,
                           MediaDetail player,
                           Book2 source,
                           int type,
                           String url) {
        this.type = type;
        this.progress = progress;
        this.total = total;
        this.source = source;
        this.player = player;
        this.url = url;
    }
}
