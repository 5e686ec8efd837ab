/*
 * Bundles an Annotation, a Book2 and a MediaDetail. After construction only the Annotation field
 * can be reassigned, because the other two are final.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;

/**
 * 书籍与上下文的数据持有者。
 */
public class ContextHolder {
	public Annotation context;
	public final Book2 game;
	public final MediaDetail std;

	public ContextHolder(Annotation contextValue, Book2 game, MediaDetail std) {
		this.context = contextValue;
		this.game = game;
		this.std = std;
	}
}
