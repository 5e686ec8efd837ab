package com.bravano.vvportal.viewer.pdf.mediacontroll.view;

import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.pdf.mediacontroll.model.MediaStatus;

public interface MediaView {
    PageItem getMediaItem();

    void onMediaStatus(MediaStatus status, int position, int duration);
}
