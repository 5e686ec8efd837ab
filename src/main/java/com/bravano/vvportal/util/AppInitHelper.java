/*
 * Drives startup requests on the application executor and reports each outcome as a broadcast
 * whose action is an event name with the caller's name code appended. A token request starts at
 * startSignedRequest and goes through fetchInitOnline. loadCachedAppInfo either restores members
 * from the database or starts a guest-id request through fetchSecureInit. fetchRemoteInit and
 * initIfStale request app info, whose result comes back through CallbackAdapter into fetchAppInfo.
 * The worker methods borrow a BookshelfAccessor and release it in finally, and some of them write
 * the shared fields VVPApplication.instance.member and fallbackMember.
 */
package com.bravano.vvportal.util;

import android.content.Intent;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.event.IntValue;
import com.bravano.vvportal.event.StringValue;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.HashHelper;

import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用初始化流程：获取令牌、会员信息与应用信息，并以广播通知结果。
 */
public final class AppInitHelper {
    /**
     * Builds two random inputs from the package name, a random UUID and the current time in
     * milliseconds; the second also gets the fixed number appended as decimal text. Both are
     * MD5-hashed through HashHelper. When iccid or nameCode is null, the method returns with no
     * broadcast, after the hashes have already been computed.
     */
    public static void startSignedRequest(String iccid, long craftId, String nameCode) {
        String nonce = VVPApplication.instance.getPackageName() + UUID.randomUUID().toString() + System.currentTimeMillis();
        String salt1 = VVPApplication.instance.getPackageName() + UUID.randomUUID().toString() + System.currentTimeMillis() + 1524710833;
        String nonceHash = HashHelper.textMd5(nonce);
        String saltHash = HashHelper.textMd5(salt1);
        if (iccid == null || nameCode == null) return;
        fetchInitOnline(iccid, nonceHash, saltHash, String.valueOf(craftId), nameCode);
    }

    /**
     * Maps status 3 to 5 only when saltX is zero. For example, (3, 0) gives 5, (3, 7) gives 3 and
     * (4, 0) gives 4.
     */
    public static int normalizeStatus(int status, int saltX) {
        int rVal = status;
        if (AppTypeChecks.isTypeThree(status) && saltX == 0) {
            rVal = 5;
        }
        return rVal;
    }

    static void onAppInfoFail(String nameCode) {
        notifyInfoFail(nameCode);
    }

    static void onInitNetFail(String nameCode) {
        notifyInitNetFail(nameCode);
    }

