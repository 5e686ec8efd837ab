/*
 * Tracks per-user search and item counters with their timestamps in micro_lib_user, one row per
 * user id. getStat reads the row, or creates a zeroed one on first access. saveStat writes
 * counters back after the caller has changed the returned UserStat. Both get the company's
 * database through MicroLibManager, pick a session with DemoTool.getSearchData and release it in
 * finally.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.microlib.bean.UserStat;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;

import net.sqlcipher.Cursor;

public class UserDao {
    private static volatile UserDao instance;

    private UserDao() {
    }

    private UserStat getOrCreate(int userId, MicroLibSession session) {
        // Stays null only when the query returns no cursor; otherwise a row is either read or
        // created.
        UserStat stat = null;
        Cursor c = session.query("micro_lib_user", null, "user_id =?",
                new String[]{String.valueOf(userId)}, null, null, null);

        if (c != null) {
            if (c.moveToNext()) {

                int searchCount = c.getInt(c.getColumnIndex("search_count"));
                int itemCount = c.getInt(c.getColumnIndex("item_count"));
                int searchTotalCount = c.getInt(c.getColumnIndex("search_total_count"));
                int itemTotalCount = c.getInt(c.getColumnIndex("item_total_count"));
                // Times are read with getInt, matching the int seconds written when the row is
                // created.
                int searchTime = c.getInt(c.getColumnIndex("search_time"));
                int itemTime = c.getInt(c.getColumnIndex("item_time"));
                int firstTime = c.getInt(c.getColumnIndex("first_time"));

                stat = new UserStat(userId, searchCount, searchTime, itemCount, itemTime, searchTotalCount, itemTotalCount, firstTime);
            } else {
                // no row yet: create one with zero counts, times in seconds
                ContentValues values = new ContentValues();
                // Dividing milliseconds by 1000 gives seconds, which fit in an int;
                // 1,700,000,000,000 ms, for example, becomes 1,700,000,000.
                int time = (int) (System.currentTimeMillis() / 1000);

                values.put("user_id", userId);
                values.put("search_count", 0);
                values.put("item_count", 0);
                values.put("search_total_count", 0);
                values.put("item_total_count", 0);
                values.put("search_time", time);
                values.put("item_time", time);
                values.put("first_time", time);
                session.insert("micro_lib_user", "user_id", values);

                // The returned stat mirrors the inserted row in the same argument order as the
                // read path, so it matches what a later getStat would load.
                stat = new UserStat(userId, 0, time, 0, time, 0, 0, time);
            }
        }
        session.closeCursor(c);

        return stat;
    }

    public static UserDao getInstance() {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao();
                }
            }
        }
        return instance;
    }

    private void updateStat(MicroLibSession session, UserStat stat, boolean isSearch) {
        ContentValues values = new ContentValues();
        // Only the counters of the chosen kind are written, so a search save never touches item
        // counts and the other way round. Both timestamps are written on every save, and
        // first_time never is.
        if (isSearch) {
            values.put("search_count", stat.searchCount);
            values.put("search_total_count", stat.searchTotalCount);
        } else {
            values.put("item_count", stat.itemCount);
            values.put("item_total_count", stat.itemTotalCount);
        }
        values.put("item_time", stat.itemTime);
        values.put("search_time", stat.searchTime);

        // update only changes an existing row; if the user has no row yet, nothing is written, so
        // getStat has to create it first.
        session.update("micro_lib_user", values, "user_id =?", new String[]{String.valueOf(stat.userId)});
    }

    public UserStat getStat(int companyId, String libraryDesc, int userId) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        MicroLibSession session = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));
        try {
            return getOrCreate(userId, session);
        } finally {
            microLibDatabase.release();
        }
    }

    public void saveStat(int companyId, String libraryDesc, UserStat stat, boolean isSearch) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        MicroLibSession session = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));
        try {
            // The stat's values are written as given; any incrementing must already be done by the
            // caller.
            updateStat(session, stat, isSearch);
        } finally {
            microLibDatabase.release();
        }
    }
}
