/*
 * Class with no fields and an empty no-argument constructor.
 */
package com.bravano.vvportal.model.holder;

/**
 * 无数据的空对象。
 */
public class StatelessHolder {
	public StatelessHolder() {}
}
