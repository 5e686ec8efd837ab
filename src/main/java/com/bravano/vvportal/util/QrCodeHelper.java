/*
 * Turns scanned QR text into a QrResult, stores any valid promotion and distributor data it
 * carries, and loads the matching item in the background. parseQrEntity splits the text and fills
 * fields through parseQrParam, then saves promo and distributor records keyed by a constant app id
 * and ServerConfig.apiPath, which loadPromotion and loadDistributor later query. loadQrEntity runs
 * on the application executor, checks whether the item exists, and reports the outcome as a
 * broadcast with action qr_worker_success or qr_worker_fail, carrying QR_ENTITY and QR_DATA
 * extras.
 */
package com.bravano.vvportal.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.PromoDatabase;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.launch.BookLoader;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.promo.db2.Distributor;
import com.bravano.vvportal.promo.db2.PromoInfo;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.io.Serializable;

public final class QrCodeHelper {

    /**
     * Every failure sent from within this class carries a null entity and Integer.MIN_VALUE as
     * data.
     */
    public static void broadcastQrFailure(QrResult qrResult, int qrData) {
        Intent intent = new Intent("qr_worker_fail");
        intent.putExtra("QR_ENTITY", qrResult);
        intent.putExtra("QR_DATA", qrData);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * The side is 250 dp converted to pixels for the current display, drawn in black, with icon
     * passed as the logo.
     */
    public static Bitmap encodeQrCode(String url, Bitmap icon) {
        return QRCodeEncoder.syncEncodeQRCode(
                url,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        250,
                        ScreenUtils.getDisplayMetrics()
                ),
                Color.BLACK,
                icon);
    }

    /**
     * Looks up the record saved by saveDistributor under the same constant app id and current API
     * path; a missing one yields an empty Distributor, so callers never get null.
     */
    public static Distributor loadDistributor() {
        Distributor distributor = PromoDatabase.getInstance(VVPApplication.instance).distributorDao().find(1524710833, ServerConfig.apiPath);

        if(distributor == null) {
            distributor = new Distributor();
        }

        return distributor;
    }

    /**
     * Same lookup and empty-object fallback as loadDistributor, for the record saved by
     * savePromotion.
     */
    public static PromoInfo loadPromotion() {
        PromoInfo promoInfo = PromoDatabase.getInstance(VVPApplication.instance).promoInfoDao().find(1524710833, ServerConfig.apiPath);

        if(promoInfo == null) {
            promoInfo = new PromoInfo();
        }

        return promoInfo;
    }

    /**
     加载扫码结果对于数据
     @param bookshelfAccessor 书架数据库连接
     @param viewerAccessor 图书数据库连接
     @param qr 扫码结果实体
     */
    public static void loadQrData(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, QrResult qr) {
        try {
            Serializable book = null;
            // Only items that StatusChecks.isTypeOne accepts load a book; any other type still
            // broadcasts success, with null data.
            if (StatusChecks.isTypeOne(qr.itemType)) {
                book = BookItemFactory.getInstance().getBook(bookshelfAccessor, viewerAccessor, qr.itemId);
            }
            broadcastQrSuccess(qr, book);
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Any failure reading the book is logged and reported with the generic failure
            // broadcast.
            broadcastQrFailure(null, Integer.MIN_VALUE);
        }
    }

