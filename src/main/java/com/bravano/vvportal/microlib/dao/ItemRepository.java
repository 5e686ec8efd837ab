/*
 * Reads and stores library items, with their display configs and text blocks, for a member's
 * favourites and history lists. Reads join micro_lib_fav or item_history to micro_lib_item on both
 * item_id and library_id, newest add_time first. For each row they load the item's configs and
 * contents through MixConfigDao and MixContentDao on the same session. Writes upsert each item row
 * by item_id and then replace its config and content rows. The public getters and saveFavItems
 * open the library session, print and swallow any exception, and release the database in a finally
 * block.
 */
package com.bravano.vvportal.microlib.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.database.ChannelRepository;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import net.sqlcipher.Cursor;

public class ItemRepository {
    private static volatile ItemRepository instance;

    private ItemRepository() {
    }

    public static ItemRepository getInstance() {
        if (instance == null) {
            synchronized (ItemRepository.class) {
                if (instance == null) {
                    instance = new ItemRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Joining on library_id as well as item_id keeps an item with the same id from another library
     * out of the result. Rows come back with the newest favourite first. Each MicroLibDetail is
     * then completed with its three config slots and three text blocks, which costs four more
     * queries per row.
     */
    private List<MicroLibDetail> loadFavItems(MicroLibSession session, int libraryId, int memberId) {
        List<MicroLibDetail> details = new ArrayList<>();
        String[] params = {String.valueOf(memberId), String.valueOf(libraryId)};
        Cursor cursor = session.rawQuery(
                "SELECT i.* FROM micro_lib_fav AS f " +
                        "JOIN micro_lib_item AS i ON i.item_id = f.item_id " +
                        "AND i.library_id = f.library_id " +
                        "WHERE f.member_id =? AND f.library_id =? " +
                        "ORDER BY f.add_time DESC", params
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {

                int itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
                String identify = cursor.getString(cursor.getColumnIndex("item_identify"));
                int itemNumber = cursor.getInt(cursor.getColumnIndex("item_number"));
                String itemName = cursor.getString(cursor.getColumnIndex("item_name"));
                String itemDesc = cursor.getString(cursor.getColumnIndex("item_desc"));

                int libId = cursor.getInt(cursor.getColumnIndex("library_id"));
                int subId = cursor.getInt(cursor.getColumnIndex("sub_id"));
                int online = cursor.getInt(cursor.getColumnIndex("item_online"));
                int deleted = cursor.getInt(cursor.getColumnIndex("item_deleted"));

                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
                int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));

                int relType = cursor.getInt(cursor.getColumnIndex("rel_type"));
                int relOrder = cursor.getInt(cursor.getColumnIndex("rel_order"));

                String idf = cursor.getString(cursor.getColumnIndex("sign_idf"));

                MicroLibDetail detail = new MicroLibDetail(
                        itemId, identify, itemNumber, itemName,
                        itemDesc, libId, subId, online, deleted,
                        createTime, updateTime, companyId, groupId,
                        relType, relOrder, 1, null, idf
                );
                // These nested loads run on the same session while the join cursor is still open.
                MixConfigDao.getInstance().loadMixConfigs(session, detail);
                MixContentDao.getInstance().loadMixContents(session, detail);

                details.add(detail);
            }
        }
        session.closeCursor(cursor);
        return details;
    }

    /**
     * A value of -1 in companyId, groupId, relType or relOrder leaves that column out. An insert
     * then gets the column's default, and an update keeps the stored value. Example: companyId -1
     * with groupId 7 writes group_id but not company_id.
     */
    private void fillItemValues(ContentValues cv, MicroLibDetail item) {
        cv.clear();

        cv.put("item_id", item.itemId);
        cv.put("item_identify", item.itemIdentify);
        cv.put("item_number", item.itemNumber);
        cv.put("item_name", item.itemName);

        cv.put("item_desc", item.itemDesc);
        cv.put("library_id", item.libraryId);
        cv.put("sub_id", item.subId);
        cv.put("item_online", item.itemOnline);

        cv.put("item_deleted", item.itemDeleted);
        cv.put("create_time", item.createTime);
        cv.put("update_time", item.updateTime);
        if (item.companyId != -1) {
            cv.put("company_id", item.companyId);
        }

        if (item.groupId != -1) {
            cv.put("group_id", item.groupId);
        }
        if (item.relType != -1) {
            cv.put("rel_type", item.relType);
        }

        if (item.relOrder != -1) {
            cv.put("rel_order", item.relOrder);
        }

        cv.put("sign_idf", item.remark);
    }

    private void saveItemMixes(MicroLibSession session, MicroLibDetail item) {
        MixConfigDao.getInstance().replaceMixConfigs(session, item);
        MixContentDao.getInstance().replaceMixContents(session, item);
    }

    /**
     * Upserts each item: if a row with the same item_id exists it is updated, otherwise a new row
     * is inserted. In both cases the item's mix configs and contents are then replaced. The
     * existence check and the update match on item_id alone. A null or empty list returns before
     * the session is touched, and no enclosing transaction is opened here.
     */
    private void saveItems(MicroLibSession session, List<MicroLibDetail> details) {
        if (details == null || details.isEmpty()) {
            return;
        }
        ContentValues cv = new ContentValues();
        int size = details.size();
        for (int i = 0; i < size; i++) {
            MicroLibDetail detail = details.get(i);
            fillItemValues(cv, detail);
            boolean dataIsExist = ChannelRepository.getInstance()
                    .existsRow(session, "micro_lib_item", "item_id", String.valueOf(detail.itemId));

            if (dataIsExist) {
                session.update("micro_lib_item", cv,
                        "item_id =?", new String[]{String.valueOf(detail.itemId)}
                );
            } else {
                session.insert("micro_lib_item", "item_id", cv);
            }
            saveItemMixes(session, detail);
        }
    }

    /**
     * Has the same shape as loadFavItems but is driven by item_history. The column reads and mix
     * loading are duplicated, so a column change in one reader needs the same change in the other.
     */
    private List<MicroLibDetail> loadHistoryItems(MicroLibSession session, int libraryId, int memberId) {
        List<MicroLibDetail> details = new ArrayList<>();
        String[] params = {String.valueOf(memberId), String.valueOf(libraryId)};
        Cursor cursor = session.rawQuery(
                "SELECT i.* FROM item_history AS f " +
                        "JOIN micro_lib_item AS i ON i.item_id = f.item_id " +
                        "AND i.library_id = f.library_id " +
                        "WHERE f.member_id =? AND f.library_id =? " +
                        "ORDER BY f.add_time DESC", params
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {

                int itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
                String identify = cursor.getString(cursor.getColumnIndex("item_identify"));
                int itemNumber = cursor.getInt(cursor.getColumnIndex("item_number"));
                String itemName = cursor.getString(cursor.getColumnIndex("item_name"));
                String itemDesc = cursor.getString(cursor.getColumnIndex("item_desc"));

                int libId = cursor.getInt(cursor.getColumnIndex("library_id"));
                int subId = cursor.getInt(cursor.getColumnIndex("sub_id"));
                int online = cursor.getInt(cursor.getColumnIndex("item_online"));
                int deleted = cursor.getInt(cursor.getColumnIndex("item_deleted"));

                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
                int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));

                int relType = cursor.getInt(cursor.getColumnIndex("rel_type"));
                int relOrder = cursor.getInt(cursor.getColumnIndex("rel_order"));

                String idf = cursor.getString(cursor.getColumnIndex("sign_idf"));

                MicroLibDetail detail = new MicroLibDetail(
                        itemId, identify, itemNumber, itemName,
                        itemDesc, libId, subId, online, deleted,
                        createTime, updateTime, companyId, groupId,
                        relType, relOrder, 1, null, idf
                );
                MixConfigDao.getInstance().loadMixConfigs(session, detail);
                MixContentDao.getInstance().loadMixContents(session, detail);

                details.add(detail);
            }
        }
        session.closeCursor(cursor);
        return details;
    }

