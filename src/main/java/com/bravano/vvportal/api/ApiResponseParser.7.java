package com.bravano.vvportal.api;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import cn.touchv.aXXjBG1.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.coursecache.dao.CardInfo;
import com.bravano.vvportal.database.dao.AdDao;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.AssignmentDao;
import com.bravano.vvportal.database.dao.BabyInfoDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.data.book.ApiStatus;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.helper.PeriodResolver;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookRecord;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.PeriodInfo;
import com.bravano.vvportal.microlib.bean.BookKind;
import com.bravano.vvportal.microlib.bean.MicroLibNode;
import com.bravano.vvportal.prefs.AdPrefs;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.prefs.LoginPrefs;
import com.bravano.vvportal.promo.model.PromoEvent;
import com.bravano.vvportal.promo.banner.PromoBanner;
import com.bravano.vvportal.recharge.RechargeResult;
import com.bravano.vvportal.util.AppTypeChecks;
import com.bravano.vvportal.util.AppTypeResolver;
import com.bravano.vvportal.util.QrCodeUtil;
import com.bravano.vvportal.util2.BroadcastHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponseParser {

    // -----------------------------------------------------------------------
    // Message / promo parsing & saving
    // -----------------------------------------------------------------------

    public static void saveMessages(BookshelfAccessor connection, ViewerAccessor viewer, String str, boolean checkLogin,
            int userId, int messageType) throws JSONException {
        BookItemFactory.getInstance().saveItems(connection,
                parseMessages(connection, viewer, str, checkLogin, userId, messageType), userId);
    }

    private static ArrayList<ItemWrapper> parseMessages(BookshelfAccessor connection, ViewerAccessor viewer, String str,
            boolean checkLogin, int userId, int messageType) throws JSONException {
        JSONObject root = parseJson(str);
        int status = checkMessageStatus(connection, root, checkLogin);
        ArrayList<ItemWrapper> list = new ArrayList<>();
        if (status == 1) {
            AppPrefs.saveMessageTime(userId, root.optLong("time"));
            JSONArray messageArray = root.optJSONArray("message");
            if (messageArray != null) {
                HashMap<String, Integer> itemIndexes = new HashMap<>();
                StringBuilder builder = new StringBuilder();
                HashMap<String, String> accessoryBooks = new HashMap<>();
                HashMap<String, String> accessorySeries = new HashMap<>();
                HashMap<String, String> shelfBooks = new HashMap<>();
                HashMap<String, String> shelfSeries = new HashMap<>();
                boolean hasGoods = false;
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject message = messageArray.getJSONObject(i);
                    int messageId = message.optInt("message_id");
                    String content = message.optString("message_content");
                    String title = message.optString("message_title");
                    long sendTime = message.optLong("send_time");
                    int accessoryType = mapAccessoryType(message.optInt("accessory_type_id"));
                    String accessoryContent = message.optString("accessory_content");
                    int hasBookshelf = message.getInt("has_bookshelf");
                    String accessoryName = parseAccessoryName(message, accessoryType);
                    int periodId = message.optInt("item_period_id");
                    Goods goods = parseAccessoryGoods(connection, viewer, message, accessoryType, accessoryBooks,
                            accessorySeries);
                    hasGoods = mergeGoodsFlag(hasGoods, goods);
                    PeriodInfo period = PeriodResolver.findPeriod(goods, periodId);
                    boolean hasAccessoryName = !TextUtils.isEmpty(accessoryName);
                    if (shouldShowMessage(accessoryType, goods)) {
                        list.add(new ItemWrapper(messageId, content, title, sendTime, accessoryType, accessoryContent,
                                accessoryName, goods, 1, userId, messageType, period));
                    }
                    collectBookshelfItems(connection, list, accessoryBooks, accessorySeries, shelfBooks, shelfSeries,
                            hasBookshelf, hasAccessoryName, builder, itemIndexes);
                }
                finishMessageList(list, hasGoods, builder, itemIndexes, accessoryBooks, accessorySeries, shelfBooks,
                        shelfSeries);
            }
        }
        return list;
    }

    public static void postPromoEvent(BookshelfAccessor connection, String str, Map<String, String> map) throws IOException {
        JSONObject root = parseJson(requestService(map, str));
        if (checkStatus(root, connection) == 1) {
            String qrUrl = root.optString("url");
            String qrTitle = root.optString("d_name");
            Resources r = VVPApplication.instance.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(r, R.mipmap.ic_launcher, options);
            options.inJustDecodeBounds = false;
            float densityDpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20.0f, ScreenUtils.getDisplayMetrics());
            options.inSampleSize = Math.round(options.outWidth / densityDpi);
            Bitmap qrCode = QrCodeUtil.encodeQrCode(qrUrl,
                    BitmapFactory.decodeResource(r, R.mipmap.ic_launcher, options));
            EventBus.getDefault().post(new PromoBanner(true, qrUrl, qrTitle, qrCode));
        } else {
            EventBus.getDefault().post(new PromoBanner(false, null, null, null));
        }
    }

    // -----------------------------------------------------------------------
    // Server time & user
    // -----------------------------------------------------------------------

    private static void saveServerTime(ApiStatus data) {
        if (data.time != 0) {
            AppPrefs.saveServerTime(data.time);
            VVPApplication.instance.serverTime = data.time;
        }
    }

    private static void setCurrentUser(Member user) {
        if (user != null) VVPApplication.instance.currentUser = user;
    }

    // -----------------------------------------------------------------------
    // Ad preloading
    // -----------------------------------------------------------------------

    private static void preloadAds(List<AppConfig.Ad> ads) {
        if (!ads.isEmpty()) {
            preloadImages(ads.get(0));
            VVPApplication.instance.executor.execute(() -> {
                for (int i = 1; i < ads.size(); i++) preloadImages(ads.get(i));
            });
        }
    }


    // -----------------------------------------------------------------------
    // Account requests (post + parse user result)
    // -----------------------------------------------------------------------

    public static Object[] parseUserResult(Map<String, String> map, String requestUrl) throws IOException {
        Object[] result = new Object[2];
        JSONObject root = parseJson(requestService(map, requestUrl));
        Member user = null;
        int code = getResultCode(root);
        if (code == 1 || code == 1216) {
            user = parseUser(root.optJSONObject("user"), System.currentTimeMillis());
            user.cachedTime = user.fetchTime;
        }
        result[0] = user;
        result[1] = code;
        return result;
    }

    // -----------------------------------------------------------------------
    // Book / service list requests
    // -----------------------------------------------------------------------

    public static int parseResultCode(Pair<String, Map<String, String>> response) {
        return getResultCode(parseJson(response.first));
    }

    public static int saveServiceList(BookshelfAccessor connection, String json, int groupId) throws JSONException {
        JSONObject root = parseJson(json);
        int status = checkStatus(root, connection);
        if (status == 1) {
            AppDataDao.getInstance().updateApiRequestTime(connection, 9);
            JSONArray serviceArray = root.optJSONArray("list");
            if (serviceArray != null) {
                int count = serviceArray.length();
                if (count != 0) {
                    ArrayList<BookRecord> records = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        JSONObject obj = serviceArray.getJSONObject(i);
                        if (obj != null) {
                            int serviceId = obj.optInt("service_id");
                            long debitTime = obj.optLong("signed_time");
                            String name = obj.optString("cmn_title");
                            String description = obj.optString("cmn_describe");
                            String signature = obj.optString("url");
                            int enable = obj.optInt("service_type");
                            records.add(new BookRecord(serviceId, groupId,
                                    name, debitTime, description, signature,
                                    1, enable));
                        }
                    }
                    BookItemFactory.getInstance().replaceItems(connection, records, groupId);
                }
            }
        }
        return status;
    }

    // -----------------------------------------------------------------------
    // Generic server result handlers
    // -----------------------------------------------------------------------

    public static int handleResult(BookshelfAccessor connection, String str, Map<String, String> map) throws IOException {
        int nowResultCode;
        JSONObject root = parseJson(requestService(map, str));
        int nowResultCode2 = checkStatus(root, connection);
        if (nowResultCode2 != 1) {
            if (nowResultCode2 != 1215) {
                nowResultCode = getErrorCode(root);
            } else {
                nowResultCode = nowResultCode2;
            }
        } else {
            nowResultCode = nowResultCode2;
        }
        return nowResultCode;
    }

    public static int handleRechargeResult(String str, Map<String, String> map) throws IOException {
        JSONObject root = parseJson(requestService(map, str));
        int resultCode = getResultCode(root);
        if (resultCode == 1) {
            cacheUser(root);
            EventBus.getDefault().post(new RechargeResult(true, null));
        }
        return resultCode;
    }

    // -----------------------------------------------------------------------
    // App config request / parse
    // -----------------------------------------------------------------------

    public static AppConfig requestAppConfig(BookshelfAccessor connection, String str, Map<String, String> map)
            throws IOException, JSONException {
        AppConfig appConfig = parseAppConfig(requestService(map, str));
        saveServerTime((ApiStatus) appConfig);
        handleApiStatus((ApiStatus) appConfig);
        if (appConfig.isSuccess()) {
            AppPrefs.saveConfigTime(System.currentTimeMillis() / 1000L);
            int appTypeId = appConfig.appTypeId;
            if (appTypeId != -1 && (!AppTypeChecks.needsPageShowType(appTypeId) || appConfig.pageShowType != -1)
                    && !TextUtils.isEmpty(appConfig.speedConfig.speedOss2Url)) {
                prepareAppConfig(appConfig);
                savePageNames(appConfig);
                appConfig.appTypeId = AppTypeResolver.resolve(appConfig.appTypeId, appConfig.pageShowType);
                saveAppData(connection, appConfig);
                AppPrefs.saveAppConfig(appConfig);
                VVPApplication.instance.appState.setAppConfig(appConfig);
                LoginPrefs.saveLoginCover(getLoginPageStatus(appConfig), appConfig.loginCoverUrl);
                AdDao.getInstance().saveAds(connection, appConfig.ads);
                AdPrefs.saveReopen(appConfig.priceInfo.reopen);
                AdPrefs.saveBgCall(appConfig.priceInfo.bgCall);
                AdPrefs.saveBgDuration(appConfig.priceInfo.bgDuration);
                VVPApplication.instance.appState.setAds(appConfig.ads, appConfig.priceInfo);
                preloadAds(appConfig.ads);
                AssignmentDao.getInstance().saveAssignments(connection, appConfig.assignments);
                VVPApplication.instance.appState.setAssignments(appConfig.assignments);
                AppPrefs.markConfigLoaded();
            } else {
                // incomplete config: mark the response as unusable
                appConfig.status = Integer.MIN_VALUE;
            }
        }
        return appConfig;
    }

    public static ApiStatus parseApiStatus(String str) throws JSONException {
        JSONObject root = new JSONObject(str);
        return new ApiStatus(root.optLong("time"), root.optInt("status"),
                root.optJSONObject("errorMessage"));
    }

    public static AppConfig parseAppConfig(String str) throws JSONException {
        JSONObject root = new JSONObject(str);
        long time = root.optLong("time");
        int status = root.optInt("status");
        JSONObject errorMessage = root.optJSONObject("errorMessage");
        int appId = root.optInt("app_id");
        int appType = root.optInt("app_type_id");
        int pageShowType = root.optInt("page_show_type");
        int appScanningStatus = root.optInt("app_scanning_status");
        int appMessageStatus = root.optInt("app_message_status");
        String appBackColor = root.optString("app_backcolor");
        String appLoginCoverUrl = root.optString("app_login_cover_url");
        int appLoginPageStatus = root.optInt("app_login_page_status");
        int displayStyleId = root.optInt("display_style");
        String appForceVersion = root.optString("app_force_version");
        String appAdviceVersion = root.optString("app_advice_version");
        int appUpdateStatus = root.optInt("app_update_status");
        String androidShareUrl = root.optString("and_share_url");
        int appSearchStatus = root.optInt("app_search_status");
        String appSearchTipText = root.optString("app_search_tip_text");
        int relOtherAppId = root.optInt("rel_other_app_id");
        int relOtherPageId = root.optInt("rel_other_page_id");
        int appChannelStatus = root.optInt("app_channel_status");
        int relOtherCompanyId = root.optInt("rel_other_company_id");
        int learnReportStatus = root.optInt("learn_report_status");
        String learnReportUrl = root.optString("learn_report_url");
        int isRecharge = root.optInt("is_recharge");
        JSONArray pageArray = root.optJSONArray("page");
        int androidWebOpenStatus = root.optInt("and_web_open_status", 1);
        String appHtmlDomain = root.optString("app_html_domain");
        int wxAutoRegister = root.optInt("sd_app_wx_auto_register");
        String otherCoinName = root.optString("otherCoinName");
        JSONObject config = root.optJSONObject("config");
        JSONObject adTactics = root.optJSONObject("app_advertisement_tactics");
        JSONArray adArray = root.optJSONArray("advertisement");
        String assignmentUrl = root.optString("assignment_url");
        int assignmentStatus = root.optInt("assignment_status");
        JSONArray assignmentArray = root.optJSONArray("assignment");
        int appMark = root.optInt("app_mark", 2);
        int personalizationStatus = root.optInt("personalization_status");
        int gradeStatus = root.optInt("grade_status");
        int studentNumberStatus = root.optInt("student_number_status");
        String userAgreementUrl = root.optString("user_agreement_url");
        String privacyPolicyUrl = root.optString("privacy_policy_url");
        String tradingItemsUrl = root.optString("trading_items_url");

        List<AppConfig.PageEntry> pages = new ArrayList<>();
        if (pageArray != null) {
            int pl = pageArray.length();
            for (int i = 0; i < pl; i++) {
                JSONObject pageObject = pageArray.optJSONObject(i);
                if (pageObject != null) {
                    pages.add(new AppConfig.PageEntry(pageObject.optInt("page_id"),
                            pageObject.optString("page_name"),
                            pageObject.optInt("page_show_type"),
                            pageObject.optInt("display_style_id")));
                }
            }
        }

        AppConfig.SpeedConfig speedConfig = new AppConfig.SpeedConfig(
                config.optString("speedUrl"),
                config.optString("shareUrl"),
                config.optString("speedOss2Url"));
        AppConfig.PriceInfo priceInfo = new AppConfig.PriceInfo(
                adTactics.optInt("bgcall"),
                adTactics.optInt("reopen"),
                adTactics.optLong("bgduration"));
        List<AppConfig.Ad> ads = new ArrayList<>();
        if (adArray != null) {
            int al = adArray.length();
            for (int i2 = 0; i2 < al; i2++) {
                JSONObject adObject = adArray.optJSONObject(i2);
                if (adObject != null) {
                    JSONObject imgUrl = adObject.optJSONObject("image_url");
                    if (imgUrl != null) {
                        AppConfig.Ad.AdImages images = new AppConfig.Ad.AdImages(
                                imgUrl.optString("t1"),
                                imgUrl.optString("t2"),
                                imgUrl.optString("t3"));
                        ads.add(new AppConfig.Ad(adObject.optString("url"), images,
                                adObject.optLong("duration"),
                                adObject.optInt("skip_status"),
                                adObject.optInt("link_status"),
                                adObject.optInt("logo_status"),
                                adObject.optString("logo_url"),
                                adObject.optInt("memo")));
                    }
                }
            }
        }
        List<AppConfig.Assignment> assignments = parseAssignments(assignmentArray);

        return new AppConfig(time, status, errorMessage, appId, appType, pageShowType,
                appScanningStatus, appMessageStatus, appBackColor, appLoginCoverUrl,
                appLoginPageStatus, displayStyleId, appForceVersion, appAdviceVersion,
                appUpdateStatus, androidShareUrl, appSearchStatus, appSearchTipText,
                relOtherAppId, relOtherPageId, appChannelStatus, relOtherCompanyId,
                learnReportStatus, learnReportUrl, isRecharge, pages, androidWebOpenStatus,
                appHtmlDomain, wxAutoRegister, otherCoinName, speedConfig, priceInfo,
                ads, assignmentUrl, assignmentStatus, assignments, appMark,
                personalizationStatus, gradeStatus, studentNumberStatus, userAgreementUrl,
                privacyPolicyUrl, tradingItemsUrl);
    }

    // Stores the page name of each special page kind in the preferences
    private static void savePageNames(AppConfig appConfig) {
        List<AppConfig.PageEntry> pages = appConfig.pages;
        if (pages != null && !pages.isEmpty()) {
            for (AppConfig.PageEntry page : appConfig.pages) {
                if (page.isHomePage()) {
                    AppPrefs.saveHomePageName(page.pageName);
                    continue;
                }
                if (page.isBookshelfPage()) {
                    AppPrefs.saveBookshelfPageName(page.pageName);
                    continue;
                }
                if (page.isChannelPage()) {
                    AppPrefs.saveChannelPageName(page.pageName);
                    continue;
                }
                if (page.isPersonalPage()) {
                    AppPrefs.savePersonalPageName(page.pageName);
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Course parsing helpers
    // -----------------------------------------------------------------------

    private static String getLessonName(JSONObject item) {
        String str = item.optString("lesson_name");
        return TextUtils.isEmpty(str) ? item.optString("name") : str;
    }

    // -----------------------------------------------------------------------
    // Book / series parsing
    // -----------------------------------------------------------------------


    public static ArrayList<Book2> parseBookList(BookshelfAccessor connection, ViewerAccessor viewer, String str)
            throws JSONException {
        ArrayList<Book2> parseBookOrSeries;
        JSONObject root = parseJson(str);
        if (checkStatus(root, connection) == 1) {
            parseBookOrSeries = parseBookOrSeries(connection, viewer, root.optJSONArray("book"));
        } else {
            parseBookOrSeries = null;
        }
        if (parseBookOrSeries == null) {
            parseBookOrSeries = new ArrayList<>();
        } else {
            BroadcastHelper.notifyBookListChanged();
        }
        return parseBookOrSeries;
    }

    public static ArrayList<Book2> parseBookGroups(BookshelfAccessor connection, ViewerAccessor viewer, String str)
            throws JSONException {
        ArrayList<Book2> parseBookOrSeries;
        JSONObject root = parseJson(str);
        if (checkStatus(root, connection) == 1) {
            parseBookOrSeries = parseBookOrSeries(connection, viewer, root.optJSONArray("book"));
        } else {
            parseBookOrSeries = null;
        }
        if (parseBookOrSeries == null) {
            parseBookOrSeries = new ArrayList<>();
        } else {
            BroadcastHelper.notifyBookListChanged();
        }
        return parseBookOrSeries;
    }

    private static List<PromoEvent> parseCashRecords(JSONObject root) {
        List<PromoEvent> list = new ArrayList<>();
        JSONArray cashArray = root.optJSONArray("cashData");
        if (cashArray != null) {
            int l = cashArray.length();
            for (int i = 0; i < l; i++) {
                JSONObject item = cashArray.optJSONObject(i);
                list.add(new PromoEvent(item.optLong("cash_time"), item.optDouble("cash_amount")));
            }
        }
        return list;
    }

    private static List<BookKind> parseBookKinds(JSONArray kindArray) throws JSONException {
        List<BookKind> list = new ArrayList<>();
        if (kindArray != null) {
            int l = kindArray.length();
            for (int i = 0; i < l; i++) {
                JSONObject item = kindArray.getJSONObject(i);
                int kinId = item.optInt("kinds_id");
                String kinCode = item.optString("kinds_code");
                String kinName = item.optString("kinds_name");
                long kinTime = item.optLong("update_time");
                List<MicroLibNode> nodes = parseCategoryNodes(item.optJSONArray("child"), kinId);
                list.add(new BookKind(kinId, kinCode, kinName, kinTime, nodes, i));
            }
        }
        return list;
    }

    // -----------------------------------------------------------------------
    // Small utility
    // -----------------------------------------------------------------------

    private static int getErrorCode(JSONObject root) {
        JSONObject errorMessage = root.optJSONObject("errorMessage");
        if (errorMessage != null) {
            Iterator<String> it = errorMessage.keys();
            if (it.hasNext()) {
                return errorMessage.optInt(it.next());
            }
        }
        return -1;
    }

    // -----------------------------------------------------------------------
    // Baby course / record APIs
    // -----------------------------------------------------------------------

    public static int updateGrowthRecord(String uri, Map<String, String> params) throws IOException {
        JSONObject root = parseJson(requestService(params, uri));
        int code = getResultCode(root);
        if (code == 1) {
            GrowthRecord current = VVPApplication.instance.growthRecord;
            GrowthRecord record = parseBabyInfoRecord(root, current != null ? current.childInfo : null);
            VVPApplication.instance.growthRecord = record;
            BookshelfAccessor connection = BookshelfDbManager.getInstance().openDatabase();
            try {
                BabyInfoDao.getInstance().save(connection, VVPApplication.instance.growthRecord);
            } finally {
                BookshelfDbManager.getInstance().closeDatabase();
            }
        }
        return code;
    }

    private static List<GrowthItem> parseCourses(JSONArray courseArr) throws JSONException {
        List<GrowthItem> list = new ArrayList<>();
        if (courseArr != null) {
            int length = courseArr.length();
            for (int i = 0; i < length; i++) {
                list.add(parseBabyRecord(courseArr.getJSONObject(i)));
            }
        }
        return list;
    }

    public static CardInfo parseCardInfo(Pair<String, Map<String, String>> task) throws IOException {
        JSONObject root = parseJson(requestService(task.second, task.first));
        if (getResultCode(root) == 1) {
            CardInfo card = null;
            JSONObject cardObject = root.optJSONObject("card_info");
            if (cardObject != null) {
                String indexZip = cardObject.optString("index_zip");
                String footer = cardObject.optString("footer");
                String header = cardObject.optString("header");
                JSONArray detailZipArr = cardObject.optJSONArray("detail_zip");
                JSONArray arr = detailZipArr;
                StringBuilder builder = new StringBuilder();
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        builder.append(arr.optString(i));
                        builder.append(",");
                    }
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String detailZip = builder.toString();
                card = new CardInfo(root.optInt("group_id"), root.optString("group_identify"),
                        root.optInt("library_id"), root.optString("group_name"),
                        root.optString("group_description"), root.optInt("group_online"),
                        root.optInt("group_deleted"), root.optLong("create_time"),
                        root.optLong("update_time"), root.optInt("group_filter_type"),
                        root.optString("group_cover_url"), root.optString("group_cover_pad_x_url"),
                        root.optString("group_cover_pad_y_url"), root.optInt("company_id"),
                        root.optString("group_intr1"), root.optString("group_intr2"),
                        root.optString("sign_idf"), indexZip, detailZip, header, footer,
                        root.optString("oss2"), root.optInt("encrypt_type"));
            }
            return card;
        }
        return null;
    }

    public static int handleAuthResult(String uri, Map<String, String> params) throws IOException {
        return getResultCode(parseJson(requestService(params, uri)));
    }

}
