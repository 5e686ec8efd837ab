/*
 * Loads book and series details on a background executor and reports the results through app-wide
 * broadcasts or EventBus posts. Each load method takes accessors from the viewer and bookshelf
 * database managers and releases both in a finally block. Between those steps it runs a private
 * helper that parses the detail, checks local purchases, records shelf state and, when asked,
 * saves the item and broadcasts an update. Detail result actions carry a caller key appended to
 * the action, so each receiver can pick out its own replies. Other helpers pass API requests to
 * the executor with callbacks, check whether an item is on the shelf, and fill a view group with
 * bookmark tags.
 */
package com.bravano.vvportal.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.data.event.MediaTaskConfig;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.BookShelfDao;
import com.bravano.vvportal.model.holder.PairHolder;
import com.bravano.vvportal.model.holder.ReferenceHolder;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.model.SeriesItem;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.util.QrCodeHelper;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Has static methods only and no fields, so the only shared state is what the two database
 * managers hold between each getAccessor call and its matching release.
 */
public class BookLoader {

    /**
     * Package-visible entry that passes the same type and id straight to the update-not-exist
     * broadcast.
     */
    static void notifyItemUpdated(int type, int id) {
        broadcastUpdateNotExist(type, id);
    }

    /**
     * Receivers read the item back from the ITEM_TYPE and ITEM_ID extras.
     */
    private static void broadcastUpdateNotExist(int type, int id) {
        Intent intent = new Intent();
        intent.setAction("update_not_exist_item_success");
        intent.putExtra("ITEM_TYPE", type);
        intent.putExtra("ITEM_ID", id);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * The API_RESULT extra holds the parsed non-1 flag, or 0 when loading threw, so receivers can
     * tell a server refusal from a local failure.
     */
    private static void broadcastPayInfoFail(int flag) {
        Intent intent = new Intent();
        intent.setAction("pay_frag_get_info_fail");
        intent.putExtra("API_RESULT", flag);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * KEY_WORKER_DATA_2 carries the caller's progress-dialog flag back, so the receiver decides
     * whether to dismiss a dialog.
     */
    private static void broadcastSeriesSuccess(SeriesItem seriesItem, boolean isShowProgressDialog) {
        Intent intent = new Intent();
        intent.setAction("pay_frag_get_series_success");
        intent.putExtra("KEY_WORKER_DATA", seriesItem);
        intent.putExtra("KEY_WORKER_DATA_2", isShowProgressDialog);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Same extras layout as the series success broadcast, with the book model as the payload.
     */
    private static void broadcastBookSuccess(BookAttributes bookDetailModel, boolean isShowProgressDialog) {
        Intent intent = new Intent();
        intent.setAction("pay_frag_get_book_success");
        intent.putExtra("KEY_WORKER_DATA", bookDetailModel);
        intent.putExtra("KEY_WORKER_DATA_2", isShowProgressDialog);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Returns the parsed model whatever its flag, so callers must check flag themselves.
     * Enrichment happens only when flag is 1 and a book is present: local purchases are checked
     * for its periods, typeFlag gets the shelf state looked up with item type 1, and lessons may
     * be loaded.
     */
    private static BookAttributes loadBookDetail(BookshelfAccessor localCacheConnection, ViewerAccessor apiConnection, String url, int bookFrom, boolean needUpdateTime, boolean isShowProgressDialog) throws JSONException {
        final BookAttributes bookDetailModel = ApiResponseParser.parseBookDetail(localCacheConnection, apiConnection, url, needUpdateTime);
        if (bookDetailModel.flag == 1 && bookDetailModel.book != null) {
            BookCatalog.checkLocalPurchases(localCacheConnection, bookFrom, bookDetailModel.book.periods, isShowProgressDialog);
            bookDetailModel.typeFlag = BookShelfDao.getInstance().isOnShelf(localCacheConnection, bookDetailModel.book.id, 1, bookFrom);
            // Lessons are loaded only when the permissions pass isType13; otherwise mediaList
            // keeps whatever the parser set.
            if (StatusChecks.isType13(bookDetailModel.book.permissions)) {
                bookDetailModel.book.mediaList = LessonDao.loadLessons(apiConnection, bookDetailModel.book.id, bookDetailModel.book.permissions, false);
            }
            // Saving goes through saveBookDetail, which also sends the update-item-success
            // broadcast for the book id.
            if (needUpdateTime) {
                saveBookDetail(localCacheConnection, apiConnection, bookDetailModel, false);
            }
        }
        return bookDetailModel;
    }

    /**
     * Always asks the parser to update time, and on success saves the book straight through the
     * factory. It skips the purchase check, the shelf flag and the update broadcast that
     * loadBookDetail performs.
     */
    private static BookAttributes loadBookDetailCached(String url, ViewerAccessor apiConnection, BookshelfAccessor localCacheConnection) throws JSONException {
        final BookAttributes bookDetailModel = ApiResponseParser.parseBookDetail(localCacheConnection, apiConnection, url, true);
        if (bookDetailModel.flag == 1 && bookDetailModel.book != null) {
            BookItemFactory.getInstance().saveItem(localCacheConnection, apiConnection, bookDetailModel.book, false);
        }
        return bookDetailModel;
    }

    /**
     * Series success is signalled by sortOrder being 1, not by a flag field. The shelf state,
     * looked up with item type 2, goes into position, and isUpdate is passed to the save step
     * only.
     */
    private static SeriesItem loadSeriesDetail(BookshelfAccessor localCacheConnection, ViewerAccessor apiConnection, String url, int bookFrom, boolean needUpdateTime, boolean isUpdate, boolean isShowProgressDialog) {
        final SeriesItem seriesData = ApiResponseParser.parseSeriesResult(localCacheConnection, apiConnection, url, needUpdateTime);
        if (seriesData.sortOrder == 1) {
            BookCatalog.checkLocalPurchases(localCacheConnection, bookFrom, seriesData.series.periods, isShowProgressDialog);
            seriesData.position = BookShelfDao.getInstance().isOnShelf(localCacheConnection, seriesData.series.id, 2, bookFrom);
            if (needUpdateTime) {
                saveDetailData(localCacheConnection, apiConnection, 2, seriesData, isUpdate, false);
            }
        }

        return seriesData;
    }

    /**
     * Fixes type 1 and isUpdate false. The fourth argument, named isShowProgressDialog here, fills
     * the isLesson slot of saveDetailData.
     */
    private static void saveBookDetail(BookshelfAccessor localCacheConnection, ViewerAccessor apiConnection, Object data, boolean isShowProgressDialog) {
        saveDetailData(localCacheConnection, apiConnection, 1, data, false, isShowProgressDialog);
    }

    /**
     * Failure replies always set IS_ADD to false; only saveRecordAsync sets it otherwise.
     */
    private static void broadcastDetailFail(int result, final String key, int flag) {
        sendDetailFail(result, key, flag, false);
    }

    /**
     * The action is the prefix plus the key, so a key of "Pay" yields "detail_failPay" and only
     * receivers registered for that exact string get it.
     */
    private static void sendDetailFail(int result, final String key, int flag, boolean isAdd) {
        Intent intent = new Intent();
        intent.setAction("detail_fail" + key);
        intent.putExtra("KEY_WORKER_ERROR_CODE", result);
        intent.putExtra("IS_ADD", isAdd);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Success replies always set IS_ADD to false through this wrapper.
     */
    private static void broadcastDetailSuccess(int flag, final String key, Serializable data) {
        sendDetailSuccess(flag, key, data, false);
    }

    /**
     * data must be Serializable to fit in the intent; saveRecordAsync passes a boxed long row
     * result here.
     */
    private static void sendDetailSuccess(int flag, final String key, Serializable data, boolean isAdd) {
        Intent intent = new Intent();
        intent.setAction("detail_success" + key);
        intent.putExtra("IS_ADD", isAdd);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        intent.putExtra("KEY_WORKER_DATA", data);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * type decides the cast: isTypeOne treats data as BookAttributes and saves its book with
     * isLesson, and any other type treats it as SeriesItem and saves its series with isUpdate and
     * true. Any exception, a wrong cast included, is logged and swallowed.
     */
    private static void saveDetailData(BookshelfAccessor localCacheConnection, ViewerAccessor apiConnection, int type, Object data, boolean isUpdate, boolean isLesson) {
        try {
            Goods goods;
            if (StatusChecks.isTypeOne(type)) {
                BookItemFactory.getInstance().saveItem(localCacheConnection, apiConnection, ((BookAttributes) data).book, isLesson);
                goods = ((BookAttributes) data).book;
            } else {
                BookItemFactory.getInstance().saveItem(localCacheConnection, ((SeriesItem) data).series, isUpdate, true);
                goods = ((SeriesItem) data).series;
            }
            // Reached only after the save returned, so a failed save sends no update broadcast.
            BroadcastHelper.sendUpdateItemSuccess(type, goods.id);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Posts a ReferenceHolder holding the model, or null when loading threw, so subscribers must
     * handle a null reference.
     */
    public static void loadBookFromDb(String url) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();

            try {
                final BookAttributes bookDetailModel = loadBookDetailCached(url, apiConnection, localCacheConnection);
                EventBus.getDefault().post(new ReferenceHolder(bookDetailModel));
            } catch (Exception e) {
                ErrorLogger.log(e);
                EventBus.getDefault().post(new ReferenceHolder(null));
            } finally {
                // Release runs on both the success path and the failure path, matching the two
                // getAccessor calls above.
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * The config is posted even on failure, so the subscriber can still match the reply to its
     * request when the model is null.
     */
    public static void loadBookEvent(final String url, final MediaTaskConfig config) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();

            try {
                final BookAttributes bookDetailModel = loadBookDetailCached(url, apiConnection, localCacheConnection);
                EventBus.getDefault().post(new ApiClientPair(bookDetailModel, config));
            } catch (Exception e) {
                ErrorLogger.log(e);
                EventBus.getDefault().post(new ApiClientPair(null, config));
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * On success the media item travels with the model, but on failure both halves are null, so
     * subscribers cannot tell which media item failed.
     */
    public static void loadBookMedia(final String url, final MediaItem mediaItem) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();

            try {

                // Uses the cached loader, so no purchase check or shelf flag is applied before
                // posting.
                final BookAttributes bookDetailModel = loadBookDetailCached(url, apiConnection, localCacheConnection);
                EventBus.getDefault().post(new PairHolder(bookDetailModel, mediaItem));
            } catch (Exception e) {
                ErrorLogger.log(e);
                EventBus.getDefault().post(new PairHolder(null, null));
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * loadBookDetail is always called with needUpdateTime and its dialog flag both true; the
     * isShowProgressDialog argument only reaches the success broadcast.
     */
    public static void loadBookAndNotify(final String url, int bookFrom, boolean isShowProgressDialog) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();

            try {
                final BookAttributes bookDetailModel = loadBookDetail(localCacheConnection, apiConnection, url, bookFrom, true, true);
                if (bookDetailModel.flag == 1) {
                    broadcastBookSuccess(bookDetailModel, isShowProgressDialog);
                } else {
                    // A non-1 flag, such as 2 from the parser, is passed on as API_RESULT 2; an
                    // exception below reports 0.
                    broadcastPayInfoFail(bookDetailModel.flag);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                broadcastPayInfoFail(0);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Passes isUpdate true to the series save, unlike loadSeriesAsync, which passes false.
     */
    public static void loadSeriesAndNotify(final String url, int bookFrom, boolean isShowProgressDialog) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();

            try {
                final SeriesItem seriesData = loadSeriesDetail(localCacheConnection, apiConnection, url, bookFrom, true, true, true);
                if (seriesData.sortOrder == 1) {
                    broadcastSeriesSuccess(seriesData, isShowProgressDialog);
                } else {
                    broadcastPayInfoFail(seriesData.sortOrder);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                broadcastPayInfoFail(0);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Success is broadcast whatever model.flag is, so receivers must inspect the model. A failure
     * broadcast with code 0 is sent only when loading throws. flag is echoed back untouched.
     */
    public static void loadBookAsync(final String key, int flag, final String url, int bookFrom, boolean isShowProgressDialog) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();

            try {
                final BookAttributes model = loadBookDetail(localCacheConnection, apiConnection, url, bookFrom, true, isShowProgressDialog);
                broadcastDetailSuccess(flag, key, model);
            } catch (Exception e) {
                ErrorLogger.log(e);
                broadcastDetailFail(0, key, flag);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Same pattern as loadBookAsync for a series, with isUpdate false, so saving does not take the
     * update path.
     */
    public static void loadSeriesAsync(final String key, int flag, final String url, int bookFrom, boolean isShowProgressDialog) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();

            try {
                final SeriesItem model = loadSeriesDetail(localCacheConnection, apiConnection, url, bookFrom, true, false, isShowProgressDialog);
                broadcastDetailSuccess(flag, key, model);
            } catch (Exception e) {
                ErrorLogger.log(e);
                broadcastDetailFail(0, key, flag);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Uses only the bookshelf accessor. Online mode inserts and uploads, offline mode only inserts
     * locally, and -1 from either counts as failure. isOnline is echoed back as IS_ADD in every
     * reply.
     */
    public static void saveRecordAsync(final String key, int flag, final int type, final int id, final int branchId, final int parentType, final String parentCode, final String branchCode, boolean isOnline) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();
            try {
                long result;
                if (isOnline) {
                    result = DatabaseTasks.insertAndUpload(localCacheConnection, type, id, branchId, parentType, parentCode, branchCode, null, true);
                } else {
                    result = DatabaseTasks.insertRecord(localCacheConnection, type, id, branchId);
                }

                if (result != -1L) {
                    // The row result is boxed to a Long, which is Serializable, and sent as the
                    // success payload.
                    sendDetailSuccess(flag, key, result, isOnline);
                } else {
                    sendDetailFail(0, key, flag, isOnline);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendDetailFail(0, key, flag, isOnline);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Runs the series variant of the paged info request with a ShelfRemoveListener; an exception
     * is only logged, and no failure broadcast is sent.
     */
    public static void submitMapAsyncAlt(final HashMap<String, String> papMap, final HashMap<String, String> initMap) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.loadMoreSeriesBookInfo(papMap, initMap, new ShelfRemoveListener());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Book variant of submitMapAsyncAlt, using loadMoreBookInfo and a ShelfDeleteListener; an
     * exception is likewise only logged.
     */
    public static void submitMapAsync(final HashMap<String, String> papMap, final HashMap<String, String> initMap) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.loadMoreBookInfo(papMap, initMap, new ShelfDeleteListener());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Moves the series info request onto the executor; the callback receives the result, and a
     * synchronous exception is only logged.
     */
    public static void submitWithCallback(final boolean isSingle, final int id, final String parentCode, final int branchId, final String branchCode, final String defaultAc, final ResultCallback callback) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.loadSeriesInfo(isSingle, id, parentCode, branchId, branchCode, defaultAc, callback);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Same as submitWithCallback except that branchCode comes before branchId, matching
     * requestBookInfo's parameter order.
     */
    public static void submitWithCallbackSwapped(final boolean isSingle, final int id, final String parentCode, final String branchCode, final int branchId, final String defaultAc, final ResultCallback callback) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.requestBookInfo(isSingle, id, parentCode, branchCode, branchId, defaultAc, callback);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Does nothing when no network is available. isTypeOne routes to the file request and every
     * other type to requestDetail; exceptions are logged.
     */
    private static void dispatchDetailRequest(int id, int type, int parentId, String parentCode, String branchCode, QrResult qrResult) {
        try {
            if (ApiClient.isNetworkAvailable()) {
                if (StatusChecks.isTypeOne(type)) {
                    requestFileDetail(id, type, parentId, parentCode, branchCode, qrResult);
                } else {
                    requestDetail(id, branchCode, parentId, parentCode, type, qrResult);
                }
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    /**
     * Nothing is sent unless both codes are non-empty. parentId goes into the id slot and id into
     * the branchId slot, so with id 5 and parentId 9 the request carries id 9 and branchId 5.
     */
    private static void requestFileDetail(int id, final int type, final int parentId, String parentCode, final String branchCode, QrResult qrResult) {
        if (!TextUtils.isEmpty(parentCode) && !TextUtils.isEmpty(branchCode)) {
            BookLoader.submitWithCallbackSwapped(true, parentId, parentCode, branchCode, id, null, new ShelfSyncListener(qrResult, id, type));
        }
    }

    /**
     * Arguments shift position on the way through: branchCode fills the parentCode slot, parentId
     * fills branchId, and parentCode fills branchCode, with isSingle false and a null defaultAc.
     */
    public static void requestDetail(int id, String branchCode, int parentId, String parentCode, int type, QrResult qrResult) {
        BookLoader.submitWithCallback(false, id, branchCode, parentId, parentCode, null, new ShelfDataListener(qrResult, id, type));
    }

    /**
     * Delegates to the QR helper, which fills qrResult using both accessors.
     */
    static void queryDetail(BookshelfAccessor localCacheConnection, ViewerAccessor apiConnection, QrResult qrResult) {
        QrCodeHelper.loadQrData(localCacheConnection, apiConnection, qrResult);
    }

    /**
     * The shelf check runs before any request is dispatched, and the request is asynchronous, so
     * the result always reflects the shelf state before this call. When isAdd is true the request
     * goes out whether or not the item is on the shelf.
     */
    public static boolean checkItemExists(BookshelfAccessor localCacheConnection, int id, int type, int parentId, String parentCode, String branchCode, QrResult qrResult, boolean isAdd) {
        final boolean onShelf = BookItemFactory.getInstance().isOnShelf(localCacheConnection, type, String.valueOf(id), true);
        if (isAdd) {
            BookLoader.dispatchDetailRequest(id, type, parentId, parentCode, branchCode, qrResult);
        }
        if (!onShelf) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when tags were shown and true when the container was hidden. A sourceName of
     * the literal string "null" counts as absent.
     */
    public static boolean bindBookMarks(BookAttributes bookDetailModel, Context context, ViewGroup bookMarkGroup, View bookMarkContainer, View bookMarkContainerBottomGap, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(bookDetailModel.sourceName) && !bookDetailModel.sourceName.equals("null")) {
            bookMarkContainer.setVisibility(View.VISIBLE);
            bookMarkContainerBottomGap.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated binds from stacking duplicate tags.
            bookMarkGroup.removeAllViews();
            // Each comma-separated part becomes one tag, so "math,grade 3" inflates two TextViews
            // that share the same click listener.
            String[] bookMarks = bookDetailModel.sourceName.split(",");
            LayoutInflater inflater = LayoutInflater.from(context);
            for (String bookMark : bookMarks) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_book_detail_book_mark, bookMarkGroup, false);
                ViewUtils.setText(tv, bookMark);
                tv.setOnClickListener(listener);
                bookMarkGroup.addView(tv);
            }
            // Returning false here tells the caller the bookmark area is visible.
            return false;
        } else {
            bookMarkContainer.setVisibility(View.GONE);
            bookMarkContainerBottomGap.setVisibility(View.GONE);
        }
        return true;
    }
}
