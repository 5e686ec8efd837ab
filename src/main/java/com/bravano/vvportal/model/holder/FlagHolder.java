package com.bravano.vvportal.model.holder;

/**
 * Holds a mutable boolean flag.
 *
 */
public class FlagHolder {
	public boolean flag;

	public FlagHolder(boolean flag) {
		this.flag = flag;
	}
}
