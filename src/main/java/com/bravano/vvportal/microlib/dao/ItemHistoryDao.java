/*
 * Records which items a member has opened: one row per library, item and member in the
 * item_history table, with add_time kept at the latest visit. Each public method opens the
 * library's database through MicroLibManager, gets a session from getDatabase with the
 * DemoTool.getSearchData value, works synchronously on the caller's thread and releases the
 * database in finally. Exceptions are printed and not rethrown.
 */
package com.bravano.vvportal.microlib.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;

import net.sqlcipher.Cursor;

public class ItemHistoryDao {
    private static volatile ItemHistoryDao ourInstance;

    private ItemHistoryDao() {

    }

    public static ItemHistoryDao getInstance() {
        if (ourInstance == null) {
            synchronized (ItemHistoryDao.class) {
                if (ourInstance == null)
                    ourInstance = new ItemHistoryDao();
            }
        }
        return ourInstance;
    }

    /**
     * Deletes every history row of memberId in that database, whatever item or library id is
     * stored. libId is passed both to getDatabase and as the first argument of getSearchData.
     */
    public void removeHistory(int libId,String account,int memberId) {
        MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(libId);
        MicroLibSession session = database.getDatabase(DemoTool.getSearchData(libId,account));
        try {
            deleteByMember(session, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.release();
        }
    }

    private void deleteByMember(MicroLibSession session, int memberId) {
        session.delete("item_history", "member_id =?", new String[]{String.valueOf(memberId)});
    }

    /**
     * Despite the RxJava-style annotation, nothing here is asynchronous: the write happens on the
     * calling thread.
     */
    @SuppressLint("CheckResult")
    public void addHistory(MicroLibDetail microLibDetail, int uid, String account, int memberId) {

        MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(microLibDetail.libraryId);
        MicroLibSession session = database.getDatabase(DemoTool.getSearchData(uid,account));
        try {saveHistory(session, microLibDetail, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.release();
        }
    }

    /**
     * Upsert keyed on the library, item and member triple. A first visit inserts a full row with
     * company_id 0, and a repeat visit updates only add_time. Opening item 12 twice leaves one row
     * whose add_time is the second visit's time.
     */
    private void saveHistory(MicroLibSession session, MicroLibDetail microLibDetail, int memberId) {
        ContentValues cv = new ContentValues();
        if (!exists(session,microLibDetail.libraryId,microLibDetail.itemId,memberId)) {
            cv.put("library_id", microLibDetail.libraryId);
            cv.put("item_id", microLibDetail.itemId);
            cv.put("company_id", 0);
            cv.put("member_id", memberId);
            cv.put("add_time", System.currentTimeMillis());
            session.insert("item_history","item_id",cv);
        } else {
            String where = "library_id =? AND item_id =? AND member_id =?";
            String[] whereArgs = {String.valueOf(microLibDetail.libraryId),String.valueOf(microLibDetail.itemId),String.valueOf(memberId)};
            cv.put("add_time", System.currentTimeMillis());
            session.update("item_history",cv,where,whereArgs);
        }
    }

    /**
     * True when at least one row matches the triple. The cursor is closed before returning, so
     * callers hold no open cursor.
     */
    private boolean exists(MicroLibSession session, int libId, int itemId, int memberId) {
        String selection = "library_id =? AND item_id =? AND member_id =?";
        String[] selectionArgs = new String[]{String.valueOf(libId), String.valueOf(itemId),String.valueOf(memberId)};
        Cursor cursor = session.query("item_history", null,selection,selectionArgs , null, null, null);

        boolean exist = cursor != null && cursor.getCount() != 0;
        session.closeCursor(cursor);

        return exist;
    }
}
