/*
 * Has no fields or methods, so an instance carries no data beyond its type.
 */
package com.bravano.vvportal.reader.model;

public class EmptyState {
}