    /**
     * Runs on the executor, so the caller returns at once. When there is no network or setToken
     * throws, the net-fail broadcast goes out instead. setToken receives the salt hash before the
     * nonce hash.
     */
    private static void fetchInitOnline(String iccid, String nonce, String salt, String craftId, String nameCode) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.setToken(salt, nonce, iccid, new TrackCallback(nonce, salt, craftId, nameCode));
                } else {
                    notifyInitNetFail(nameCode);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyInitNetFail(nameCode);
            }
        });
    }

    /**
     * Unlike initIfStale, this makes no network or age check. An exception while starting the
     * request broadcasts info-fail; otherwise the outcome arrives through CallbackAdapter.
     */
    public static void fetchRemoteInit(String userToken, String codR) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.loadAppInfo(userToken, new CallbackAdapter(codR));
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyInfoFail(codR);
            }
        });
    }

    /**
     * CallbackAdapter.onResult calls this with the returned url as the token. It broadcasts info
     * success only when requestAppConfig reports success. The accessor is released in finally, so
     * every path gives it back, including exceptions.
     */
    static void fetchAppInfo(String userToken, String codR, Map<String, String> attrs) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor BookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                if (ApiResponseParser.requestAppConfig(BookshelfAccessor, userToken, attrs).isSuccess()) {
                    notifyInfoSuccess(codR);
                } else {
                    notifyInfoFail(codR);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyInfoFail(codR);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Returns true only when it takes the cache path and finds at least one member. When reg is
     * set and both strings are present, it skips the database, starts the guest-id request and
     * returns false. If reg is set but a string is null, it falls through to the cache path.
     */
    public static boolean loadCachedAppInfo(BookshelfAccessor BookshelfAccessor, String name, String codR, boolean reg) {
        boolean isAvailable = true;
        if (reg && name != null && codR != null) {
            isAvailable = false;
            fetchSecureInit(name, codR);
        } else {
            // Reads indices 0 and 1, so getMembers must return an array of at least two entries.
            Member[] users = AppDataDao.getInstance().getMembers(BookshelfAccessor);
            if (users[0] != null || users[1] != null) {
                if (users[0] != null) {
                    // Prefers entry 0 as the current member. fallbackMember is always entry 1,
                    // which can be null even when entry 0 is set.
                    VVPApplication.instance.member = users[0];
                } else {
                    VVPApplication.instance.member = users[1];
                }
                VVPApplication.instance.fallbackMember = users[1];
            } else {
                // When nothing is cached the result is false. A request starts only when both name
                // and codR are non-null; otherwise nothing is broadcast.
                isAvailable = false;
                if (name != null && codR != null) {
                    fetchSecureInit(name, codR);
                }
            }
        }
        return isAvailable;
    }

    /**
     * Uses the same network guard and failure broadcast as fetchInitOnline, but requests only a
     * guest user id and carries just the name code.
     */
    private static void fetchSecureInit(String iccid, String nameCode) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.loadGuestUserId(iccid, new TrackCallbackSimple(nameCode));
                } else {
                    notifyInitNetFail(nameCode);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyInitNetFail(nameCode);
            }
        });
    }

    /**
     * Broadcasts token success only when parseAppConfig returns exactly 1, after persisting the
     * AppPrefs flag. Any other status, or an exception, broadcasts server fail.
     */
    static void registerDevice(Map<String, String> tkMap, String guid, String code, String nama, String devId, String nameCode) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor BookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                int status = ApiResponseParser.parseAppConfig(BookshelfAccessor, tkMap, guid, code, nama, devId);
                if (status == 1) {
                    AppPrefs.saveNotVersion22(true);
                    notifyTokenSuccess(nameCode);
                } else {
                    notifyInitServerFail(nameCode);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyInitServerFail(nameCode);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    static void loadMemberInfo(String userToken, String codR, Map<String, String> attrs) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor BookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                // fallbackMember gets the same object, so after this call both fields are null
                // together or set together. A null member produces a server-fail broadcast.
                VVPApplication.instance.member = ApiResponseParser.updateUser(BookshelfAccessor, userToken, attrs);

                VVPApplication.instance.fallbackMember = VVPApplication.instance.member;
                if (VVPApplication.instance.member == null) {
                    notifyInitServerFail(codR);
                } else {
                    notifyMemberSuccess(codR);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyInitServerFail(codR);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Reports through EventBus instead of a broadcast. It posts a StringValue with the joined path
     * on success, and IntValue(-1) when the parsed result is null or empty or an exception occurs.
     */
    public static void resolveResourcePath(final String path) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                String result = ApiResponseParser.parseShareUrl(accessor, path);
                if (!TextUtils.isEmpty(result)) {
                    // 拼接全路径
                    result = VVPApplication.instance.appInfo.shareUrl + "/" + result;
                    EventBus.getDefault().post(new StringValue(result));
                } else {
                    EventBus.getDefault().post(new IntValue(-1));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new IntValue(-1));
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * The info success and fail notifications stay silent for a null or empty name code. The four
     * APP_INIT notifications always broadcast, and they append the text "null" when the code is
     * null.
     */
    private static void notifyInfoSuccess(String nameCode) {
        if (!TextUtils.isEmpty(nameCode)) {
            Intent i = new Intent("app_get_app_info_success" + nameCode);
            BroadcastHelper.sendBroadcast(i);
        }
    }

    private static void notifyInfoFail(String nameCode) {
        if (!TextUtils.isEmpty(nameCode)) {
            Intent i = new Intent("app_get_app_info_fail" + nameCode);
            BroadcastHelper.sendBroadcast(i);
        }
    }

    /**
     * Package-private, so other classes in this package can report a network failure with the same
     * action format.
     */
    static void notifyInitNetFail(String nameCode) {
        Intent i = new Intent("APP_INIT_NET_FAIL" + nameCode);
        BroadcastHelper.sendBroadcast(i);
    }

    private static void notifyInitServerFail(String nameCode) {
        Intent i = new Intent("APP_INIT_SERVER_FAIL" + nameCode);
        BroadcastHelper.sendBroadcast(i);
    }

    private static void notifyTokenSuccess(String nameCode) {
        Intent i = new Intent("APP_INIT_TOKEN_SUCCESS" + nameCode);
        BroadcastHelper.sendBroadcast(i);
    }

    private static void notifyMemberSuccess(String nameCode) {
        Intent i = new Intent("APP_INIT_MEMBER_SUCCESS" + nameCode);
        BroadcastHelper.sendBroadcast(i);
    }

    /**
     * Runs on the calling thread and treats the stored app-info time as seconds. Both early exits
     * broadcast info-fail, the same action a failed request sends.
     */
    public static void initIfStale(String userToken, String codR) {
        if (!ApiClient.isNetworkAvailable()) {
            notifyInfoFail(codR);
            return;
        }

        long appInfoTime = AppPrefs.getAppInfoTime();
        long requestTime = System.currentTimeMillis() / 1000;

        // Uses a one-hour window. With a stored time of 1000 and now at 4000, the gap is 3000,
        // under 3600, so it skips; at 4700 the gap is 3700 and it fetches. A stored time in the
        // future gives a negative gap and also skips.
        if (requestTime - appInfoTime < 60 * 60) {
            notifyInfoFail(codR);
            return;
        }

        fetchRemoteInit(userToken, codR);
    }
}
