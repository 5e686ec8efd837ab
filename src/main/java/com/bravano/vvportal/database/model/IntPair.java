/*
 * Holds two public, mutable int fields together as one Serializable pair value.
 */
package com.bravano.vvportal.database.model;

import java.io.Serializable;

public class IntPair implements Serializable {
    public int first;
    public int second;

    /**
     * Stores both values exactly as given, with no checks.
     */
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
