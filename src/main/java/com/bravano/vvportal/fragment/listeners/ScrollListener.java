/*
 * Stores the index of the first visible item in BaseRecListFragment on every scroll event.
 */
package com.bravano.vvportal.fragment.listeners;

import androidx.recyclerview.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    final BaseRecListFragment fragment;

    ScrollListener(BaseRecListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Skips updates while the fragment has no layout manager, so scrolling before setup has no
        // effect.
        if (fragment.layoutManager != null) {
            fragment.setScrollPosition(fragment.layoutManager.findFirstVisibleItemPosition());
        }
    }
}
