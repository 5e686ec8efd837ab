package com.bravano.vvportal.epubx.turning;

public interface TurningListener {
    void showLeftBookmark(boolean hasBookmarkState);
}
