/*
 * Holds horizontal and vertical padding amounts given to the constructor and read back through
 * their getters; the class has no setters.
 */
package com.bravano.vvportal.reader.model;

public class PaddingStyle {
    private String colorHex = "#000000";
    private int horizontalPadding = 0;
    private int verticalPadding = 0;

    public PaddingStyle(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }
}
