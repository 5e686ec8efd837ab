/*
 * Mutable pair of a public boolean flag and int count; the one-argument constructor leaves count
 * at its default of zero.
 */
package com.bravano.vvportal.baby.model;

public class FlagCountHolder {
    public FlagCountHolder(boolean flag) {
        this.flag = flag;
    }

    public FlagCountHolder(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public boolean flag;
    public int count;
}
