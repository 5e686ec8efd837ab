/*
 * Callback contract for opening content, described by content type, book ids, channel id, tag, tag
 * index, value and Channel.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.model.Channel;

public interface ContentOpenListener {

    void onContentOpen(int contentType, String bookIds, int channelId, String tag, int tagIndex, String value, Channel channel);
}