    /*
    收藏的内容的保存和获取
     */
    public List<MicroLibDetail> getFavItems(int libraryId, String identify, int memberId) {
        // On any exception the stack trace is printed and null is returned, unlike
        // getHistoryItems, which falls back to an empty list. release runs either way.
        MicroLibDatabase db = MicroLibManager.getInstance().getDatabase(libraryId);
        MicroLibSession session = db.getDatabase(DemoTool.getSearchData(libraryId, identify));
        List<MicroLibDetail> details = null;
        try {
            details = loadFavItems(session, libraryId, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.release();
        }
        return details;
    }

    public List<MicroLibDetail> unusedItems(MicroLibSession session, int libraryId) {
        return null;
    }

    /**
     * Exceptions are printed and not rethrown, so callers cannot tell whether the write happened.
     * A null or empty list still opens and releases the session.
     */
    public void saveFavItems(int libraryId, String identify, List<MicroLibDetail> details) {
        MicroLibDatabase db = MicroLibManager.getInstance().getDatabase(libraryId);
        MicroLibSession session = db.getDatabase(DemoTool.getSearchData(libraryId, identify));
        try {
            saveItems(session, details);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.release();
        }
    }

    /*
    历史记录的内容获取和保存
     */
    public List<MicroLibDetail> getHistoryItems(int libraryId, String identify, int memberId) {
        MicroLibDatabase db = MicroLibManager.getInstance().getDatabase(libraryId);
        MicroLibSession session = db.getDatabase(DemoTool.getSearchData(libraryId, identify));
        List<MicroLibDetail> details = null;
        try {
            details = loadHistoryItems(session, libraryId, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.release();
        }
        // A null result after a failure becomes an empty list, so callers never receive null.
        return details == null ? new ArrayList<>() : details;
    }

    /**
     * Runs the write on RxJava's io scheduler and returns at once. The Disposable from subscribe
     * is dropped, which is what the CheckResult suppression covers, so the save cannot be
     * cancelled. The work is done by saveFavItems, whose own catch prints exceptions. ErrorLogger
     * therefore sees only errors thrown outside that try, such as while the session is opened.
     */
    @SuppressLint("CheckResult")
    public void saveHistoryItemsAsync(int libraryId, String identify, List<MicroLibDetail> details) {
        Completable.create(e -> saveFavItems(libraryId, identify, details))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, ErrorLogger::log);
    }
}
