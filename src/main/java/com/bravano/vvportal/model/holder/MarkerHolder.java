/*
 * Stateless class with no fields and only an empty constructor.
 */
package com.bravano.vvportal.model.holder;

/**
 * 无数据的标记对象。
 */
public class MarkerHolder {
	public MarkerHolder() {}
}
