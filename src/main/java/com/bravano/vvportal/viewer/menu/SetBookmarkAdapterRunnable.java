/*
 * Posted task that sets a prepared BookmarkAdapter on the fragment's RecyclerView, reading the
 * recyclerView field when it runs rather than when it is created.
 */
package com.bravano.vvportal.viewer.menu;

class SetBookmarkAdapterRunnable implements Runnable {
    final BookmarkFragment fragment;
    final BookmarkFragment.BookmarkAdapter adapter;

    SetBookmarkAdapterRunnable(BookmarkFragment fragment, BookmarkFragment.BookmarkAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        fragment.recyclerView.setAdapter(adapter);
    }
}
