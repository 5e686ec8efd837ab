/*
 * Immutable pair of a BookAttributes and a MediaItem, each stored exactly as passed to the
 * constructor.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.multimedia.core.MediaItem;

/**
 * 书籍实体与媒体项的数据持有者。
 */
public class PairHolder {
	public final BookAttributes reference;
	public final MediaItem source;

	public PairHolder(BookAttributes aRef, MediaItem aSource) {
		reference = aRef;
		source = aSource;
	}
}
