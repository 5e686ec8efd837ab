/*
 * Runs several server-reply handlers on the application executor. Each handler borrows database
 * accessors, passes the reply to an ApiResponseParser method, reports the outcome as a local
 * broadcast or an EventBus event, and releases the accessors it borrowed in finally. Device
 * activation takes two steps: fetchWithCallback sends the request with a ProxyCallback, and the
 * reply comes back through submitBinding, which parses the purchase status and answers either by
 * broadcast or through the QrResult. The personal-data methods share sendPersonalSuccess and
 * sendPersonalFail, which map the type codes 80 to 83 to their actions.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util.AppTypeChecks;
import com.bravano.vvportal.util.QrCodeHelper;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServiceWorker {

    /**
     * The four helpers below send fixed actions; only the activation failure carries an extra, the
     * result code under API_RESULT.
     */
    private static void sendServiceSuccess() {
        Intent m = new Intent("get_service_success");
        BroadcastHelper.sendBroadcast(m);
    }

    private static void sendServiceFail() {
        Intent m = new Intent("get_service_fail");
        BroadcastHelper.sendBroadcast(m);
    }

    private static void sendActivateSuccess() {
        Intent m = new Intent("activate_success");
        BroadcastHelper.sendBroadcast(m);
    }

    private static void sendActivateFail(int code) {
        Intent fail = new Intent("activate_fail");
        fail.putExtra("API_RESULT", code);
        BroadcastHelper.sendBroadcast(fail);
    }

    // Without a QR callback the failure is broadcast; otherwise code 0 is reported as Integer.MIN_VALUE.
    static void notifyCallbackFail(QrResult callback, int code) {
        if (callback == null) {
            sendActivateFail(code);
        } else {
            QrCodeHelper.broadcastQrFailure(callback, code == 0 ? Integer.MIN_VALUE : code);
        }
    }

    /**
     * count is passed to saveServiceList. A return of 1 means success; any other value, or an
     * exception, sends get_service_fail.
     */
    public static void checkServiceAvailable(String s, int count) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();

            try {
                int resultFlag = ApiResponseParser.saveServiceList(myDb, s, count);
                if (resultFlag == 1) {
                    sendServiceSuccess();
                } else {
                    sendServiceFail();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendServiceFail();
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Called from ProxyCallback.onResult with the raw reply. A status code of 1 counts as success.
     * Other codes are forwarded as they are, and an exception is reported as code 0.
     */
    static void submitBinding(String d, int typeId, int chapterId, int sectionId, int index, String title, String author, QrResult callback, Map<String, String> h) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();
            try {
                // The true flag and the two nulls are fixed arguments on this path; callback is
                // also passed into the parser.
                int code = ApiResponseParser.parseBuyStatus(myDb, d, callback, true, null, null, h);

                if (code == 1) {
                    // The insert-and-upload step is queued only when all three ids differ from -1
                    // and the app type check passes. syncOrderInfo runs on every success
                    // regardless.
                    if (typeId != -1 && chapterId != -1 && sectionId != -1 && AppTypeChecks.isTypeThreeOrFive()) {
                        DatabaseTasks.insertAndUploadAsync(typeId, chapterId, sectionId, index, title, author, null);
                    }
                    BookCatalog.syncOrderInfo(typeId);
                    // With no QR callback the success is broadcast as activate_success; otherwise
                    // QrCodeHelper.startQrLoad is called with true.
                    if (callback == null) {
                        sendActivateSuccess();
                    } else {
                        QrCodeHelper.startQrLoad(callback, true);
                    }
                } else {
                    notifyCallbackFail(callback, code);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyCallbackFail(callback, 0);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Only sends the activation request; ProxyCallback handles the reply later. An exception while
     * sending is logged and reported as code 0.
     */
    public static void fetchWithCallback(String s, int typeId, int chapterId, int sectionId, int index, String title, String author, QrResult callback) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.activeDevice(s, new ProxyCallback(typeId, chapterId, sectionId, index, title, author, callback));
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyCallbackFail(callback, 0);
            }
        });
    }

    /**
     * count selects the parser. 81 saves items and broadcasts them as data, and 83 saves messages
     * and broadcasts with null data. Any other value parses nothing and sends no broadcast, though
     * the accessors are still taken and released.
     */
    public static void fetchUserRecord(String s, int count, boolean isPublic, int pageId, int pageCount) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor wDb = ViewerDbManager.getInstance().getAccessor();

            try {
                switch (count) {
                    case 81:
                        sendPersonalSuccess(count, ApiResponseParser.parseAndSaveItems(myDb, wDb, s, isPublic, pageId, pageCount));
                        break;

                    case 83:
                        ApiResponseParser.saveMessages(myDb, wDb, s, isPublic, pageId, pageCount);
                        sendPersonalSuccess(count, null);
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
                // sendPersonalFail takes the error code first and the type second, so count is the
                // type here.
                sendPersonalFail(0, count);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * typeId serves only as the broadcast type code and version goes to the parser. A result other
     * than 1 is reported as a failure with code 0.
     */
    public static void checkAccountAndRespond(int typeId, int version, String s) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();
            try {
                int code = ApiResponseParser.parseRecordsResponse(myDb, s, version);
                if (code == 1) {
                    sendPersonalSuccess(typeId, null);
                } else {
                    sendPersonalFail(0, typeId);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendPersonalFail(0, typeId);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Does nothing when the network is unavailable. With onlyForClass false the list is always
     * requested; with onlyForClass true it is requested only when isCacheExpired(myDb, 9) returns
     * true.
     */
    public static void requestAndNotify(boolean loadingFlag, boolean onlyForClass, int action, String s) {
        if (ApiClient.isNetworkAvailable()) {
            VVPApplication.instance.executor.execute(() -> {
                BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();

                try {
                    if (!onlyForClass || ApiClient.isCacheExpired(myDb, 9)) {
                        ApiClient.loadSignedList(s, action, new EventCallback(loadingFlag, action));
                    }
                } catch (Exception e) {
                    // A thrown exception posts the same failure LoadEvent that
                    // EventCallback.onError would post, with null data.
                    EventBus.getDefault().post(new LoadEvent(loadingFlag, action, false, null));
                } finally {
                    BookshelfDbManager.getInstance().release();
                }
            });
        }
    }

    /**
     * Codes 80, 81, 82 and 83 map to the user-info, message, buy-list and personal-message success
     * actions; any other code leaves the intent without an action. obj must be Serializable or
     * null because of the cast.
     */
    public static void sendPersonalSuccess(int code, Object obj) {
        Intent intent = new Intent();
        if (code == 80) {
            intent.setAction("personal_user_info_success");
        } else if (code == 81) {
            intent.setAction("personal_message_message_success");
        } else if (code == 83) {
            intent.setAction("personal_message_personal_success");
        } else if (code == 82) {
            intent.setAction("personal_buy_list_success");
        }
        intent.putExtra("KEY_WORKER_FLAG", code);
        intent.putExtra("KEY_WORKER_DATA", (Serializable) obj);

        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Does nothing offline. With onlyForClass true, the request is made only when
     * isCacheExpired(myDb, 4) is true. The message time stored for type is read from AppPrefs and
     * sent with the request.
     */
    public static void syncWithCheck(boolean onlyForClass, int type, String s, boolean isPublic, int pageId, boolean difference, int pageCount) {
        if (ApiClient.isNetworkAvailable()) {
            VVPApplication.instance.executor.execute(() -> {
                BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();
                try {
                    if (!onlyForClass || ApiClient.isCacheExpired(myDb, 4)) {
                        long msgTime = AppPrefs.getMsgTime(type);
                        ResultCallback _cb = new MessageCallback(isPublic, pageId, difference, type, pageCount);
                        ApiClient.loadMessage(s, type, msgTime, _cb);
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new LoadStateEvent(false, pageId));
                } finally {
                    BookshelfDbManager.getInstance().release();
                }

            });
        }
    }

    /**
     * Uses the same 80 to 83 mapping as sendPersonalSuccess, adding code under
     * KEY_WORKER_ERROR_CODE and type under KEY_WORKER_FLAG.
     */
    public static void sendPersonalFail(int code, int type) {
        Intent f = new Intent();

        if (type == 80) {
            f.setAction("personal_user_info_fail");
        } else if (type == 81) {
            f.setAction("personal_message_message_fail");
        } else if (type == 83) {
            f.setAction("personal_message_personal_fail");
        } else if (type == 82) {
            f.setAction("personal_buy_list_fail");
        }
        f.putExtra("KEY_WORKER_ERROR_CODE", code);
        f.putExtra("KEY_WORKER_FLAG", type);

        BroadcastHelper.sendBroadcast(f);
    }

    /**
     * On success the data extra holds the boxed Integer 0, not a parsed object; code is used only
     * as the broadcast type.
     */
    public static void updatePersonalInfo(int code, String s, Map<String, String> h) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();

            try {
                ApiResponseParser.updateSyncState(myDb, s, h);
                sendPersonalSuccess(code, 0);

            } catch (Exception e) {
                ErrorLogger.log(e);
                sendPersonalFail(0, code);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }


}
