/*
 * Replaces the channel-to-group relation rows of one channel in rel_channel_group, inside a
 * session the caller opens and releases. The DAO itself is a lazily created singleton.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.model.Channel;

import java.util.List;

public class ChannelGroupDao {
    private static volatile ChannelGroupDao instance;

    private ChannelGroupDao() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static ChannelGroupDao getInstance() {
        if (instance == null) {
            synchronized (ChannelGroupDao.class) {
                if (instance == null) {
                    instance = new ChannelGroupDao();
                }
            }
        }
        return instance;
    }

    public void saveGroups(MicroLibSession session, Channel i) {
        List<ChannelGroup> groupList = i.groupList;
        // A null or empty group list leaves the channel's existing relation rows untouched.
        if (groupList != null && !groupList.isEmpty()) {
            session.delete("rel_channel_group", "channel_id =?",
                new String[]{String.valueOf(i.channelId)});

            // One ContentValues is reused: channel_id and company_id (filled from pageCount) stay
            // fixed, while group_id and group_order are overwritten on each pass, so each group
            // gets its own row.
            ContentValues values = new ContentValues();
            values.put("channel_id", i.channelId);
            values.put("company_id", i.pageCount);

            for (ChannelGroup g : i.groupList) {
                values.put("group_id", g.groupId);
                values.put("group_order", g.groupOrder);

                session.insert("rel_channel_group", "channel_id", values);
            }
        }
    }
}
