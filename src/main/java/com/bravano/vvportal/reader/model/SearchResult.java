package com.bravano.vvportal.reader.model;

import com.bravano.vvportal.epubx.search.model.SearchHit;

import java.util.ArrayList;

/**
 * Holds one batch of search hits plus flags for whether matching was fuzzy and whether the search
 * has finished. The list reference is kept as given, so later changes by its owner show through
 * getResults.
 */
public class SearchResult {
    private ArrayList<SearchHit> results;
    private boolean fuzzy;
    private boolean finished;

    public SearchResult(ArrayList<SearchHit> results, boolean fuzzy, boolean finished) {
        this.results = results;
        this.fuzzy = fuzzy;
        this.finished = finished;
    }

    public ArrayList<SearchHit> getResults() {
        return results;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }
}
