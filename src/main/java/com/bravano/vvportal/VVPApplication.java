package com.bravano.vvportal;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.database.PromoDatabase;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.BookDetail;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.promo.db2.Distributor;
import com.bravano.vvportal.promo.db2.PromoInfo;
import com.bravano.vvportal.multimedia.playback.engine.PlaybackTrack;
import com.bravano.vvportal.settings.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VVPApplication extends Application {
    public static VVPApplication instance;

    private static int startedActivities;

    public final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestQueue requestQueue;

    public final BitmapCache bitmapCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    public final Map<Integer, PlaybackTrack> playbackTrackMap = new HashMap<>();
    public final BitmapCache fallbackBitmapCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 32));

    public final AppInfo appInfo = new AppInfo();
    public final Paths paths = new Paths();
    public final Theme theme = new Theme();
    public final LoginConfig loginConfig = new LoginConfig();
    public BookDetail bookDetail = new BookDetail();

    public String marketId = "";
    public boolean httpsEnabled = true;
    public long serverTime;
    public int requestSeq;
    public long firstCheckInterval = 500L;
    public long secondCheckInterval = 1000L;

    public PromoInfo promoInfo = new PromoInfo();
    public Distributor distributor = new Distributor();
    private volatile boolean distributionLoaded;

    public Member member;
    public GrowthRecord growthRecord;
    public Member fallbackMember;
    public Member thirdPartyMember;
    public Bitmap thirdPartyAvatar;
    public String thirdPartyUnionId;

    public Activity currentActivity;

    public boolean viewerOpen;
    public int viewerBookId = -1;
    public boolean viewerLoginPending;
    public boolean viewerLoginDone;
    public boolean videoPlaying;
    public boolean offline;
    public int pendingDownloadId = -1;
    public int pendingBookId = -1;
    public int refreshBookId = -1;
    public boolean needRefresh;
    public boolean needReload;
    public boolean isPaying;
    public boolean isPullRefreshing;
    public boolean hasActiveOwner;
    public int activeOwnerId;

    public boolean payFromViewer;
    public boolean viewerPaySuccess;
    public int viewerPayItemId;
    public PeriodGoods viewerPayGoods;

    public boolean isQqLogin;
    public int wxLoginType;
    public boolean wxLoginPending;
    public int wxShareType;
    public boolean wxShareStarted;

    public final ArrayList<String> pushTitles = new ArrayList<>();
    public final ArrayList<String> pushContents = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        appInfo.deviceModel = Build.MODEL;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appInfo.versionName = info.versionName;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        restoreState();
    }

    private void restoreState() {
        appInfo.setAppType(AppPrefs.getAppType());
        appInfo.loginPageState = AppPrefs.getLoginPageState();
        appInfo.categoryType = AppPrefs.getCategoryType();
        AppPrefs.restoreAppTokens();
        String market = AppPrefs.getMarketFlag();
        if (market != null) {
            marketId = market;
        }
        requestSeq = AppPrefs.getSeq();
        serverTime = AppPrefs.getServerTime();
    }

    public static boolean isInForeground() {
        return startedActivities > 0;
    }

    public static void setBookOpenState(int bookId, boolean open) {
        instance.viewerBookId = bookId;
        instance.viewerOpen = open;
    }

    public static void applyBadgeCount(int count, Notification notification) {
        notification.number = count;
    }

    public void onViewerClosed() {
        viewerOpen = false;
        viewerBookId = -1;
        videoPlaying = false;
    }

    public void onMemberChanged() {
        thirdPartyMember = null;
        thirdPartyAvatar = null;
        thirdPartyUnionId = null;
    }

    // Channel promotion and distributor saved from a scanned QR code (PromoDatabase); read once, off the main thread.
    public void loadDistributionInfo() {
        if (distributionLoaded || Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        try {
            PromoDatabase db = PromoDatabase.getInstance(this);
            PromoInfo savedPromo = db.promoInfoDao().find(1524710833, ServerConfig.apiPath);
            if (savedPromo != null) {
                promoInfo = savedPromo;
            }
            Distributor savedDistributor = db.distributorDao().find(1524710833, ServerConfig.apiPath);
            if (savedDistributor != null) {
                distributor = savedDistributor;
            }
            distributionLoaded = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setAds(List<AppConfig.Ad> ads, AppConfig.PriceInfo priceInfo) {
        appInfo.ads = ads;
        appInfo.priceInfo = priceInfo;
    }

    public void setAssignments(List<AppConfig.Assignment> assignments) {
        appInfo.assignments = assignments;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return getRequestQueue().add(request);
    }

    public synchronized void cancelRequests(Object tag) {
        if (requestQueue != null && tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public synchronized void addPushMessage(String title, String content) {
        pushTitles.add(title);
        pushContents.add(content);
    }

    public synchronized void clearPushMessages() {
        pushTitles.clear();
        pushContents.clear();
    }

    public void setupLaunchIntent(Intent intent) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.setComponent(launch.getComponent());
        } else {
            intent.setPackage(getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static class AppInfo {
        public String token;
        public String refreshToken;
        public String tokenTime;
        public String deviceToken;
        public String deviceModel;
        public String versionName;
        public String appIdentifier;
        public int companyId;
        public String companyIdentifier;
        public String coinName;
        public int appType;
        public int categoryType;
        public int loginPageState;
        public String encryptKey;
        public String loginImage;
        public String shareUrl;
        public String speedUrl;
        public String speedOssUrl;
        public boolean clientSettingLoaded;
        public List<AppConfig.Ad> ads;
        public AppConfig.PriceInfo priceInfo;
        public List<AppConfig.Assignment> assignments;

        public void setAppTokens(String token, String refreshToken, String tokenTime) {
            this.token = token;
            this.refreshToken = refreshToken;
            this.tokenTime = tokenTime;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setSpeedUrl(String speedUrl) {
            this.speedUrl = speedUrl;
            instance.paths.cacheDir = speedUrl;
        }

        public void setSpeedOssUrl(String speedOssUrl) {
            this.speedOssUrl = speedOssUrl;
            instance.paths.bookDir = speedOssUrl;
        }

        public void setCompanyInfo(int companyId, String companyIdentifier, String appIdentifier, String coinName) {
            this.companyId = companyId;
            this.companyIdentifier = companyIdentifier;
            this.appIdentifier = appIdentifier;
            this.coinName = coinName;
        }

        public void onClientSettingLoaded() {
            clientSettingLoaded = true;
        }
    }

    // the file hosts of the app config: book files on the OSS host, the rest on the speed host
    public static class Paths {
        public String bookDir;
        public String cacheDir;
    }

    public static class Theme {
        public int bgColor;
        public String loginCoverUrl;

        public void update(int bgColor, String loginCoverUrl) {
            this.bgColor = bgColor;
            this.loginCoverUrl = loginCoverUrl;
        }
    }

    public static class LoginConfig {
        public static final int WX_LOGIN_ANY = 0;
        public static final int WX_LOGIN_DEFAULT = 1;
        public static final int WX_LOGIN_ALTERNATE = 2;

        public int wxLoginMode = WX_LOGIN_ANY;

        public boolean usesDefaultWxLogin() {
            return wxLoginMode == WX_LOGIN_DEFAULT;
        }

        public boolean usesAlternateWxLogin() {
            return wxLoginMode == WX_LOGIN_ALTERNATE;
        }
    }

    public static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        public BitmapCache(int maxKilobytes) {
            super(Math.max(maxKilobytes, 1024));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            instance.currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (instance.currentActivity == activity) {
                instance.currentActivity = null;
            }
        }
    }
}
