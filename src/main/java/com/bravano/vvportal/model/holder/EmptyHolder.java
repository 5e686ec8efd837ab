/*
 * Class with no fields, constructors or methods of its own.
 */
package com.bravano.vvportal.model.holder;

public class EmptyHolder {
}
