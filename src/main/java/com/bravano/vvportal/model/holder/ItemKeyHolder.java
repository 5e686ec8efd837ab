package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Channel;

/**
 * Data holder pairing a channel with an immutable key.
 *
 */
public class ItemKeyHolder {
	public Channel item;
	public final Book2 key;

	public ItemKeyHolder(Channel aFunction, Book2 aKey) {
		item = aFunction;
		key = aKey;
	}
}
