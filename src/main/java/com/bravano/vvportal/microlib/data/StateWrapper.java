/*
 * Wraps one ChannelGroup in a mutable field named state that can be replaced after construction.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.ChannelGroup;

public class StateWrapper {
    public ChannelGroup state;

    public StateWrapper(ChannelGroup channelGroup) {
        this.state = channelGroup;
    }
}
