/*
 * Wraps one reassignable QrResult that starts as the constructor's argument.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.QrResult;

/**
 * 结果持有者。
 */
public class OwnerHolder {
	public QrResult owner;
	public OwnerHolder(QrResult aResult) {
		this.owner = aResult;
	}
}
