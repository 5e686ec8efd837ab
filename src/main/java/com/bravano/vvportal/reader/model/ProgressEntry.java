/*
 * Mutable record of an index, a float progress and a label; its fields are public and can be
 * changed directly.
 */
package com.bravano.vvportal.reader.model;

public class ProgressEntry {
    public int index;
    public float progress;
    public String label;


    public ProgressEntry(int index, float progress, String label) {
        this.index = index;
        this.progress = progress;
        this.label = label;
    }

}
