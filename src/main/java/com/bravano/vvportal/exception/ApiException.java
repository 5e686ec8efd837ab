/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package com.bravano.vvportal.exception;

/**
 * 接口请求异常。
 */
public class ApiException extends Exception {
	public ApiException(String msg) {
		super(msg);
	}
}
