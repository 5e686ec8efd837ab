/*
 * Has no constructor or setter, so pageIndex stays 0 unless it is filled by reflection.
 */
package com.bravano.vvportal.reader.model;

public class PageIndexHolder {
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }
}
