package com.bravano.vvportal.coursecache.event;

import com.bravano.vvportal.coursecache.PanelVisibility;

public class PanelSwitchEvent {
    public final PanelVisibility panelVisibility;
    public final int index;

    public PanelSwitchEvent(PanelVisibility panelVisibility, int index) {
        this.panelVisibility = panelVisibility;
        this.index = index;
    }
}
