/*
 * Pairs a Channel with a boolean. The channel can be replaced later, but the flag cannot.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.Channel;

/**
 * 频道与布尔标记的数据持有者。
 */
public class FlaggedItemHolder {
	public Channel channel;
	public final boolean enabled;

	public FlaggedItemHolder(Channel channel, boolean enabled) {
		this.channel = channel;
		this.enabled = enabled;
	}
}
