package com.bravano.vvportal.epubx.event;

import com.bravano.vvportal.epubx.search.model.SearchHit;

import java.util.ArrayList;

public class SearchResultEvent {
    private final ArrayList<SearchHit> results;
    private final boolean forward;
    private final boolean backward;

    public SearchResultEvent(ArrayList<SearchHit> results, boolean forward, boolean backward) {
        this.results = results;
        this.forward = forward;
        this.backward = backward;
    }

    public ArrayList<SearchHit> getResults() {
        return results;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isBackward() {
        return backward;
    }
}
