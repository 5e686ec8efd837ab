/*
 * Mutable holder for one path string.
 */
package com.bravano.vvportal.multimedia.event;

public class PathHolder {

    public String path;

    public PathHolder(String path) {
        this.path = path;
    }
}
