/*
 * Groups orders under one timestamp. Sorting groups negates Long.compare, so the latest groupTime
 * comes first; for example, 300 sorts before 100.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGroup implements Serializable, Comparable<OrderGroup> {

    public ArrayList<Order> orders;
    public long             groupTime;

    public OrderGroup(ArrayList<Order> orders, long groupTime) {
        this.orders = orders;
        this.groupTime = groupTime;
    }

    @Override
    public int compareTo(OrderGroup o) {
        return -Long.compare(groupTime, o.groupTime);
    }
}
