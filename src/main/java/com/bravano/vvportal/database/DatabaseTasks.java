/*
 * Static helpers that write bookshelf and member records through the DAO singletons. Most methods
 * queue their work on the application executor, take an accessor from BookshelfDbManager, make one
 * DAO call and release the manager in a finally block. Callers of these get no result, and
 * exceptions are caught and logged or printed rather than thrown. The methods that take an
 * accessor parameter run on the caller's thread, and that caller owns getting and releasing it.
 * buildOrClause only builds text and touches no database.
 */
package com.bravano.vvportal.database;

import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.BookShelfDao;
import com.bravano.vvportal.model.holder.IntHolder;
import com.bravano.vvportal.launch.BookLoader;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DatabaseTasks {

    /**
     * Runs on the caller's thread and returns the DAO's row id. Unlike the other helpers it
     * catches nothing, so DAO exceptions reach the caller.
     */
    public static long insertRecord(BookshelfAccessor accessor, int owner, int itemId, int itemType) {
        return BookShelfDao.getInstance().addToBookShelf(accessor, owner, itemId, itemType);
    }

    /**
     * Inserts an item row, then checks the item through BookLoader, and encodes the outcome in the
     * return value. It returns the new row id on success and -1 when the insert returned -1 or
     * threw. It returns -66666 when the row was written but the check failed and force is false.
     * Example: the insert returns 12 and the check returns false; force false gives -66666, force
     * true gives 12.
     */
    public static long insertAndUpload(BookshelfAccessor accessor, int owner, int itemId, int itemType, int extra, String firstKey, String secondKey, QrResult result, boolean force) {
        // Starts at -1, so an insert that throws before assignment returns -1. If checkItemExists
        // throws after a successful insert, the exception is logged and the row id is returned.
        long rowId = -1;
        try {
            if((rowId = BookItemFactory.getInstance().insertItem(accessor, owner, itemId, itemType)) != -1) {
                if(BookLoader.checkItemExists(accessor, itemId, itemType, extra, firstKey, secondKey, result, force)){
                    return rowId;
                }
                if(!force) {
                    // the row was written but the item check failed
                    return -66666;
                }
                return rowId;
            }
        }
        catch(Exception exception) {
            ErrorLogger.log(exception);
        }

        return rowId;
    }

    /**
     * Queues insertAndUpload on the executor with force always true, so the -66666 outcome cannot
     * occur, and the returned row id is dropped. Here getAccessor sits inside the try, so release
     * runs even if getting the accessor throws. In the other queued helpers, getAccessor is called
     * before the try.
     */
    public static void insertAndUploadAsync(int owner, int itemId, int itemType, int extra, String firstKey, String secondKey, QrResult result) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = null;
            try {
                accessor = BookshelfDbManager.getInstance().getAccessor();
                insertAndUpload(accessor, owner, itemId, itemType, extra, firstKey, secondKey, result, true);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Synchronized on the DatabaseTasks class, so concurrent calls to this method run one at a
     * time. None of the other helpers shown here take that lock. Failures are logged and
     * swallowed.
     */
    public static synchronized void updateRecord(BookshelfAccessor accessor, int owner, int itemId) {
        try {
            BookItemFactory.getInstance().updateRecord(accessor, owner, itemId);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Queued on the executor, so the call returns before anything is cleared. The manager is
     * released even when clearing throws.
     */
    public static void clearRecords() {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookItemFactory.getInstance().clearRecords(accessor);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * The queued task passes these keys to deleteShelfItems. The list is captured by reference, so
     * changes the caller makes before the task runs are what the DAO sees.
     */
    public static void saveItems(ArrayList<ItemKey> itemKeys) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookShelfDao.getInstance().deleteShelfItems(accessor, itemKeys);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static void removeRecord(int owner, int itemId) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookItemFactory.getInstance().removeRecord(accessor, owner, itemId);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Saves the record, then posts an IntHolder carrying eventValue on the default EventBus from
     * the executor thread. The event is posted only if saveRecord returns without throwing.
     * Failures go to printStackTrace, not ErrorLogger.
     */
    public static void insertAndPostEvent(int owner, int itemId, int itemType, int eventValue) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookItemFactory.getInstance().saveRecord(accessor, owner, itemId, itemType);
                IntHolder holder = new IntHolder(eventValue);
                EventBus.getDefault().post(holder);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Collects the ids to remove on the executor and passes them in one removeItems call. Example:
     * a series whose books are 5 and 9 yields [5, 9], while a single owner with id 5 yields [5].
     */
    public static void removeItem(ItemKey itemKey) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ArrayList<Integer> item = new ArrayList<>();

                if(!StatusChecks.isStateOne(itemKey)) {
                    // a series contributes the ids of all its books
                    Series series = (Series)itemKey.owner;
                    for(Book2 book : series.bookList) {
                        item.add(Integer.valueOf(book.id));
                    }
                }
                else {
                    item.add(Integer.valueOf(itemKey.owner.id));
                }
                BookItemFactory.getInstance().removeItems(accessor, item);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static void removeByKey(String key) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookItemFactory.getInstance().removeByKey(accessor, key);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Writes the status, then maps it to the result. Only status 1 after a successful update gives
     * true; status 2, any other value, and any exception all give false. Example: 1 gives true, 2
     * gives false, 3 falls through to false. The DAO takes itemId before status, which is the
     * reverse of this method's parameter order.
     */
    public static boolean updateStatus(BookshelfAccessor accessor, int owner, int status, int itemId) {
        try {
            BookItemFactory.getInstance().updateStatus(accessor, owner, itemId, status);

            if(status != 1) {
                if(status == 2) {
                    return false;
                }
            }
            else {
                return true;
            }
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static void clearById(int id) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookShelfDao.getInstance().clearItemAddCount(accessor, id);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Marks the owner active on the executor. Only when the DAO returns a row id other than -1
     * does it record the owner in VVPApplication's hasActiveOwner and activeOwnerId. Those fields
     * are written on the executor thread after this call returns, so code reading them right after
     * calling may still see the old values.
     */
    public static void markActive(int ownerId) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                long rowId = BookItemFactory.getInstance().markActive(accessor, ownerId);

                if(rowId != -1) {
                    VVPApplication.instance.hasActiveOwner = true;
                    VVPApplication.instance.activeOwnerId = ownerId;
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Builds the body of an SQL OR condition from a comma-separated list, or returns an empty
     * builder when values is null or empty. Example: values "3,7" with column "bid" gives " bid =
     * 3 or bid = 7 or" from the loop. Deleting the last two characters then leaves " bid = 3 or
     * bid = 7 " with a trailing space. Parts are appended as-is, so spaces around commas are kept.
     * Because split drops trailing empty parts, "3,7," gives the same result.
     */
    public static StringBuilder buildOrClause(String values, String column) {
        StringBuilder builder = new StringBuilder();

        if(values != null) {
            String[] parts = values.split(",");
            if(!TextUtils.isEmpty(values)) {
                int count = parts.length;
                int i;
                for(i = 0; i < count; ++i) {
                    builder.append(" ");
                    builder.append(column);
                    builder.append(" = ");
                    builder.append(parts[i]);
                    builder.append(" or");
                }
                // strip the trailing "or"
                builder.deleteCharAt(builder.length() - 1);
                builder.deleteCharAt(builder.length() - 1);

                return builder;
            }
        }

        return builder;
    }

    /**
     * The lambda captures the Member reference, so the DAO reads its fields only when the task
     * runs. Changes the caller makes to the object before then are what get written.
     */
    public static void updateEntry(Member member) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                AppDataDao.getInstance().updateMember(accessor, member);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static void updateMemberInfo(Member member) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                AppDataDao.getInstance().updateMemberProfile(accessor, member);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Same queued pattern as updateEntry, calling saveMember instead. The member is again read
     * when the task runs.
     */
    public static void saveMemberInfo(Member member) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                AppDataDao.getInstance().saveMember(accessor, member);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static void removeKeys(ArrayList<String> keys) {
        // Returning early on null or empty means no task is queued and no accessor is taken when
        // there is nothing to remove.
        if(keys == null || keys.isEmpty()) return;

        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookItemFactory.getInstance().removeKeys(accessor, keys);
            }
            catch(Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}
