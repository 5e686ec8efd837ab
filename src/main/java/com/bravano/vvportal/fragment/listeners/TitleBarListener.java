package com.bravano.vvportal.fragment.listeners;

import com.bravano.vvportal.customview.commontitlebar.TitleBarCallback;

class TitleBarListener extends TitleBarCallback {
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
        fragment.openPage((String) null);
    }

    @Override
    public void onFilterClick() {
        fragment.onTabClosed();
    }
}
