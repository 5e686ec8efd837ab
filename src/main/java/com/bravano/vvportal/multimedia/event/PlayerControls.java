/*
 * Declares an empty public class in the multimedia event package.
 */
package com.bravano.vvportal.multimedia.event;

public class PlayerControls {
}
