/*
 * Immutable bundle of a boolean flag, a QrResult and a Book2, all fixed when it is constructed.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.QrResult;

/**
 * 结果与书籍的数据持有者。
 */
public class FlaggedContextHolder {
	public final boolean enabled;
	public final QrResult owner;
	public final Book2 key;

	public FlaggedContextHolder(boolean enabledValue, QrResult owner, Book2 key) {
		this.enabled = enabledValue;
		this.owner = owner;
		this.key = key;
	}
}
