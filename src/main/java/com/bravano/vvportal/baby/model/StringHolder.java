/*
 * Wraps a single string in the public mutable field value.
 */
package com.bravano.vvportal.baby.model;

public class StringHolder {
    public StringHolder(String result) {
        this.value = result;
    }

    public String value;
}
