package com.bravano.vvportal.epubx.search.model;

import java.io.Serializable;

public class SearchHit implements Serializable, Comparable<SearchHit> {
    public int page;

    public SearchHit(int page) {
        this.page = page;
    }

    @Override
    public int compareTo(SearchHit other) {
        return Integer.compare(page, other.page);
    }
}
