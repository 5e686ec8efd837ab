/*
 * Scroll listener that reports the first visible playlist row to its PlaylistFragment as the
 * scroll position to save.
 */
package com.bravano.vvportal.multimedia.util;

import androidx.recyclerview.widget.RecyclerView;

class PlaylistScrollListener extends RecyclerView.OnScrollListener {

    final PlaylistFragment fragment;

    PlaylistScrollListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The layout manager is created in setupList, so scroll events before that are ignored;
        // positions can be -1 when no row is visible.
        if (fragment.layoutManager != null) {
            int position = fragment.layoutManager.findFirstVisibleItemPosition();
            fragment.setScrollPosition(position);
        }
    }
}
