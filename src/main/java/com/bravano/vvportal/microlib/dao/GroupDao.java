/*
 * Writes and reads channel groups in the micro_lib_group table of a library's database. saveGroups
 * upserts each group by group_id, then hands it to GroupItemDao so its items are saved in the same
 * session. saveChannelGroups runs that for every channel inside one transaction and also records
 * channel links through ChannelGroupDao. queryGroupsByChannel reads groups back through the
 * rel_channel_group link table and attaches items from ItemRepository. Methods that take a session
 * leave opening and releasing the database to the caller, while saveGroupList opens and releases
 * its own.
 */
package com.bravano.vvportal.microlib.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.database.ChannelRepository;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.model.Channel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import net.sqlcipher.Cursor;

public class GroupDao {
    private static volatile GroupDao ourInstance;

    private GroupDao() {
    }

    public static GroupDao getInstance() {
        if (ourInstance == null) {
            synchronized (GroupDao.class) {
                if (ourInstance == null)
                    ourInstance = new GroupDao();
            }
        }
        return ourInstance;
    }

    /**
     * saveGroups reuses one ContentValues across its loop, so clear() drops the previous group's
     * keys. intr1, intr2 and channelCoverUrl are put only when non-null. An update then leaves
     * those stored columns unchanged instead of nulling them, and an insert leaves them to the
     * column default.
     */
    private void fillGroupValues(ContentValues cv, ChannelGroup group) {
        cv.clear();
        cv.put("group_id", group.groupId);
        cv.put("group_identify", group.groupIdentify);
        cv.put("library_id", group.libraryId);
        cv.put("group_name", group.groupName);
        cv.put("group_desc", group.groupDesc);
        cv.put("group_online", group.groupOnline);
        cv.put("group_deleted", group.groupDeleted);
        cv.put("create_time", group.createTime);
        cv.put("update_time", group.updateTime);
        cv.put("group_filter_type", group.groupFilterType);
        cv.put("group_param", group.groupParam);
        cv.put("group_cover_url", group.groupCoverUrl);
        cv.put("group_cover_pad_x_url", group.groupCoverPadXUrl);
        cv.put("group_cover_pad_y_url", group.groupCoverPadYUrl);
        cv.put("company_id", group.companyId);
        cv.put("channel_id", group.channelId);
        cv.put("group_order", group.groupOrder);
        if (group.intr1 != null) cv.put("intr1", group.intr1);
        if (group.intr2 != null) cv.put("intr2", group.intr2);
        if (group.channelCoverUrl != null) cv.put("channel_cover_url", group.channelCoverUrl);

    }

    /**
     * An empty list writes nothing. Each group is updated when a row with its group_id exists and
     * inserted otherwise, so saving the same list twice leaves one row per group_id. Items are
     * saved for every group, inserted or updated. No transaction is opened here; atomicity depends
     * on the caller.
     */
    private void saveGroups(MicroLibSession session, List<ChannelGroup> groups) {
        if (!groups.isEmpty()) {
            ContentValues cv = new ContentValues();
            int size = groups.size();

            for (int i = 0; i < size; i++) {
                ChannelGroup group = groups.get(i);
                fillGroupValues(cv, group);

                if (ChannelRepository.getInstance().existsRow(session, "micro_lib_group",
                        "group_id", String.valueOf(group.groupId))) {
                    session.update("micro_lib_group", cv, "group_id =?",
                            new String[]{String.valueOf(group.groupId)});
                } else {
                    session.insert("micro_lib_group", "group_id", cv);
                }

                GroupItemDao.getInstance().saveItems(session, group);

            }
        }
    }

    public List<ChannelGroup> queryGroupsByChannel(MicroLibSession session, int channelId) {
        List<ChannelGroup> list = new ArrayList<>();
        // Rows are ordered by group_order of the link row. The groupOrder placed in each
        // ChannelGroup comes from the group table's own column, selected by g.*.
        String sql = "SELECT g.* FROM micro_lib_group AS g  JOIN rel_channel_group AS r  ON  g.group_id =  r.group_id WHERE r.channel_id =? ORDER BY  r.group_order";

        Cursor cursor = session.rawQuery(sql, new String[]{String.valueOf(channelId)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String groupIdentify = cursor.getString(cursor.getColumnIndex("group_identify"));
                int libraryId = cursor.getInt(cursor.getColumnIndex("library_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                String groupDesc = cursor.getString(cursor.getColumnIndex("group_desc"));
                int groupOnline = cursor.getInt(cursor.getColumnIndex("group_online"));
                int groupDeleted = cursor.getInt(cursor.getColumnIndex("group_deleted"));
                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int groupFilterType = cursor.getInt(cursor.getColumnIndex("group_filter_type"));
                String groupParam = cursor.getString(cursor.getColumnIndex("group_param"));
                String groupCoverUrl = cursor.getString(cursor.getColumnIndex("group_cover_url"));
                String groupCoverPadXUrl = cursor.getString(cursor.getColumnIndex("group_cover_pad_x_url"));
                String groupCoverPadYUrl = cursor.getString(cursor.getColumnIndex("group_cover_pad_y_url"));
                String intr1 = cursor.getString(cursor.getColumnIndex("intr1"));
                String intr2 = cursor.getString(cursor.getColumnIndex("intr2"));
                int groupOrder = cursor.getInt(cursor.getColumnIndex("group_order"));

                int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
                String channelCoverUrl = cursor.getString(cursor.getColumnIndex("channel_cover_url"));

                // Runs a further query on the same session for each row while the outer cursor is
                // still open.
                List<MicroLibDetail> items = ItemRepository.getInstance().unusedItems(session, groupId);

                // channelId is the method argument, not a column read from the row.
                list.add(new ChannelGroup(groupId, groupIdentify, libraryId, groupName, groupDesc, groupOnline, groupDeleted
                        , createTime, updateTime, groupFilterType, groupParam, groupCoverUrl, groupCoverPadXUrl, groupCoverPadYUrl, companyId, channelId, groupOrder, channelCoverUrl, intr1, intr2, items));
            }
        }
        session.closeCursor(cursor);

        return list;
    }

    /**
     * The caller supplies and later releases the session. If any channel throws,
     * setTransactionSuccessful is skipped and endTransaction in finally ends the transaction
     * without the successful mark.
     */
    public void saveChannelGroups(MicroLibSession session, List<Channel> channelList) {
        try {
            session.beginTransaction();

            for (Channel channel : channelList) {
                saveGroups(session, channel.groupList);

                ChannelGroupDao.getInstance().saveGroups(session, channel);
            }

            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }

    /**
     * Runs on the caller's thread and opens no transaction. The database is looked up by uid, and
     * exceptions are printed, not rethrown.
     */
    public void saveGroupList(int uid, String account, List<ChannelGroup> groupList) {
        MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(uid);
        MicroLibSession session = database.getDatabase(DemoTool.getSearchData(uid, account));
        try {
            saveGroups(session, groupList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.release();
        }
    }

    /**
     * Returns at once while the save runs later on an io thread. groupList is passed on as is, so
     * it should not be changed while it may still be read.
     */
    @SuppressLint("CheckResult")
    public void asyncSaveGroups(int uid, String account, List<ChannelGroup> groupList) {
        // save on a background I/O thread, errors go to the logger
        Completable.create(emitter -> {
            saveGroupList(uid, account, groupList);
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }
}
