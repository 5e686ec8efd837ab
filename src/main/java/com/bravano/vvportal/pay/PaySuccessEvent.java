/*
 * Immutable event object holding two int values, first and second.
 */
package com.bravano.vvportal.pay;

public class PaySuccessEvent {

    public final int first;
    public final int second;

    public PaySuccessEvent(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
