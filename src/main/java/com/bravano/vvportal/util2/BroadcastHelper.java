/*
 * Static helpers send and receive broadcasts only inside this app's process through
 * LocalBroadcastManager, tied to the application instance. Most senders build an Intent with a
 * fixed action string and optional extras. Payment success also updates flags on the application
 * object, posts EventBus events and notifies MultimediaService. Some work is moved to the
 * application executor or delayed on mainHandler.
 */
package com.bravano.vvportal.util2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.pay.PaySuccessEvent;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.model.holder.RangeHolder;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;

public final class BroadcastHelper {

    /**
     * new Handler() binds to the Looper of whichever thread first loads this class, and it throws
     * if that thread has none. sendQuitViewer's delayed broadcast runs on that thread.
     */
    public static Handler mainHandler = new Handler();

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(VVPApplication.instance).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers can unregister without checking whether
        // registration happened.
        if (receiver != null)
            LocalBroadcastManager.getInstance(VVPApplication.instance).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(VVPApplication.instance).sendBroadcast(intent);
    }

    /**
     * Three senders share the action update_item_list_success. Receivers tell them apart by the
     * not-refresh flag or the PAGE_DATA_ID extra, which are absent here.
     */
    public static void sendUpdateItemList() {
        Intent intent = new Intent("update_item_list_success");
        sendBroadcast(intent);
    }

    public static void sendUpdateItemListNoRefresh() {
        Intent intent = new Intent("update_item_list_success");
        intent.putExtra("UPDATE_ITEM_LIST_SUCCESS_NOT_REFRESH_VIEW", true);
        sendBroadcast(intent);
    }

    public static void sendUpdatePageData(int moduleId) {
        Intent intent = new Intent("update_item_list_success");
        intent.putExtra("PAGE_DATA_ID", moduleId);
        sendBroadcast(intent);
    }

    public static void sendUpdateItemSuccess(int type, int id) {
        Intent intent = new Intent("update_item_success");
        intent.putExtra("ITEM_TYPE", type);
        intent.putExtra("ITEM_ID", id);
        sendBroadcast(intent);
    }

    public static void sendBookDetailLoaded() {
        Intent intent = new Intent("has_get_book_detail");
        sendBroadcast(intent);
    }

    public static void sendPurchaseGot() {
        Intent intent = new Intent("has_got_purchase");
        sendBroadcast(intent);
    }

    /**
     * The flag travels as FORCE_SHOW_NO_WIFI_ALERT. Receivers read it to decide whether the alert
     * must be shown, for example when the request came from a download.
     */
    public static void sendNoWifiAlert(boolean isFromDownload) {
        Intent intent = new Intent("action_net_connection_no_wifi");
        intent.putExtra("FORCE_SHOW_NO_WIFI_ALERT", isFromDownload);
        sendBroadcast(intent);
    }

    public static void sendNoWifiDenyClick() {
        Intent intent = new Intent("action_no_wifi_deny_click");
        sendBroadcast(intent);
    }

    public static void sendCancelDataFragTask() {
        Intent intent = new Intent("cancel_data_frag_task");
        sendBroadcast(intent);
    }

    /**
     * The caller must set the action on the Intent first. The id, type and goods extras are added,
     * then the broadcast is sent immediately.
     */
    private static void sendDetailExtrasBroadcast(int id, int type, Intent intent, PeriodGoods goods) {
        intent.putExtra("KEY_DETAIL_ITEM_ID", id);
        intent.putExtra("KEY_DETAIL_ITEM_TYPE", type);
        intent.putExtra("KEY_DETAIL_PERIOD_GOODS", goods);
        sendBroadcast(intent);
    }

    /**
     * The collection broadcasts carry only the item id, under the same key the detail broadcasts
     * use.
     */
    public static void sendBookDelCollSuccess(int bookId) {
        Intent intent = new Intent("book_detail_del_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", bookId);
        sendBroadcast(intent);
    }

    public static void sendBookAddCollSuccess(int bookId) {
        Intent intent = new Intent("book_detail_add_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", bookId);
        sendBroadcast(intent);
    }

    public static void sendSeriesDelCollSuccess(int id) {
        Intent intent = new Intent("series_detail_del_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", id);
        sendBroadcast(intent);
    }

    public static void sendSeriesAddCollSuccess(int seriesId) {
        Intent intent = new Intent("series_detail_add_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", seriesId);
        sendBroadcast(intent);
    }

    /**
     * The payFromViewer flag is consumed: both branches reset it to false. For example, with the
     * flag set and id 42, viewerPaySuccess becomes true and viewerPayItemId becomes 42. A
     * RangeHolder event is posted, then viewer_book_pay_success is sent. Otherwise
     * viewerPaySuccess is cleared, and the action depends on StatusChecks.isBook(type). Series
     * purchases also start an asynchronous book-id broadcast. After the broadcast, a
     * PaySuccessEvent is posted and MultimediaService is told of the purchase.
     */
    public static void sendPaySuccess(int id, int type, PeriodGoods goods) {
        VVPApplication application = VVPApplication.instance;
        if (application.payFromViewer) {
            application.payFromViewer = false;
            application.viewerPaySuccess = true;
            application.viewerPayItemId = id;
            application.viewerPayGoods = goods;

            Intent intent = new Intent("viewer_book_pay_success");
            org.greenrobot.eventbus.EventBus.getDefault().post(new RangeHolder(id, type));

            sendDetailExtrasBroadcast(id, type, intent, goods);
        } else {
            application.payFromViewer = false;
            application.viewerPaySuccess = false;
            Intent intent = new Intent();
            if (StatusChecks.isBook(type)) {
                intent.setAction("book_pay_success");
            } else {
                intent.setAction("series_pay_success");
                sendSeriesBuySuccessForBooks(id);
            }

            sendDetailExtrasBroadcast(id, type, intent, goods);
            org.greenrobot.eventbus.EventBus.getDefault().post(new PaySuccessEvent(id, type));
            MultimediaService.onItemPurchased(id, type);
        }
    }


    /**
     * Runs on the application executor because it queries the bookshelf database. The book ids are
     * looked up as strings for this series. release in finally pairs with getAccessor. On any
     * exception the error is logged and no broadcast is sent.
     */
    private static void sendSeriesBuySuccessForBooks(final int seriesId) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();

            try {
                ArrayList<String> bookIdList = BookItemFactory.getInstance().queryBookIds(accessor, String.valueOf(seriesId));
                Intent intent = new Intent("series_buy_success_for_book");
                intent.putExtra("KEY_SERIES_BOOK_ID_LIST", bookIdList);
                sendBroadcast(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static void sendSwitchToPurchase(boolean isIndependent) {
        Intent intent = new Intent("personal_switch_to_purchase");
        intent.putExtra("KEY_INDEPENDENT", isIndependent);
        sendBroadcast(intent);
    }

    public static void sendAddCollToBookshelf() {
        Intent intent = new Intent("add_coll_to_bs");
        sendBroadcast(intent);
    }

    public static void sendQuitViewer() {
        // The executor task only schedules the work; quit_viewer goes out on mainHandler's thread
        // about 500 ms later.
        VVPApplication.instance.executor.execute(() -> mainHandler.postDelayed(() -> {
            Intent intent = new Intent("quit_viewer");
            sendBroadcast(intent);
        }, 500L));
    }

    public static void sendCloseSeriesDialog() {
        Intent intent = new Intent("close_series_dialog");
        sendBroadcast(intent);
    }

    /**
     * synchronized locks the BroadcastHelper class, so concurrent callers send been_kick one at a
     * time.
     */
    public static synchronized void sendBeenKicked() {
        Intent intent = new Intent("been_kick");
        sendBroadcast(intent);
    }

    public static void sendMultimediaPlayEnable() {
        Intent intent = new Intent("multimedia_play_btn_enable");
        sendBroadcast(intent);
    }

    public static void sendRecRefreshData() {
        Intent intent = new Intent("rec_refresh_data_to_bs");
        sendBroadcast(intent);
    }
}
