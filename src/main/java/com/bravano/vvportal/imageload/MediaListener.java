/*
 * Extends the media state callbacks with an end signal and a change signal that carries a Book2
 * and its MediaDetail.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;

public interface MediaListener extends MediaStateListener {

    void onMediaEnd();

    void onMediaChanged(Book2 book, MediaDetail mediaDetail);
}
