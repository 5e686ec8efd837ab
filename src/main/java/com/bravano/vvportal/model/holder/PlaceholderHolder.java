/*
 * Class with no fields, whose no-argument constructor does nothing.
 */
package com.bravano.vvportal.model.holder;

/**
 * 无数据的占位符持有者。
 */
public class PlaceholderHolder {
	public PlaceholderHolder() {}
}
