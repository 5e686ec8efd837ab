/*
 * Sets MenuListFragment's adapter on its RecyclerView when the post queued in setupRecyclerView
 * runs, reading recyclerView at that moment.
 */
package com.bravano.vvportal.viewer.menu;

class SetMenuAdapterRunnable implements Runnable {
    final MenuListFragment fragment;
    final MenuListFragment.MenuAdapter adapter;

    SetMenuAdapterRunnable(MenuListFragment fragment, MenuListFragment.MenuAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        fragment.recyclerView.setAdapter(adapter);
    }
}
