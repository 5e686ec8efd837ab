/*
 * Wraps one Channel in a final field named group.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.model.Channel;

public class GroupWrapper {
    public final Channel group;

    public GroupWrapper(Channel channel) {
        this.group = channel;
    }
}
