/*
 * Mutable record of an index, a Book2 and a MediaDetail. The constructor never sets active, so it
 * starts false.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;

/**
 * 播放状态的数据持有者。
 */
public class PlaybackHolder {
	public int index;
	public Book2 key;
	public MediaDetail source;
	public boolean active;

	public PlaybackHolder(int i, Book2 Game, MediaDetail STD) {
		index = i;
		key = Game;
		source = STD;
	}
}
