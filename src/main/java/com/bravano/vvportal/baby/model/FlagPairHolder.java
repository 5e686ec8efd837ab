/*
 * Mutable pair of two public booleans; the one-argument constructor leaves second at its default
 * of false.
 */
package com.bravano.vvportal.baby.model;

public class FlagPairHolder {

    public FlagPairHolder(boolean first) {
        this.first = first;
    }

    public FlagPairHolder(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean first;
    public boolean second;
}
