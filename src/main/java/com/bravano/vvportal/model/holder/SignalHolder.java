/*
 * Class with no fields, whose only constructor takes no arguments.
 */
package com.bravano.vvportal.model.holder;

/**
 * 无数据的信号对象。
 */
public class SignalHolder {
	public SignalHolder() {}
}
