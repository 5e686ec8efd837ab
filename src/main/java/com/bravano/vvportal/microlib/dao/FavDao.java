/*
 * Keeps per-member favourites in the micro_lib_fav table of a library's database and announces
 * each add or delete on the default EventBus as a FavChangeEvent. To open a session, each public
 * method asks MicroLibManager for the database of the library id, calls getDatabase with the value
 * DemoTool.getSearchData derives from uid and account, and releases the database in finally. Adds
 * and deletes run on RxJava's io scheduler, while checkFav runs on the caller's thread. addFav and
 * deleteFav are synchronized on the singleton, so a check-then-insert cannot interleave with
 * another add or delete made through it.
 */
package com.bravano.vvportal.microlib.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.microlib.data.FavChangeEvent;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import net.sqlcipher.Cursor;

import org.greenrobot.eventbus.EventBus;

public class FavDao {
    private static volatile FavDao ourInstance;

    private FavDao() {

    }

    public static FavDao getInstance() {
        if (ourInstance == null) {
            synchronized (FavDao.class) {
                if (ourInstance == null)
                    ourInstance = new FavDao();
            }
        }
        return ourInstance;
    }

    /**
     * Clears cv first so the values object carries no stale keys. company_id is always 0, and
     * add_time is the current epoch time in milliseconds.
     */
    private void insertFav(ContentValues cv, MicroLibSession session, int libId, int itemId, int memberId) {
        cv.clear();
        cv.put("library_id",libId);
        cv.put("item_id",itemId);
        cv.put("company_id", 0);
        cv.put("member_id", memberId);
        cv.put("add_time", System.currentTimeMillis());
        session.insert("micro_lib_fav","item_id",cv);
    }


    public void asyncDeleteFav(MicroLibDetail microLibDetail, int uid, String account, int memberId) {
        // delete on a background I/O thread
        Completable.create(emitter -> {

            // This runs inside the Completable on the io thread, so the database is opened and
            // released there, not on the caller's thread.
            MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(microLibDetail.libraryId);
            MicroLibSession session = database.getDatabase(DemoTool.getSearchData(uid,account));
            try {
                deleteFav(session, microLibDetail, memberId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.release();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The change event is posted with false even when the delete matched no rows, since the
     * deleted-row count is not checked.
     */
    private synchronized void deleteFav(MicroLibSession session, MicroLibDetail microLibDetail, int memberId) {
        session.delete("micro_lib_fav",
                "library_id =? AND item_id =? AND member_id =?",
                new String[]{String.valueOf(microLibDetail.libraryId),String.valueOf(microLibDetail.itemId),String.valueOf(memberId)});

        EventBus.getDefault().post(new FavChangeEvent(microLibDetail.libraryId,microLibDetail.itemId,memberId,false));
    }

    private boolean isFav(MicroLibSession session, int libId, int itemId, int memberId) {
        String selection = "library_id =? AND item_id =? AND member_id =?";
        String[] selectionArgs = new String[]{String.valueOf(libId), String.valueOf(itemId),String.valueOf(memberId)};
        // Binds the triple as strings: libId 3, itemId 12 and memberId 5 become "3", "12" and "5".
        // A row count of 0 yields false.
        Cursor cursor = session.query("micro_lib_fav",null,selection,selectionArgs ,null,null,null);

        boolean exist = cursor != null && cursor.getCount() != 0;
        session.closeCursor(cursor);

        return exist;
    }

    /**
     * Synchronous lookup. Returns false when the row is absent or an exception is caught, and
     * release() still runs after the return value is computed.
     */
    public boolean checkFav(int libId, int itemId, int memberId,int uid,String account) {
        MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(libId);
        MicroLibSession session = database.getDatabase(DemoTool.getSearchData(uid,account));
        try {
            return isFav(session, libId, itemId, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.release();
        }
        return false;
    }

    @SuppressLint("CheckResult")
    public void asyncAddFav(MicroLibDetail microLibDetail, int uid, String account, int memberId) {
        // insert on a background I/O thread, errors go to the logger
        Completable.create(emitter -> {
            // Opened and released on the io thread. Exceptions from addFav are printed here, so
            // ErrorLogger sees only failures from these lookup lines.
            MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(microLibDetail.libraryId);
            MicroLibSession session = database.getDatabase(DemoTool.getSearchData(uid,account));
            try {
                addFav(session,microLibDetail,memberId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.release();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    /**
     * The existence check and the insert happen under the same lock, so adding one item twice for
     * one member leaves a single row and posts one event with true.
     */
    private synchronized void addFav(MicroLibSession session, MicroLibDetail microLibDetail, int memberId) {
        ContentValues cv = new ContentValues();
        if (!isFav(session,microLibDetail.libraryId,microLibDetail.itemId,memberId)) {

            insertFav(cv,session,microLibDetail.libraryId,microLibDetail.itemId,memberId);

            EventBus.getDefault().post(new FavChangeEvent(microLibDetail.libraryId,microLibDetail.itemId,memberId,true));
        }
    }
}
