/*
 * Static accessors over the app's main SharedPreferences file, each pairing a string key with a
 * typed default that comes back until a value has been saved. A static initializer opens the file
 * through VVPApplication.instance, so that instance must already exist when any member of the
 * class is first touched. Setters finish with apply(), which updates the in-memory values at once
 * and writes to disk in the background. Some methods also copy the value into
 * VVPApplication.instance.appInfo. saveServerConfig stores a whole AppConfig in one batch, and
 * many getters that have no setter of their own read those keys back.
 */
package com.bravano.vvportal.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public final class AppPrefs {
    /**
     * Public and non-final, so other code can read or write this file directly; keys written that
     * way must match the literals used below exactly, case included.
     */
    public static SharedPreferences prefs;

    static {
        // The file name chosen here is what separates this store from the ones in EpubSettings,
        // FunctionPrefs, MultimediaPrefs and ThemePrefs, so equal key strings in those classes do
        // not clash.
        prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal", Context.MODE_PRIVATE);
    }

    // app是否启用
    public static void enableApp() {
        prefs.edit().putBoolean("app_enable", true).apply();
    }

    public static boolean isAppEnable() {
        // Reads false until enableApp has run once, and this class has no method that writes false
        // back.
        return prefs.getBoolean("app_enable", false);
    }

    // 不再是version 2.2
    public static void saveNotVersion22(boolean notVersion22) {
        prefs.edit().putBoolean("is_not_version_2_2", notVersion22).apply();
    }

    public static boolean isNotVersion22() {
        return prefs.getBoolean("is_not_version_2_2", false);
    }

    // api url
    public static void saveApiDomain(String apiDomain) {
        prefs.edit().putString("api_domain", apiDomain).apply();
    }

    public static String getApiDomain() {
        // Returns null, not "", when nothing was saved.
        return prefs.getString("api_domain", null);
    }

    // 书籍背景
    public static void saveBookBackground(int a, int r, int g, int pBookId, int lessonId) {
        // The three colour parts are joined with underscores, e.g. (255, 10, 20) is stored as
        // "255_10_20", which getBookBackground later splits on "_".
        String tmp = String.valueOf(a) + "_" + String.valueOf(r) + "_" + String.valueOf(g);
        // Three separate edits, each applied on its own, so the string and the two ids are not
        // written as one combined change.
        prefs.edit().putString("book_background_str", tmp).apply();
        prefs.edit().putInt("book_background_p_book_id", pBookId).apply();
        prefs.edit().putInt("book_background_lesson_id", lessonId).apply();
    }

    /**
     * Rebuilds the list [a, r, g, pBookId, lessonId] from what saveBookBackground stored; an id
     * that was never saved reads as -1.
     */
    public static List<Integer> getBookBackground() {
        List<Integer> integers = new ArrayList<>();
        String bookBackgroundStr = prefs.getString("book_background_str", "");
        int pBookId = prefs.getInt("book_background_p_book_id", -1);
        int lessonId = prefs.getInt("book_background_lesson_id", -1);
        if (bookBackgroundStr != null) {
            // With nothing saved, the default "" splits into one empty part, so the length check
            // below fails and an empty list is returned.
            String[] strs = bookBackgroundStr.split("_");
            try {
                // Exactly three parts are needed; e.g. "255_10_20" with ids 7 and 3 gives [255,
                // 10, 20, 7, 3].
                if (strs.length == 3) {
                    for (String s : strs) {
                        integers.add(Integer.parseInt(s));
                    }
                    integers.add(pBookId);
                    integers.add(lessonId);
                }
            } catch (NumberFormatException e) {
                ErrorLogger.log(e);
            }
        }
        return integers;
    }

    // pay method index
    public static void savePayMethodIndex(int index) {
        prefs.edit().putInt("pay_method_index", index).apply();
    }

    public static int getPayMethodIndex() {
        // Index 0 when nothing has been saved.
        return prefs.getInt("pay_method_index", 0);
    }

    public static void setOpenTypeShowForce(boolean openTypeShowForce) {
        prefs.edit().putBoolean("open_type_show_force", openTypeShowForce).apply();
    }

    public static boolean isOpenTypeShowForce() {
        return prefs.getBoolean("open_type_show_force", false);
    }

    // app启动时间
    public static void saveAppStartTime(long appStartTime) {
        prefs.edit().putLong("app_start_time", appStartTime).apply();
    }

    public static long getAppStartTime() {
        // A missing value reads as the current time in whole seconds rather than 0, e.g.
        // 1,700,000,123 ms gives 1,700,000; the stop time, server time and statistic send time
        // fall back the same way.
        return prefs.getLong("app_start_time", System.currentTimeMillis() / 1000);
    }

    // app停止时间
    public static void saveAppStopTime(long appStopTime) {
        prefs.edit().putLong("app_stop_time", appStopTime).apply();
    }

    public static long getAppStopTime() {
        return prefs.getLong("app_stop_time", System.currentTimeMillis() / 1000);
    }

    // 公司信息
    public static void saveCompanyInfo(String companyName, String companyLogo, String companyTel, String companyMail) {
        // All four company fields go into one edit, so they are applied together.
        prefs.edit()
                .putString("company_name", companyName)
                .putString("company_logo", companyLogo)
                .putString("company_tel", companyTel)
                .putString("company_mail", companyMail)
                .apply();
    }

    /**
     * Array order is name, logo, tel, mail, the same as saveCompanyInfo's parameters; any field
     * never saved is "" rather than null.
     */
    public static String[] getCompanyInfo() {
        String[] companyInfo = new String[4];
        companyInfo[0] = prefs.getString("company_name", "");
        companyInfo[1] = prefs.getString("company_logo", "");
        companyInfo[2] = prefs.getString("company_tel", "");
        companyInfo[3] = prefs.getString("company_mail", "");
        return companyInfo;
    }

    public static void saveCompanyTime(long companyTime) {
        prefs.edit().putLong("company_time", companyTime).apply();
    }

    public static long getCompanyTime() {
        // Reads 0 when never saved, unlike the start and stop times, which fall back to the
        // current time.
        return prefs.getLong("company_time", 0);
    }

    // app最近点击时间
    public static void saveLastClickTime(long lastClickTime) {
        prefs.edit().putLong("last_click_time", lastClickTime).apply();
    }

    public static long getLastClickTime() {
        return prefs.getLong("last_click_time", 0);
    }

    // app资源版本
    public static void saveLastSrcVersion(String lastSrcVersion) {
        prefs.edit().putString("last_src_version", lastSrcVersion).apply();
    }

    public static String getLastSrcVersion() {
        // An empty string stands for "never saved" here, while getCurVersion below returns null in
        // that case.
        return prefs.getString("last_src_version", "");
    }

    // 当前版本
    public static void saveCurVersion(String curVersion) {
        prefs.edit().putString("cur_version", curVersion).apply();
    }

    public static String getCurVersion() {
        return prefs.getString("cur_version", null);
    }

    // 旧版本
    public static void saveOldVersion(String version) {
        prefs.edit().putString("old_version", version).apply();
    }

    public static String getOldVersion() {
        // Until saveOldVersion has run, the installed versionName is the fallback, or "" if it is
        // null, so with nothing saved the old and installed versions compare equal.
        String v = VVPApplication.instance.appInfo.versionName;
        return prefs.getString("old_version", v == null ? "" : v);
    }

    public static void saveMarketFlag(String marketFlag) {
        prefs.edit().putString("market_flag", marketFlag).apply();
    }

    public static String getMarketFlag() {
        return prefs.getString("market_flag", null);
    }

    // app get info 时间
    public static void saveGetAppInfoTime(long getAppInfoTime) {
        prefs.edit().putLong("get_app_info_time", getAppInfoTime).apply();
    }

    public static long getAppInfoTime() {
        return prefs.getLong("get_app_info_time", 0);
    }

    // app server time
    public static void saveServerTime(long serverTime) {
        prefs.edit().putLong("server_time", serverTime).apply();
    }

    public static long getServerTime() {
        return prefs.getLong("server_time", System.currentTimeMillis() / 1000);
    }

    public static void saveSeq(int seq) {
        prefs.edit().putInt("seq", seq).apply();
    }

    public static int getSeq() {
        // Reads 0 when no sequence number has been saved.
        int seq = prefs.getInt("seq", 0);
        return seq;
    }

    // app用户扫一扫
    public static int getScanShowState() {
        // These three visibility states read 1 until saveServerConfig has stored values from an
        // AppConfig.
        return prefs.getInt("scan_show_state", 1);
    }

    // app消息按钮
    public static int getMsgShowState() {
        return prefs.getInt("msg_show_state", 1);
    }

    // app登录按钮
    public static int getLoginPageState() {
        return prefs.getInt("login_page_state", 1);
    }

    // 消息时间
    public static void saveMsgTime(int msgBoxId, long time) {
        // The box id is appended straight to the key, e.g. msgBoxId 5 uses "msg_time5", so each
        // box keeps its own time.
        prefs.edit().putLong("msg_time" + msgBoxId, time).apply();
    }

    public static long getMsgTime(int msgBoxId) {
        // A box whose time was never saved reads 0.
        return prefs.getLong("msg_time" + msgBoxId, 0);
    }

    // 已弹出更新框的版本
    public static void saveShownUpdateDialogVersion(String shownUpdateDialogVersion) {
        prefs.edit().putString("shown_update_dialog_version", shownUpdateDialogVersion).apply();
    }

    public static String getShownUpdateDialogVersion() {
        return prefs.getString("shown_update_dialog_version", "");
    }

    // 已弹出更新框时的本地版本
    public static void saveShownUpdateDialogLocalVersion(String shownUpdateDialogLocalVersion) {
        prefs.edit().putString("shown_update_dialog_local_version", shownUpdateDialogLocalVersion).apply();
    }

    public static String getShownUpdateDialogLocalVersion() {
        return prefs.getString("shown_update_dialog_local_version", "");
    }

    public static void saveAppTokens(String appIs, String appTs, String appTstd) {
        // The tokens are written to the file first and then copied into appInfo, so memory and
        // file hold the same three values after the call.
        prefs.edit().putString("app_is", appIs).putString("app_ts", appTs).putString("app_tstd", appTstd).apply();
        VVPApplication.instance.appInfo.setAppTokens(appIs, appTs, appTstd);
    }

    /**
     * Loads the three saved tokens back into appInfo; any token that was never saved is passed on
     * as "".
     */
    public static void restoreAppTokens() {
        String appIs = readAppIs();
        String appTs = readAppTs();
        String appTstd = readAppTstd();
        VVPApplication.instance.appInfo.setAppTokens(appIs, appTs, appTstd);
    }

    private static String readAppIs() {
        return prefs.getString("app_is", "");
    }

    private static String readAppTs() {
        return prefs.getString("app_ts", "");
    }

    private static String readAppTstd() {
        return prefs.getString("app_tstd", "");
    }

    private static void saveAppType(int appType) {
        prefs.edit().putInt("app_type", appType).apply();
    }

    /**
     * Unlike the private saveAppType that saveServerConfig uses, this also sets the type on
     * appInfo in memory.
     */
    public static void applyAppType(int appType) {
        saveAppType(appType);
        VVPApplication.instance.appInfo.setAppType(appType);
    }

    public static int getAppType() {
        // Reads 3 until a type has been saved.
        return prefs.getInt("app_type", 3);
    }

    public static int getWxAutoRegister() {
        // Reads -1 until saveServerConfig stores the AppConfig value.
        return prefs.getInt("wx_auto_register", -1);
    }

    public static int getSearchStatus() {
        return prefs.getInt("search_status", 1);
    }

    public static String getSearchText() {
        return prefs.getString("search_text", "");
    }

    // app网页打开方式
    public static int getWebOpenStatus() {
        return prefs.getInt("web_open_status", 1);
    }

    // web domain
    public static String getAppHtmlDomain() {
        // Returns null, not "", before a server config has been saved.
        return prefs.getString("app_html_domain", null);
    }

    // 去相关app
    public static int getRelOtherAppId() {
        // The three related-target ids all read -1 until saveServerConfig stores them.
        return prefs.getInt("rel_other_app_id", -1);
    }

    // 去相关 page
    public static int getRelOtherPageId() {
        return prefs.getInt("rel_other_page_id", -1);
    }

    // 渠道状态
    public static int getAppChannelStatus() {
        return prefs.getInt("app_channel_status", 0);
    }

    // 去相关公司
    public static int getRelOtherCompanyId() {
        return prefs.getInt("rel_other_company_id", -1);
    }

    // 积分名称
    public static String getCoinName() {
        return prefs.getString("coin_name", "");
    }

    // 积分充值
    public static int getIsRecharge() {
        return prefs.getInt("is_recharge", 0);
    }

    // 学情上报
    public static int getLearnReportStatus() {
        // Upper-case keys such as this one must match the ones in saveServerConfig exactly; the
        // status reads -1 and the URL "" until they are stored.
        return prefs.getInt("LEARN_REPORT_STATUS", -1);
    }

    public static String getLearnReportUrl() {
        return prefs.getString("LEARN_REPORT_URL", "");
    }

    // 作业状态
    public static int getAssignmentStatus() {
        return prefs.getInt("ASSIGNMENT_STATUS", -1);
    }

    // 作业url
    public static String getAssignmentUrl() {
        return prefs.getString("ASSIGNMENT_URL", "");
    }

    // 宝宝圈
    public static int getBabyStatus() {
        // Reads 2 before any server config has been saved.
        return prefs.getInt("BABY_STATUS", 2);
    }

    public static int getSendUserTag() {
        return prefs.getInt("SEND_USER_TAG", 0);
    }

    public static int getCategoryType() {
        // Reads 1 until category_type is written; markCategoryTypeTwo and saveServerConfig both
        // write 2.
        return prefs.getInt("category_type", 1);
    }

    public static void saveVersion219Stuff(int stuff) {
        prefs.edit().putInt("version_2_19_stuff", stuff).apply();
    }

    // 参数未使用，始终写入 2
    public static void markCategoryTypeTwo(int __version_219_state) {
        prefs.edit().putInt("category_type", 2).apply();
        VVPApplication.instance.appInfo.categoryType = 2;
    }

    public static int getVersion219Stuff() {
        return prefs.getInt("version_2_19_stuff", 0);
    }

    // 更新
    public static String getForceUpdateVersion() {
        // Both update versions read as the string "-1", not as null or "", before a server config
        // has been saved.
        return prefs.getString("force_update_version", "-1");
    }

    public static String getSuggestUpdateVersion() {
        return prefs.getString("suggest_update_version", "-1");
    }

    public static int getUpdateFlag() {
        return prefs.getInt("update_flag", 0);
    }

    public static String getUpdateUrl() {
        return prefs.getString("update_url", "");
    }

    // 发送统计
    public static void saveStatisticSendCount(int count) {
        prefs.edit().putInt("statistic_send_count", count).apply();
    }

    public static int getStatisticSendCount() {
        return prefs.getInt("statistic_send_count", 0);
    }

    public static void saveStatisticSendTime(long time) {
        prefs.edit().putLong("statistic_send_time", time).apply();
    }

    public static long getStatisticSendTime() {
        return prefs.getLong("statistic_send_time", System.currentTimeMillis() / 1000);
    }

    /**
     * isRequestSsl reads true until this runs, and this class has no method that sets the flag
     * back to true.
     */
    public static void disableRequestSsl() {
        prefs.edit().putBoolean("request_ssl", false).apply();
    }

    public static boolean isRequestSsl() {
        return prefs.getBoolean("request_ssl", true);
    }

    // page name
    public static void savePageBsName(String pageName) {
        prefs.edit().putString("page_bs_name", pageName).apply();
    }

    public static String getPageBsName() {
        // A page name that was never saved falls back to a string resource that is looked up again
        // on each call, so the fallback follows the app's current resources.
        return prefs.getString("page_bs_name", VVPApplication.instance.getString(R.string.sts_19007));
    }

    public static void savePagePerName(String pageName) {
        prefs.edit().putString("page_per_name", pageName).apply();
    }

    public static String getPagePerName() {
        return prefs.getString("page_per_name", VVPApplication.instance.getString(R.string.sts_15023));
    }

    public static void savePageRecName(String pageName) {
        prefs.edit().putString("page_rec_name", pageName).apply();
    }

    public static String getPageRecName() {
        return prefs.getString("page_rec_name", VVPApplication.instance.getString(R.string.sts_19012));
    }

    public static void savePageDisName(String pageName) {
        prefs.edit().putString("page_dis_name", pageName).apply();
    }

    public static String getPageDisName() {
        return prefs.getString("page_dis_name", VVPApplication.instance.getString(R.string.sts_19023));
    }

    // package pager
    public static void savePackagePage(int packagePage) {
        prefs.edit().putInt("package_page", packagePage).apply();
    }

    public static int getPackagePage() {
        return prefs.getInt("package_page", 0);
    }

    // viewer menu page
    public static void saveViewerMenuPage(int viewerMenuPage) {
        prefs.edit().putInt("viewer_menu_page", viewerMenuPage).apply();
    }

    public static int getViewerMenuPage(int pageCount) {
        // The caller's pageCount is the fallback, so when nothing was saved the result is whatever
        // count was passed in.
        return prefs.getInt("viewer_menu_page", pageCount);
    }

    public static void saveViewerEpubMenuPage(int viewerEpubMenuPage) {
        prefs.edit().putInt("viewer_epub_menu_page", viewerEpubMenuPage).apply();
    }

    public static int getViewerEpubMenuPage() {
        return prefs.getInt("viewer_epub_menu_page", 0);
    }

    // device default orientation
    public static void saveDeviceDefaultOrientation(int defaultOrientation) {
        prefs.edit().putInt("device_default_orientation", defaultOrientation).apply();
    }

    public static int getDeviceDefaultOrientation() {
        // Reads Configuration.ORIENTATION_UNDEFINED (0) until an orientation has been saved.
        return prefs.getInt("device_default_orientation", Configuration.ORIENTATION_UNDEFINED);
    }

    // mobile net work state
    public static void saveMobileNetworkState(int mobileNetworkState) {
        prefs.edit().putInt("mobile_network_state", mobileNetworkState).apply();
    }

    public static int getMobileNetworkState() {
        // Reads 2 until a network state has been saved.
        return prefs.getInt("mobile_network_state", 2);
    }

    // grade status
    public static int getGradeStatus() {
        return prefs.getInt("GRADE_STATUS", 0);
    }

    // stu num status
    public static int getStuNumStatus() {
        return prefs.getInt("STU_NUM_STATUS", 0);
    }

    public static String getAgreementUrl() {
        return prefs.getString("AGREEMENT_URL", "");
    }

    public static String getPrivacyUrl() {
        return prefs.getString("PRIVACY_URL", "");
    }

    public static String getTradingUrl() {
        return prefs.getString("TRADING_URL", "");
    }

    public static void saveServerConfig(AppConfig appConfig) {
        // The app type goes in its own edit through saveAppType, which writes only the file;
        // appInfo's type is left as it was, unlike with applyAppType.
        saveAppType(appConfig.appTypeId);
        // All remaining fields go into one batched edit that is applied together. category_type is
        // stored as 2 whatever the config holds. A null String field removes its key, so that
        // getter falls back to its default, e.g. a null updateUrl later reads as "".
        prefs.edit().putInt("wx_auto_register", appConfig.wxAutoRegister)
                .putInt("scan_show_state", appConfig.scanShowState)
                .putInt("msg_show_state", appConfig.msgShowState)
                .putInt("login_page_state", appConfig.loginPageState)
                .putInt("category_type", 2)
                .putString("force_update_version", appConfig.forceUpdateVersion)
                .putString("suggest_update_version", appConfig.suggestUpdateVersion)
                .putInt("update_flag", appConfig.updateFlag)
                .putString("update_url", appConfig.updateUrl)
                .putInt("search_status", appConfig.searchStatus)
                .putString("search_text", appConfig.searchText)
                .putInt("web_open_status", appConfig.webOpenStatus)
                .putString("app_html_domain", appConfig.appHtmlDomain)
                .putInt("rel_other_app_id", appConfig.relOtherAppId)
                .putInt("rel_other_page_id", appConfig.relOtherPageId)
                .putInt("app_channel_status", appConfig.appChannelStatus)
                .putInt("rel_other_company_id", appConfig.relOtherCompanyId)
                .putString("coin_name", appConfig.coinName)
                .putInt("is_recharge", appConfig.isRecharge)
                .putInt("LEARN_REPORT_STATUS", appConfig.learnReportStatus)
                .putString("LEARN_REPORT_URL", appConfig.learnReportUrl)
                .putInt("ASSIGNMENT_STATUS", appConfig.assignmentStatus)
                .putString("ASSIGNMENT_URL", appConfig.assignmentUrl)
                .putInt("BABY_STATUS", appConfig.babyStatus)
                .putInt("SEND_USER_TAG", appConfig.sendUserTag)
                .putInt("GRADE_STATUS", appConfig.gradeStatus)
                .putInt("STU_NUM_STATUS", appConfig.stuNumStatus)
                .putString("AGREEMENT_URL", appConfig.agreementUrl)
                .putString("PRIVACY_URL", appConfig.privacyUrl)
                .putString("TRADING_URL", appConfig.tradingUrl)
                .apply();
    }

    public static void markOldDbDeleted() {
        prefs.edit().putBoolean("old_db_deleted", true).apply();
    }

    public static boolean isOldDbDeleted() {
        // Reads false until markOldDbDeleted has run.
        return prefs.getBoolean("old_db_deleted", false);
    }
}
