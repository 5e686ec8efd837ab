package com.bravano.vvportal.epubx.turning;

import android.util.SparseArray;

/**
 * Keeps the listener of each tool bar mode and tells it whether the shown page is bookmarked.
 */
public class TurningHelper {
    private final SparseArray<TurningListener> listeners = new SparseArray<>();

    public void register(int mode, TurningListener listener) {
        listeners.put(mode, listener);
    }

    public void unregister(int mode) {
        listeners.remove(mode);
    }

    public void setBookmarkState(int mode, boolean bookmarked) {
        TurningListener listener = listeners.get(mode);
        if (listener != null) {
            listener.showLeftBookmark(bookmarked);
        }
    }

    public void release() {
        listeners.clear();
    }
}
