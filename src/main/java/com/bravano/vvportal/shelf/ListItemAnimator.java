package com.bravano.vvportal.shelf;

import androidx.recyclerview.widget.DefaultItemAnimator;

// Row animator of the store and shelf lists: rows that only change their content are redrawn in place, without a fade.
public class ListItemAnimator extends DefaultItemAnimator {
    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
