/*
 * Runs bookshelf database and network work on the application executor and reports the outcomes to
 * receivers as "bs_success" or "bs_fail" broadcasts tagged with the caller's shelf flag. Each
 * database task takes an accessor from BookshelfDbManager and releases it in a finally block, so
 * the release happens on success, failure or exception. The sync and upload methods pass network
 * results to callback objects, and they call the Callback directly when they cannot go on. The two
 * isVisible overloads decide visibility from the purchased flag, totalPages and the current
 * member's type.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;
import android.util.SparseArray;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.ShelfRecordDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.model.Book2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookshelfWorker {

    /**
     * Receivers tell shelves apart by the flag, and every failure sent in this class uses error
     * code 0.
     */
    private static void sendFailure(int error, int flag) {
        Intent intent = new Intent("bs_fail");
        intent.putExtra("KEY_WORKER_ERROR_CODE", error);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * The cast means a data object that is not Serializable throws ClassCastException here; the
     * int positions and -1 values passed by this class box to Integer, which is Serializable.
     */
    private static void sendSuccess(int flag, Object data, int id, int type) {
        Intent intent = new Intent("bs_success");
        intent.putExtra("KEY_WORKER_FLAG", flag);
        intent.putExtra("KEY_WORKER_DATA", (Serializable) data);
        intent.putExtra("KEY_BOOKSHELF_ITEM_ID", id);
        intent.putExtra("KEY_BOOKSHELF_TYPE", type);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Any -1 argument fails before a query runs, for example shelfId 4 with itemId -1; for valid
     * input a count of -1 is treated as failure, and any other count goes out as the data together
     * with itemId and itemType.
     */
    public static void insertItem(final int whichShelf, final int itemId, final int itemType, final int shelfId) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                if (shelfId != -1 && itemId != -1 && itemType != -1) {
                    int position = ShelfRecordDao.getInstance().countShelfItems(accessor, shelfId, itemId, itemType);
                    if (position == -1) {
                        sendFailure(0, whichShelf);
                    } else {
                        sendSuccess(whichShelf, position, itemId, itemType);
                    }
                } else {
                    sendFailure(0, whichShelf);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendFailure(0, whichShelf);
            } finally {
                // The accessor is taken before the argument check, so release must also run on the
                // early-failure path.
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Only a parser result of exactly 1 counts as success, and that success carries -1 for data,
     * id and type.
     */
    static void removeItem(final int whichShelf, final int target, final String json) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                int result = ApiResponseParser.parseRecordsResponse(accessor, json, target);
                if (result == 1)
                    sendSuccess(whichShelf, -1, -1, -1);
                else
                    sendFailure(0, whichShelf);
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendFailure(0, whichShelf);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Success is reported whenever the parser returns without throwing.
     */
    static void updateItems(final int whichShelf, final String json, final SparseArray<Series> seriesArray) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ApiResponseParser.updateSeriesBooks(accessor, json, seriesArray);
                sendSuccess(whichShelf, -1, -1, -1);
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendFailure(0, whichShelf);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * A null callback is ignored, so callers may pass null.
     */
    static void notifyCallback(Callback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    public interface Callback {
        void onDone();
    }

    /**
     * Only for isTypeOne items is totalPages read, with the owner cast to Book2; other items use
     * 3, so purchase alone decides. For example, totalPages 2, not purchased and member type 1
     * gives true, while a null member gives false.
     */
    public static boolean isVisible(ItemKey key) {
        int pageType = StatusChecks.isTypeOne(key.typeId) ? ((Book2) key.owner).totalPages : 3;
        boolean purchased = key.owner instanceof Book2 ? ((Book2) key.owner).purchased : ((Series) key.owner).purchased;
        if (pageType == 3) {
            return purchased;
        } else if (pageType == 2 && !purchased) {
            Member member = VVPApplication.instance.member;
            return member != null && member.type != 2;
        }
        return true;
    }

    /**
     * Same rules as the ItemKey overload, applied to a Book2 directly.
     */
    public static boolean isVisible(Book2 book2) {
        int pageType = book2.totalPages;
        if (pageType == 3) {
            return book2.purchased;
        } else if (pageType == 2 && !book2.purchased) {
            Member member = VVPApplication.instance.member;
            return member != null && member.type != 2;
        }
        return true;
    }

    public static void requestSync(String userIdentifier, Callback callback) {
        VVPApplication s = VVPApplication.instance;
        Member member = s.member;
        if (member != null) {
            // The member id is captured now, so a later change of member does not affect the
            // queued request.
            final int memberId = member.id;
            s.executor.execute(() -> {
                try {
                    ApiClient.loadConsumptionRecord(userIdentifier, new IdCallback(memberId, callback));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // On failure the callback still fires, so a waiting caller is never left
                    // without onDone.
                    notifyCallback(callback);
                }
            });
        } else {
            // With no member, the callback runs at once on the calling thread instead of the
            // executor.
            notifyCallback(callback);
        }
    }

    public static void uploadItems(String userIdentifier, Callback callback, ArrayList<ItemKey> list) {
        VVPApplication s = VVPApplication.instance;
        s.executor.execute(() -> {
            BookshelfDbManager.getInstance().getAccessor();
            try {
                SparseArray<Series> seriesArray = new SparseArray<>();
                JSONArray array = new JSONArray();
                // Keys that are not series are skipped, and an empty list still sends "[]". A
                // repeated series id adds two JSON entries but leaves only the later Series in
                // seriesArray.
                for (ItemKey key : list) {
                    if (StatusChecks.isSeries(key.typeId)) {
                        JSONObject jsonObject = new JSONObject();
                        Series series = (Series) key.owner;
                        jsonObject.put("seriesId", series.id);
                        jsonObject.put("companyId", VVPApplication.instance.appInfo.companyId);
                        jsonObject.put("seriesIdentifier", series.identifier);
                        jsonObject.put("companyIdentifier", VVPApplication.instance.appInfo.companyIdentifier);
                        array.put(jsonObject);
                        seriesArray.put(series.id, series);
                    }
                }
                ApiClient.loadBookIdBySeries(userIdentifier, new SparseArrayCallback(seriesArray, callback), array.toString());
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyCallback(callback);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}
