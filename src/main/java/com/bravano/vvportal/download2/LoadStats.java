/*
 * Mutable timing and count figures for a load run; reset zeroes all four fields for reuse.
 */
package com.bravano.vvportal.download2;

public class LoadStats {

    public long startTime;
    public long endTime;
    public int count;
    public int errorCount;

    public void reset() {
        startTime = 0L;
        endTime = 0L;
        count = 0;
        errorCount = 0;
    }
}
