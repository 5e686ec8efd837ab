/*
 * Pairs a PanelVisibility value with an integer index in one mutable object. The constructor takes
 * the visibility before the index.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.PanelVisibility;

public class ContentHolder {
    public PanelVisibility command;
    public int index;

    public ContentHolder(PanelVisibility content, int index) {
        this.index = index;
        this.command = content;
    }
}
