/*
 * Empty class with no members; an instance carries information only by its type.
 */
package com.bravano.vvportal.microlib.data;

public class MarkerF {
}
