/*
 * Forwards title bar events to a BaseRecListFragment, mapping each event to a single fragment or
 * activity call. The mapping follows the code rather than the method names: back calls
 * onTabOpened, menu calls onTabReselected and filter calls onTabClosed.
 */
package com.bravano.vvportal.fragment.listeners;

class TitleBarListener extends com.bravano.vvportal.customview.commontitlebar.TitleBarListener {
    final BaseRecListFragment fragment;

    TitleBarListener(BaseRecListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        fragment.onTabOpened();
    }

    @Override
    public void onMenuClick() {
        fragment.onTabReselected();
    }

    @Override
    public void onSearchClick() {
        fragment.activity.openSearch();
    }

    @Override
    public void onSearchCleared() {
        // Clearing the search opens a page with a null argument; the cast fixes which openPage
        // overload receives the null.
        fragment.openPage((String) null);
    }

    @Override
    public void onFilterClick() {
        fragment.onTabClosed();
    }
}
