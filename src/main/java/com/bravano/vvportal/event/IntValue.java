/*
 * Holds one int in a public final field, set once by the constructor.
 */
package com.bravano.vvportal.event;

public class IntValue {

    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
