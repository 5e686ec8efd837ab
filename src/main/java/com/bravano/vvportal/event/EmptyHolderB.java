/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.bravano.vvportal.event;

public class EmptyHolderB {
}
