/*
 * Serializable rectangle of four doubles named for compass edges; the constructor takes them in
 * west, north, east, south order, not min/max order.
 */
package com.bravano.vvportal.promo.model;

import java.io.Serializable;

public class PromoBounds implements Serializable {
    public double west;
    public double north;
    public double east;
    public double south;

    public PromoBounds(double west, double north, double east, double south) {
        this.west = west;
        this.north = north;
        this.east = east;
        this.south = south;
    }
}
