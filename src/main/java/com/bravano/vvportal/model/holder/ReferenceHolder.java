/*
 * Holds one BookAttributes in a final field assigned by the constructor.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.BookAttributes;

/**
 * 书籍实体持有者。
 */
public class ReferenceHolder {
	public final BookAttributes reference;

	public ReferenceHolder(BookAttributes aRef) {
		this.reference = aRef;
	}
}
