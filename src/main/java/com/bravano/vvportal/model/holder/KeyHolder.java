/*
 * Holds one Book2 in a final field set by the constructor.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Book2;

/**
 * 单个书籍的不可变数据持有者。
 */
public class KeyHolder {
	public final Book2 key;

	public KeyHolder(Book2 key) {
		this.key = key;
	}
}
