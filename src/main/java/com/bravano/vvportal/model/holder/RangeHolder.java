/*
 * Immutable start and end pair, with no ordering enforced between the two values.
 */
package com.bravano.vvportal.model.holder;

/**
 * 范围持有者。
 */
public class RangeHolder {
	public final int start;
	public final int end;

	public RangeHolder(int aS, int aE) {
		start = aS;
		end = aE;
	}
}
