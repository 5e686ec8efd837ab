/*
 * Wraps one reassignable Book2 that starts as the constructor's argument.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Book2;

/**
 * 单个书籍的数据持有者。
 */
public class SingleItemHolder {
	public Book2 book;

	public SingleItemHolder(Book2 t) {
		book = t;
	}
}
