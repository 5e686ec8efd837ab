/*
 * Wraps one title string given to the constructor; the "" default is replaced even when null is
 * passed.
 */
package com.bravano.vvportal.reader.model;

public class TitleHolder {
    private String title = "";

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