    /**
     加载扫码结果对应的数据
     @param qrResult 扫码结果实体
     */
    public static void loadQrEntity(QrResult qrResult, boolean loadBookInfoFromNet, boolean loadAppInfoFromNet) {
        qrResult.loadBookInfoFromNet = loadBookInfoFromNet;
        // openType 3 or 4 needs no local book, so for those a missing item skips the offline check
        // and goes straight to loadQrData.
        boolean loadBook = qrResult.openType != 3 && qrResult.openType != 4;

        // Accessors are taken on the worker thread and released in finally, so they are returned
        // even when the check or load throws.
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();

            try {
                // 检查图书是否存在
                boolean bookExists = BookLoader.checkItemExists(
                        bookshelfAccessor,
                        qrResult.itemId,
                        qrResult.itemType,
                        qrResult.companyId,
                        qrResult.companyIdentifier,
                        qrResult.itemIdentifier,
                        qrResult, true);
                // A needed but absent book leads to failIfOffline, which broadcasts failure only
                // when the network is down; otherwise the data is loaded and its own success or
                // failure broadcast is sent.
                if (loadBook && !bookExists) {
                    failIfOffline();
                } else {
                    loadQrData(bookshelfAccessor, viewerAccessor, qrResult);
                }
            } catch (Exception e) {
                // Reached from the existence check or failIfOffline, since loadQrData catches and
                // reports its own exceptions.
                broadcastQrFailure(null, Integer.MIN_VALUE);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * canAddBook becomes loadBookInfoFromNet on the entity; the app-info flag is always passed as
     * false here.
     */
    public static void startQrLoad(QrResult qrResult, boolean canAddBook) {
        loadQrEntity(qrResult, canAddBook, false);
    }

    private static void broadcastQrSuccess(QrResult entity, Serializable data) {
        Intent intent = new Intent("qr_worker_success");
        intent.putExtra("QR_ENTITY", entity);
        intent.putExtra("QR_DATA", data);
        BroadcastHelper.sendBroadcast(intent);
    }

    private static void failIfOffline() {
        if (!ApiClient.isNetworkAvailable()) {
            broadcastQrFailure(null, Integer.MIN_VALUE);
        }
    }

    /**
     * Matches the substring anywhere, so any text containing qr_code counts, not only a qr_code=
     * parameter.
     */
    public static boolean isQrCode(String content) {
        return content.contains("qr_code");
    }

    /**
     * Returns the text after the first '='; "itemid=42" gives "42", "a=b=c" gives "b=c", and text
     * with no '=' comes back whole because indexOf returns -1.
     */
    private static String valueAfterEquals(String keyVal) {
        return keyVal.substring(keyVal.indexOf("=") + 1);
    }

    public static QrResult parseQrEntity(String content, int source, boolean fromCamera) {
        QrResult qrResult = null;
        String[] split = content.split("//");

        if (split.length == 2) {
            qrResult = new QrResult(source, fromCamera);
            String actionAndParam = split[1];
            String[] split1 = actionAndParam.split("\\?");
            for (String param : split1) {
                parseQrParam(qrResult, param);
            }
        }

        savePromotion(qrResult);
        saveDistributor(qrResult);

        return qrResult;
    }

    /**
     * Only valid records are stored; stamping appId and baseUrl is what lets loadDistributor find
     * the record later, and the application's distributor field is updated to match.
     */
    private static void saveDistributor(QrResult qrResult) {
        if (qrResult != null && qrResult.distributor != null && qrResult.distributor.isValid()) {
            qrResult.distributor.appId = 1524710833;
            qrResult.distributor.baseUrl = ServerConfig.apiPath;
            PromoDatabase.getInstance(VVPApplication.instance).distributorDao().insert(qrResult.distributor);
            VVPApplication.instance.distributor = qrResult.distributor;
        }
    }

    /**
     * Same as saveDistributor, for promotion data read back by loadPromotion.
     */
    private static void savePromotion(QrResult qrResult) {
        if (qrResult != null && qrResult.promoInfo != null && qrResult.promoInfo.isValid()) {
            qrResult.promoInfo.appId = 1524710833;
            qrResult.promoInfo.baseUrl = ServerConfig.apiPath;
            PromoDatabase.getInstance(VVPApplication.instance).promoInfoDao().insert(qrResult.promoInfo);
            VVPApplication.instance.promoInfo = qrResult.promoInfo;
        }
    }

    /**
     * Keys are matched by prefix including '=', so itemid= does not catch itemidentifier=. Numeric
     * keys with an empty value become -1; a non-numeric value throws NumberFormatException, which
     * is logged and leaves that field unchanged, while later parameters are still parsed because
     * each call has its own try. Unknown keys are ignored.
     */
    private static void parseQrParam(QrResult qrResult, String keyVal) {
        try {
            String val = valueAfterEquals(keyVal);
            boolean hasVal = !TextUtils.isEmpty(val);
            if (keyVal.startsWith("itemid=")) {
                qrResult.itemId = hasVal ? Integer.parseInt(val) : -1;
            } else if (keyVal.startsWith("itemtype=")) {
                // The same raw value feeds both itemType and normalizedType through separate
                // StatusChecks conversions; an empty value becomes -1 before conversion.
                int tempType = hasVal ? Integer.parseInt(val) : -1;
                qrResult.itemType = StatusChecks.toDisplayType(tempType);
                qrResult.normalizedType = StatusChecks.normalizeType(tempType);
            } else if (keyVal.startsWith("itemidentifier=")) {
                qrResult.itemIdentifier = val;
            } else if (keyVal.startsWith("compyid=")) {
                qrResult.companyId = hasVal ? Integer.parseInt(val) : -1;
            } else if (keyVal.startsWith("compyidentifier=")) {
                qrResult.companyIdentifier = val;
            } else if (keyVal.startsWith("opentype=")) {
                qrResult.openType = hasVal ? Integer.parseInt(val) : -1;
            }else if (keyVal.startsWith("code=")) {
                qrResult.code = val;
            } else if (keyVal.startsWith("lessonid=")) {
                qrResult.lessonId = hasVal ? Integer.parseInt(val) : -1;
            } else if (keyVal.startsWith("status=")) {
                qrResult.status = hasVal ? Integer.parseInt(val) : -1;
            } else if (keyVal.startsWith("messagecode=")) {
                qrResult.messageCode = hasVal ? Integer.parseInt(val) : -1;
            } else if (keyVal.startsWith("qr_code=")) {
                qrResult.qrCode = val;
            } else if (keyVal.startsWith("c_id=")) {
                qrResult.promoInfo.cId = val;
            } else if (keyVal.startsWith("c_u_id=")) {
                qrResult.promoInfo.cUid = val;
            } else if (keyVal.startsWith("d_id=")) {
                qrResult.promoInfo.dId = val;
            } else if (keyVal.startsWith("start_time=")) {
                qrResult.promoInfo.startTime = val;
            } else if (keyVal.startsWith("end_time=")) {
                qrResult.promoInfo.endTime = val;
            } else if (keyVal.startsWith("distributor_id=")) {
                qrResult.distributor.distributorId = val;
            } else if (keyVal.startsWith("promotion_id=")) {
                qrResult.distributor.promotionId = val;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
