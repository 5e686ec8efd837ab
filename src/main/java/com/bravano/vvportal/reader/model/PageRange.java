/*
 * Has no constructor or setter, so start and end stay 0 unless they are filled by reflection.
 */
package com.bravano.vvportal.reader.model;

public class PageRange {
    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
