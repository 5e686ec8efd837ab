/*
 * Pairs an int kind with a label string; both defaults are always replaced by the constructor's
 * arguments.
 */
package com.bravano.vvportal.reader.model;

public class ValueLabel {
    private int kind = 1;
    private String label = "";

    public ValueLabel(int kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    public int getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }
}
