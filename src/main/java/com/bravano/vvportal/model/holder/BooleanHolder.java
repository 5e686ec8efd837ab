package com.bravano.vvportal.model.holder;

/**
 * Holds a mutable boolean value.
 *
 */
public class BooleanHolder {
	public boolean value;

	public BooleanHolder(boolean value) {
		this.value = value;
	}
}
