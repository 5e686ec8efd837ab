/*
 * Serializable pair of integer width and height, set by the constructor.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;

public class Dimension implements Serializable {
    public int width;
    public int height;

    public Dimension(int w, int h) {
        width = w;
        height = h;
    }
}
