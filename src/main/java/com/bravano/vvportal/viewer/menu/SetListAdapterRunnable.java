/*
 * Posted task that sets a MenuThumbnailFragment.ThumbnailAdapter on that fragment's recyclerView
 * field, read at run time, in the same way as the bookmark and menu-list setters.
 */
package com.bravano.vvportal.viewer.menu;

class SetListAdapterRunnable implements Runnable {
    final MenuThumbnailFragment fragment;
    final MenuThumbnailFragment.ThumbnailAdapter adapter;

    SetListAdapterRunnable(MenuThumbnailFragment fragment, MenuThumbnailFragment.ThumbnailAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        fragment.recyclerView.setAdapter(adapter);
    }
}
