package com.bravano.vvportal.customview.commontitlebar;

public abstract class TitleBarListener {

    public void onBackClick() {
    }

    public void onMenuClick() {
    }

    public void onSearchClick() {
    }

    public void onSearchCleared() {
    }

    public void onFilterClick() {
    }

    public void onRightClick() {
    }
}
