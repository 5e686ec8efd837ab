package com.bravano.vvportal.viewer.listener;

import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaControlView;
import com.bravano.vvportal.viewer.pdf.mediacontroll.view.MediaView;

import java.util.ArrayList;
import java.util.HashSet;

public interface BookViewerListener {
    void refreshPage(int pageNo);

    void showPageOverlay();

    void hidePageOverlay();

    boolean isPageVisible(int pageNo);

    void setMediaButtonVisible(boolean visible);

    void setToolBarEnabled(boolean enabled);

    void startMedia(PageItem mediaItem);

    void stopMedia(PageItem mediaItem);

    void attachMediaView(MediaView mediaView);

    void bindMediaControlView(MediaControlView controlView, PageItem mediaItem);

    void loadMediaPage(PageItem mediaItem);

    void onPagesReleased(HashSet<Integer> pageSet);

    void onPagesLoaded(HashSet<Integer> loadedPageSet, ArrayList<Integer> pageList);

    void showAudioProgress();
}
