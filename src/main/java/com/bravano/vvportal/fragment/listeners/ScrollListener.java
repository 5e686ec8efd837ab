package com.bravano.vvportal.fragment.listeners;

import androidx.recyclerview.widget.RecyclerView;

class ScrollListener extends RecyclerView.n {
    final BaseRecListFragment fragment;

    ScrollListener(BaseRecListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);
        if (fragment.layoutManager != null) {
            fragment.updateScrollPosition(fragment.layoutManager.U());
        }
    }
}
