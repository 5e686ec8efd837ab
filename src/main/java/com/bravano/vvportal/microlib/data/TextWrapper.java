/*
 * Holds one string reference that is fixed at construction.
 */
package com.bravano.vvportal.microlib.data;

public class TextWrapper {
    public final String text;

    public TextWrapper(String text) {
        this.text = text;
    }
}
