/*
 * Reports drag state back to LrcFragment: dragging sets userScrolling, which stops setCurrentLine
 * from auto-scrolling, and any other scroll state clears it two seconds later.
 */
package com.bravano.vvportal.multimedia.lrc;

import androidx.recyclerview.widget.RecyclerView;

class LrcScrollListener extends RecyclerView.OnScrollListener {

    final LrcFragment fragment;

    LrcScrollListener(LrcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.userScrolling = true;
        } else {
            // give control back to the automatic scrolling a while after the user lets go
            fragment.lrcList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.userScrolling = false;
                    // newState is the state at release. Only a fling, which reports settling, is
                    // followed by a scroll back to curIndex; idle just restores auto-scrolling.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        fragment.lrcList.smoothScrollToPosition(fragment.curIndex);
                    }
                }
            }, 2000L);
        }
    }
}
