/*
 * Pair of int bounds, start and end, both mutable and public.
 */
package com.bravano.vvportal.multimedia.event;

public class IndexRange {

    public int start, end;

    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
