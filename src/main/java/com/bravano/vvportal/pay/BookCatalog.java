/*
 * Runs the in-app purchase flow and works out which goods and lessons a user may open. A purchase
 * starts in startPayTask, which shows a progress dialog and queues work on the application
 * executor. The server's create-order reply comes back through PurchaseCallback into submitOrder
 * and handleOrderResult, and processOrder then completes the order, saves it as a pending record,
 * or broadcasts a failure; startAliPay and startWxPay hand an OrderInfo to the payment SDKs.
 * Results reach the UI as local broadcasts with PAY_BC_ action names and as EventBus events.
 * Wherever a method takes its own BookshelfDbManager accessor, it releases it in a finally block.
 */
package com.bravano.vvportal.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import com.alipay.sdk.app.PayTask;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.fragment.dialog.PayProgressDialog;
import com.bravano.vvportal.goods.cart.GoodsInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.recharge.RechargeOrder;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class BookCatalog {
    /**
     * Decides whether the whole book is unlocked and which lessons are. The book counts as bought
     * when isFree is set or tagIds contains goodsBindId as a string, and the lesson set then stays
     * empty; otherwise both values come from collectPurchaseStatus. Example: goodsBindId 12 with
     * tagIds ["12"] gives (true, {}), while tagIds ["7"] falls through to the periods.
     */
    public static Pair<Boolean, Set<String>> checkPurchased(int goodsBindId, boolean isFree, ArrayList<String> tagIds, ArrayList<PeriodGoods> periods) {
        boolean isBookAuthed = false;

        if (isFree || (tagIds != null && !tagIds.isEmpty() && tagIds.contains(String.valueOf(goodsBindId)))) {
            isBookAuthed = true;
        }

        Set<String> authedLessons = new HashSet<>();
        if (!isBookAuthed) {
            Pair<Boolean, Set<String>> pair = collectPurchaseStatus(periods);
            isBookAuthed = pair.first;
            authedLessons = pair.second;
        }
        return new Pair<>(isBookAuthed, authedLessons);
    }

    /**
     * Returns the first period whose id matches, or null when goods, its period list or a match is
     * missing.
     */
    public static PeriodGoods findGoodsById(Goods goods, int id) {
        if (goods != null && goods.periods != null) {
            Iterator<PeriodGoods> it = goods.periods.iterator();
            while (it.hasNext()) {
                PeriodGoods pg = it.next();
                if (pg.id == id) {
                    return pg;
                }
            }
        }
        return null;
    }

    /**
     * Picks a default in two passes: the first period that isSaleAvailable, and only if there is
     * none, the first that isInactive. Returns null when neither exists or periods is null; list
     * order decides between candidates.
     */
    public static PeriodGoods findDefaultGoods(ArrayList<PeriodGoods> periods) {
        PeriodGoods result = null;

        if (periods != null) {
            Iterator<PeriodGoods> it = periods.iterator();
            while (true) {
                if (it.hasNext()) {
                    PeriodGoods pg = it.next();
                    if (pg.isSaleAvailable()) {
                        result = pg;
                        break;
                    }
                    continue;
                } else {
                    break;
                }
            }
        }
        if (result == null && periods != null) {
            Iterator<PeriodGoods> it = periods.iterator();
            while (true) {
                if (it.hasNext()) {
                    PeriodGoods pg = it.next();
                    if (pg.isInactive()) {
                        result = pg;
                        break;
                    }
                    continue;
                } else {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing without a logged-in member; the database check runs on the executor, not the
     * calling thread.
     */
    public static void checkServerPurchases() {
        VVPApplication app = VVPApplication.instance;
        Member member = app.member;
        if (member != null) {
            int uid = member.id;
            app.executor.execute(() -> {
                BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
                try {
                    boolean hasUnpaid = false;
                    try {
                        // A failing lookup is logged and counts as false, so it never triggers a
                        // server query.
                        hasUnpaid = BuyRecordManager.getInstance().hasPaidAlipayOrder(accessor, uid);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    // The member id goes in as queryPurchase's type argument; the records load
                    // asynchronously.
                    if (hasUnpaid && ApiClient.isNetworkAvailable()) {
                        queryPurchase(uid);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    // Releases the accessor taken above whether or not the lookup threw.
                    BookshelfDbManager.getInstance().release();
                }
            });
        }
    }

    /**
     * Shorthand for savePurchaseStateWithCode with error code 0.
     */
    static void savePurchaseState(int bookId, int classId, int userId, PeriodGoods goods, BookshelfAccessor accessor) {
        savePurchaseStateWithCode(bookId, classId, userId, goods, accessor, 0);
    }

    /**
     * Acts only when forceQuery is true, and periods must then be non-null. Each period's server
     * payStatus is compared with its local buy status: server 1 with local 2 is only logged, and
     * server 2 with local 1 leads to a single queryPurchase(uid) after the loop, however many
     * periods disagree.
     */
    public static void checkLocalPurchases(BookshelfAccessor accessor, int uid, ArrayList<PeriodGoods> periods, boolean forceQuery) {
        if (forceQuery) {
            boolean needQueryApi = false;
            Iterator<PeriodGoods> it = periods.iterator();
            while (it.hasNext()) {
                PeriodGoods pg = it.next();
                int localRecord = BuyRecordManager.getInstance().getBuyStatus(accessor, pg.id);
                if (pg.payStatus == 1) {
                    if (localRecord == 2) {
                        ErrorLogger.log(new IllegalArgumentException("server purchase false, local purchase true"));
                    }
                } else if (pg.payStatus == 2 && localRecord == 1) {
                    needQueryApi = true;
                }
            }
            if (needQueryApi) {
                queryPurchase(uid);
            }
        }
    }

    /**
     * The progress dialog is shown before the member check. With a member, a VideoKeyManager built
     * from all arguments is queued on the executor; without one, order error 0 is broadcast
     * instead.
     */
    public static void startPayTask(FragmentManager fm, String tab, int channel, int uid, String goodsName, int bid, int classId, String desc, int periodId, PeriodGoods goods, String callbackUrl, String signInfo, String signParams, String orderNumber, int tcode, String userToken, int version, boolean isTest) {
        showProgressDialog(fm);
        VVPApplication app = VVPApplication.instance;
        if (app.member != null) {
            app.executor.execute(new VideoKeyManager(tab, channel, uid, bid, goods, tcode, goodsName, classId, desc, periodId, callbackUrl, signInfo, signParams, orderNumber, userToken, version, isTest));
            return;
        }
        broadcastOrderError(0);
    }

    /**
     * Asks the server to create a pay order for goods.id. The reply goes to PurchaseCallback,
     * which carries the other arguments on to submitOrder. An exception while starting the request
     * is logged and broadcast as order error 0.
     */
    static void requestOrder(String tab, int channel, int uid, int bid, PeriodGoods goods, int tcode, String goodsName, int classId, String desc, int periodId, String callbackUrl, String signInfo, String signParams, String orderNumber, String userToken, int version, boolean isTest) {
        try {
            ApiClient.createPayOrder(tab, channel, uid, bid, goods.id, tcode, new PurchaseCallback(uid, goodsName, bid, classId, desc, periodId, goods, callbackUrl, signInfo, signParams, orderNumber, tcode, userToken, version, isTest), userToken, version, isTest);
        } catch (Exception e) {
            ErrorLogger.log(e);
            broadcastOrderError(0);
        }
    }

    /**
     * Loads the server state of a recharge order on the executor; RechargeCallback passes the
     * reply to handleRechargeResult. A failure to start the request posts PayResetEvent.
     */
    public static void queryRechargeOrder(int localRecharge, RechargeOrder order) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.loadPayOrder(localRecharge, order.id, new RechargeCallback(order));
            } catch (Exception e) {
                postFailEvent();
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses the same tag as showProgressDialog and does nothing when no dialog is attached.
     */
    public static void dismissProgressDialog(FragmentManager fm) {
        PayProgressDialog dialog = (PayProgressDialog) fm.findFragmentByTag("FRAG_PAY_PROGRESS");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Parses the recharge reply on the executor. An order whose status is not 2 is stored and
     * announced with PayOrderEvent. A null result or status 2 removes any stored record and posts
     * PayResetEvent, and so does any exception.
     */
    static void handleRechargeResult(String data, Map<String, String> headers, RechargeOrder order) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                OrderInfo orderRecord = ApiResponseParser.buildRechargeOrder(accessor, data, headers, order);
                if (orderRecord != null && orderRecord.status != 2) {
                    BuyRecordManager.getInstance().saveAlipayRecord(accessor, orderRecord);
                    postOrderEvent(orderRecord);
                } else {
                    if (orderRecord != null) {
                        BuyRecordManager.getInstance().removeAlipayOrder(accessor, orderRecord);
                    }
                    postFailEvent();
                }
            } catch (Exception e) {
                postFailEvent();
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    static void notifyPayFailed() {
        postFailEvent();
    }

    /**
     * Hands the server's create-order reply to SubmitOrderTask on the executor.
     */
    static void submitOrder(String result, int uid, String goodsName, int bid, int classId, String desc, int periodId, PeriodGoods goods, String callbackUrl, String signInfo, String signParams, String orderNumber, int tcode, Map<String, String> headers, String userToken, int version, boolean isTest) {
        VVPApplication.instance.executor.execute(new SubmitOrderTask(result, uid, goodsName, bid, classId, desc, periodId, goods, callbackUrl, signInfo, signParams, orderNumber, tcode, headers, userToken, version, isTest));
    }

    /**
     * Runs on the caller's thread and holds the accessor until the finally block. A null parse
     * result or an exception falls back to savePurchaseState, which deletes the local record and
     * broadcasts order error 0.
     */
    static void handleOrderResult(String result, int uid, String goodsName, int bid, int classId, String desc, int periodId, PeriodGoods goods, String callbackUrl, String signInfo, String signParams, String orderNumber, int tcode, Map<String, String> headers, String userToken, int version, boolean isTest) {
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            OrderInfo order = ApiResponseParser.buildPayOrder(accessor, result, uid, goodsName, bid, classId, desc, periodId, goods, callbackUrl, signInfo, signParams, orderNumber, tcode, headers, userToken, version, isTest);
            if (order != null) {
                processOrder(accessor, order, uid, bid, periodId, goods);
            } else {
                savePurchaseState(uid, bid, periodId, goods, accessor);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            savePurchaseState(uid, bid, periodId, goods, accessor);
        } finally {
            BookshelfDbManager.getInstance().release();
        }
    }

    /**
     * Routes a parsed order by payType. Type 2 is paid through ApiClient.payOrder and succeeds
     * only when the parsed result is 1. For the other types, status 2 completes at once as a
     * duplicate purchase, type 3 goes through prepareOrder first, and any other type is stored and
     * announced without a request. Errors from either request go to onError, which is
     * savePurchaseState with code 0.
     */
    private static void processOrder(BookshelfAccessor accessor, OrderInfo order, int uid, int bid, int periodId, PeriodGoods goods) throws UnsupportedEncodingException, JSONException {
        Consumer<Throwable> onError = e -> savePurchaseState(uid, bid, periodId, goods, accessor);
        int payType = order.payType;
        Single<Pair<String, Map<String, String>>> request;
        Consumer<Pair<String, Map<String, String>>> onResult;
        if (payType == 2) {
            request = ApiClient.payOrder(order);
            onResult = pair -> {
                if (ApiResponseParser.parsePayOrderResult(pair.first, pair.second) == 1) {
                    handlePaySuccess(accessor, order);
                    onPaySuccess(order, false);
                } else {
                    savePurchaseState(uid, bid, periodId, goods, accessor);
                }
            };
        } else {
            // status 2: the goods were already purchased
            if (order.status == 2) {
                handlePaySuccess(accessor, order);
                onPaySuccess(order, true);
                return;
            }
            if (payType != 3) {
                recordPaySuccess(accessor, order);
                return;
            }
            request = ApiClient.prepareOrder(order);
            onResult = pair -> {
                int code = ApiResponseParser.parsePrepareResult(pair.first, pair.second);
                if (code == 1) {
                    recordPaySuccess(accessor, order);
                } else {
                    // Passes the parsed prepare code on, so the fail broadcast carries the
                    // server's code rather than 0.
                    savePurchaseStateWithCode(uid, bid, periodId, goods, accessor, code);
                }
            };
        }
        // The request is sent only on subscribe; onResult handles the reply and onError any
        // failure.
        request.subscribe(onResult, onError);
    }

    /**
     * Runs on the executor because PayTask.pay waits for the payment to finish. The order string
     * depends on signType: RSA appends quoted sign and sign_type fields, RSA2 uses orderString
     * unchanged, and any other or null signType leaves it empty.
     */
    public static void startAliPay(Activity activity, OrderInfo alipayOrder) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                String orderInfoStr = "";
                if (alipayOrder.signType != null && alipayOrder.signType.equals("RSA")) {
                    orderInfoStr = String.format("%s&sign=\"%s\"&sign_type=\"%s\"", new Object[]{alipayOrder.orderString, alipayOrder.sign, alipayOrder.signType});
                } else if (alipayOrder.signType != null && alipayOrder.signType.equals("RSA2")) {
                    orderInfoStr = alipayOrder.orderString;
                }
                PayTask alipay = new PayTask(activity);
                // Set before pay, so other code can see that a payment is in progress.
                VVPApplication.instance.isPaying = true;
                String resultInfo = alipay.pay(orderInfoStr, true);
                PayResult payResult = new PayResult(resultInfo);
                String resultStatus = payResult.getResultStatus();
                // 9000 is handled as paid. 8000 keeps the local record with status 4 and
                // broadcasts a confirm request. Any other status removes the record and broadcasts
                // failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    handlePaySuccess(accessor, alipayOrder);
                    onPaySuccess(alipayOrder, false);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    BuyRecordManager.getInstance().updateAlipayStatus(accessor, alipayOrder, 4);
                    broadcastPayConfirm();
                } else {
                    BuyRecordManager.getInstance().removeAlipayOrder(accessor, alipayOrder);
                    broadcastPayFail();
                }
            } catch (Exception e) {
                // The failure is broadcast first, then removal of the record is tried; a second
                // failure there is only printed.
                ErrorLogger.log(e);
                broadcastPayFail();
                try {
                    BuyRecordManager.getInstance().removeAlipayOrder(accessor, alipayOrder);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Copies the prepay fields from order into a PayReq, turning timeStamp into a string, and
     * sends it through api. No payment result is returned here.
     */
    public static void startWxPay(OrderInfo order, IWXAPI api) {
        PayReq req = new PayReq();
        req.appId = "-1";
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = String.valueOf(order.timeStamp);
        req.sign = order.sign;
        VVPApplication.instance.isPaying = true;
        api.sendReq(req);
    }

    /**
     * Announces success twice: a PAY_BC_PAY_SUCCESS broadcast carrying the order and isDuplicate,
     * then a PaySuccessEvent2 on EventBus. processOrder passes true for an order whose status is
     * 2.
     */
    public static void onPaySuccess(OrderInfo order, boolean isDuplicate) {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_SUCCESS");
        intent.putExtra("KEY_PAY_ENTITY", order);
        intent.putExtra("KEY_IS_DUPLICATE", isDuplicate);
        BroadcastHelper.sendBroadcast(intent);
        postPaySuccessEvent(order);
    }

    static void broadcastPayError(int code) {
        broadcastOrderError(code);
    }

    /**
     * Removes the pending local record first. Orders that are not recharges also refresh the
     * user's consumption records and insert the bought item through DatabaseTasks.insertAndUpload;
     * a recharge ends after the removal.
     */
    public static void handlePaySuccess(BookshelfAccessor accessor, OrderInfo orderRecord) {
        BuyRecordManager.getInstance().removeAlipayOrder(accessor, orderRecord);
        if (!orderRecord.isRecharge()) {
            syncOrderInfo(orderRecord.userId);
            DatabaseTasks.insertAndUpload(accessor, orderRecord.userId, orderRecord.itemId, orderRecord.itemType, orderRecord.companyId, orderRecord.companyIdentifier, orderRecord.itemIdentifier, null, true);
        }
    }

    private static void showProgressDialog(FragmentManager fragmentManager) {
        PayProgressDialog.newInstance().show(fragmentManager, "FRAG_PAY_PROGRESS");
    }

    /**
     * Code 0 comes from generic failures; prepare failures pass the server's parsed code.
     */
    static void broadcastOrderError(int errCode) {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_GET_ORDER_INFO_FAIL");
        intent.putExtra("KEY_WORKER_ERROR_CODE", errCode);
        BroadcastHelper.sendBroadcast(intent);
    }

    private static void broadcastOrderInfoSuccess(OrderInfo order) {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_GET_ORDER_INFO_SUCCESS");
        intent.putExtra("KEY_PAY_ENTITY", order);
        BroadcastHelper.sendBroadcast(intent);
    }

    private static void postOrderEvent(OrderInfo orderRecord) {
        EventBus.getDefault().post(new PayOrderEvent(orderRecord));
    }

    /**
     * Times are compared in whole seconds since the epoch. The first clause passes unless isExtra
     * holds without isUserPaid while rentEnd is still ahead, and the second needs now inside
     * saleStart..lockEnd. Example: saleStart 100, lockEnd 200, now 150 gives true when isExtra is
     * false, while now 250 gives false.
     */
    public static boolean isGoodsAvailable(long saleStart, long saleEnd, long lockEnd, long rentEnd, int goodsType, int payStatus) {
        boolean isExtra = Order.isTypeOne(payStatus);
        boolean isUserPaid = Order.isTypeTwo(goodsType);
        long currentTime = System.currentTimeMillis() / 1000;
        // 9999999999 marks a period without an end
        return (!isExtra || isUserPaid || currentTime >= rentEnd) && (lockEnd == 9999999999L || (currentTime >= saleStart && currentTime <= lockEnd));
    }

    /**
     * Rebuilds the authorized lesson tags from the free entries in pgbrList and sets authorized
     * when any free entry is on sale; the return value equals the new flag. With an empty pgbrList
     * the old tags stay, but authorized becomes false.
     */
    public static boolean refreshGoodsPurchased(PeriodGoods goods) {
        boolean isGoodsOnSale = false;
        if (!goods.pgbrList.isEmpty()) {
            goods.authorizedLessonSet.clear();
            for (GoodsInfo bookInfo : goods.pgbrList) {
                if (bookInfo.free) {
                    goods.authorizedLessonSet.addAll(bookInfo.tags);
                    if (bookInfo.isOnSale()) {
                        isGoodsOnSale = true;
                    }
                }
            }
        }
        goods.authorized = isGoodsOnSale;
        return isGoodsOnSale;
    }

    /**
     * Merges all periods: true if any period is authorized, plus the union of every
     * authorizedLessonSet. Example: {a} unauthorized and {b} authorized give (true, {a, b}); null
     * or empty input gives (false, {}).
     */
    public static Pair<Boolean, Set<String>> collectPurchaseStatus(ArrayList<PeriodGoods> periods) {
        Set<String> tags = new HashSet<>();
        boolean hasAnyPurchase = false;
        if (periods != null && !periods.isEmpty()) {
            Iterator<PeriodGoods> it = periods.iterator();
            while (it.hasNext()) {
                PeriodGoods pg = it.next();
                if (pg.authorized) {
                    hasAnyPurchase = true;
                }
                tags.addAll(pg.authorizedLessonSet);
            }
        }
        return new Pair<>(hasAnyPurchase, tags);
    }

    /**
     * Marks the period matching target's id as paid with payStatus 2. Unless goods is already
     * free, it then recomputes free and authorizedLessons from all periods, so a free flag that is
     * already true is never reset.
     */
    public static void markGoodsPurchased(Goods goods, PeriodGoods target) {
        if (goods != null && goods.periods != null && !goods.periods.isEmpty()) {
            if (target != null) {
                PeriodGoods matching = findGoodsById(goods, target.id);
                if (matching != null) {
                    matching.payStatus = 2;
                }
            }
            if (!goods.free) {
                Pair<Boolean, Set<String>> pair = collectPurchaseStatus(goods.periods);
                goods.free = pair.first;
                goods.authorizedLessons = pair.second;
            }
        }
    }

    /**
     * Requests consumption records on the executor; SaveCallback parses them with type and ignores
     * request errors.
     */
    public static void queryPurchase(int type) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.loadConsumptionRecord(null, new SaveCallback(type));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * A reply is parsed into the database with its own accessor, and JSON errors are logged. On a
     * certificate error the method calls itself again, repeating while checkCertificateError
     * returns true; other errors are dropped.
     */
    public static void syncOrderInfo(int type) {
        try {
            ApiClient.fetchConsumptionRecord().subscribe(p -> {
                BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
                try {
                    ApiResponseParser.parseRecordsResponse(accessor, p.first, type);
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                }
            }, e -> {
                if (ApiClient.checkCertificateError(e)) {
                    syncOrderInfo(type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends both a PAY_BC_PAY_FAIL broadcast and PayResetEvent, so receivers and EventBus
     * subscribers each hear of the failure.
     */
    public static void broadcastPayFail() {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_FAIL");
        BroadcastHelper.sendBroadcast(intent);
        postFailEvent();
    }

    private static void postPaySuccessEvent(OrderInfo orderInfo) {
        EventBus.getDefault().post(new PaySuccessEvent2(orderInfo));
    }

    /**
     * Stores the order locally before broadcasting PAY_BC_GET_ORDER_INFO_SUCCESS with it.
     */
    private static void recordPaySuccess(BookshelfAccessor accessor, OrderInfo alipayOrder) {
        BuyRecordManager.getInstance().saveAlipayRecord(accessor, alipayOrder);
        broadcastOrderInfoSuccess(alipayOrder);
    }

    /**
     * PayResetEvent is the shared signal for failures, recharges that did not complete, and Alipay
     * results awaiting confirmation.
     */
    private static void postFailEvent() {
        EventBus.getDefault().post(new PayResetEvent());
    }

    private static void broadcastPayConfirm() {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_CONFIRM");
        BroadcastHelper.sendBroadcast(intent);
        postFailEvent();
    }

    /**
     * Deletes the local pay record matching these arguments and goods.id, then broadcasts the
     * order error with errCode.
     */
    private static void savePurchaseStateWithCode(int bookId, int classId, int userId, PeriodGoods goods, BookshelfAccessor accessor, int errCode) {
        BuyRecordManager.getInstance().deleteAlipayRecord(accessor, userId, bookId, goods.id, classId);
        broadcastOrderError(errCode);
    }
}
