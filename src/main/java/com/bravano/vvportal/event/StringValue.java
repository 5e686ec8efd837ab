/*
 * Holds one String in a public final field, set once by the constructor, which accepts null.
 */
package com.bravano.vvportal.event;

public class StringValue {

    public final String value;

    public StringValue(String value) {
        this.value = value;
    }
}
