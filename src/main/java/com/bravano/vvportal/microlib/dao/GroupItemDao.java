/*
 * Rewrites the group-to-item relation rows of one group in rel_group_item, using a session the
 * caller provides. The DAO is a double-checked singleton.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.util2.BitmapUtil;

public class GroupItemDao {
    private static volatile GroupItemDao instance;

    private GroupItemDao() {
    }

    public static GroupItemDao getInstance() {
        if (instance == null) {
            synchronized (GroupItemDao.class) {
                if (instance == null) {
                    instance = new GroupItemDao();
                }
            }
        }
        return instance;
    }

    public void saveItems(MicroLibSession session, ChannelGroup i) {
        // When BitmapUtil.isNotEmpty rejects details, nothing is deleted or inserted, so the old
        // rows survive.
        if (BitmapUtil.isNotEmpty(i.details)) {
            session.delete("rel_group_item", "group_id =?",
                    new String[]{String.valueOf(i.groupId)});

            // group_id is put once, and ITEM_id and item_order are overwritten for each detail;
            // two details, for example, give two rows with the same group_id.
            ContentValues values = new ContentValues();
            values.put("group_id", i.groupId);

            for (MicroLibDetail d : i.details) {
                values.put("ITEM_id", d.itemId);
                values.put("item_order", d.relOrder);

                session.insert("rel_group_item", "group_id", values);
            }
        }
    }
}
