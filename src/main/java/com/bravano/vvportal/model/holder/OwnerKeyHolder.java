/*
 * Mutable pair of a QrResult and a Book2. Unlike FlaggedContextHolder, both of its fields can be
 * reassigned.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.QrResult;

/**
 * 结果与书籍的数据持有者。
 */
public class OwnerKeyHolder {
	public QrResult owner;
	public Book2 key;

	public OwnerKeyHolder(QrResult result, Book2 game) {
		this.owner = result;
		this.key = game;
	}
}
