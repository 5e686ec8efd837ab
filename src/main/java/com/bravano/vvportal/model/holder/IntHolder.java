/*
 * Wraps one public, reassignable int that starts at the constructor's argument.
 */
package com.bravano.vvportal.model.holder;

/**
 * 可变整数持有者。
 */
public class IntHolder {
	public int value;

	public IntHolder(int value) {
		this.value = value;
	}
}
