/*
 * Checked exception carrying only the message string given at construction.
 */
package com.bravano.vvportal.exception;

/**
 * 数据异常。
 */
public class DataException extends Exception {
	public DataException(String msg) {
		super(msg);
	}
}
