package com.bravano.vvportal.api;

import android.text.TextUtils;
import android.util.Pair;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.bean.GroupInfo;
import com.bravano.vvportal.bean.event.CourseDetailEvent;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.BabyInfoDao;
import com.bravano.vvportal.database.dao.GrowthRecordDao;
import com.bravano.vvportal.database.dao.PointRecordDao;
import com.bravano.vvportal.database.entity.CourseCardInfo;
import com.bravano.vvportal.model.holder.SignalHolder;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.BookCustomField;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.settings.FunctionPrefs;
import com.bravano.vvportal.promo.db.RebateCashDao;
import com.bravano.vvportal.promo.db.RebateCheckoutDao;
import com.bravano.vvportal.promo.db.RebateIncomeDao;
import com.bravano.vvportal.promo.model.PromoBounds;
import com.bravano.vvportal.promo.model.PromoEvent;
import com.bravano.vvportal.recharge.RechargeResult;
import com.bravano.vvportal.recharge.RechargeTier;
import com.bravano.vvportal.launch.LoginHelper;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util.UserRefreshHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponseParser {

    // ============================================================================
    // Growth records
    // ============================================================================

    /**
     * 获取个人成长记录
     * 存入数据库
     */
    public static GrowthRecord syncBabyRecord(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException, JSONException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);

        int resultCode = getResultCode(json);

        GrowthItem lastRecord = null;
        GrowthRecord growthRecord = null;

        if (resultCode == 1) {
            JSONArray recordArray = json.optJSONArray("growth_record");
            JSONObject infoJson = json.optJSONObject("info");

            if (infoJson != null) {
                List<GrowthItem> itemList = parseCourses(recordArray);

                if (!itemList.isEmpty()) {
                    Collections.sort(itemList);
                    lastRecord = itemList.get(0);
                }

                growthRecord = parseBabyInfo(infoJson, lastRecord);

                BabyInfoDao.getInstance().saveBabyInfo(accessor, growthRecord);
                GrowthRecordDao.getInstance().saveGrowthRecords(accessor, itemList);
            }
        }

        return growthRecord;
    }

    // ============================================================================
    // Company
    // ============================================================================

    public static GroupInfo parseGroupInfo(String response) {
        boolean empty = TextUtils.isEmpty(response);
        GroupInfo groupInfo = null;

        if (!empty) {
            try {
                // never runs; keeps the JSONException handler below valid
                if (false) {
                    throw (JSONException) null;
                }
                JSONObject json = parseJson(response);
                int status = getResultCode(json);

                groupInfo = new GroupInfo();
                groupInfo.status = status;
                groupInfo.join = json.optInt("isJoin");
                groupInfo.error = json.optInt("error");

                JSONObject infoJson = json.optJSONObject("info");

                if (infoJson != null) {
                    groupInfo.groupId = infoJson.optInt("group_id");
                    groupInfo.companyId = infoJson.optInt("company_id");
                    groupInfo.total = infoJson.optInt("total");
                    groupInfo.groupName = infoJson.optString("group_name");
                    groupInfo.groupComment = infoJson.optString("group_comment");
                    groupInfo.orgUserName = infoJson.optString("org_user_name");
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

        return groupInfo;
    }

    public static String[] getStatDomains(Pair<String, Map<String, String>> data) {
        JSONObject json = parseJson(data.first);
        int status = getResultCode(json);
        String[] array = null;

        if (status == 1) {
            array = new String[]{
                    json.optString("stat_domain"),
                    json.optString("stat_sd")
            };
        }

        return array;
    }


    public static String[] getCompanyContact(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        String[] array = null;

        if (status == 1) {
            AppPrefs.saveCompanyInfoTime(VVPApplication.instance.serverTime);
            JSONObject info = json.optJSONObject("info");

            array = new String[]{
                    info.optString("company_name"),
                    info.optString("company_logo_url"),
                    info.optString("helpdesk_tel"),
                    info.optString("helpdesk_mail")
            };
        }

        return array;
    }

    // ============================================================================
    // User Action
    // ============================================================================

    public static int applyUserResult(BookshelfAccessor accessor, String url, Map<String, String> params) throws IOException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        return (status == 1) ? status : getErrorCode(json);
    }

    public static int processResponse(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        return (status == 1) ? status : getErrorCode(json);
    }

    public static int checkAndRefresh(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);

        int status = checkStatus(json, accessor);

        if (status != 1) {
            return status == 1215 ? status : getErrorCode(json);
        }

        clearUserData(accessor);

        return status;
    }

    public static int fetchResultCode(String json) {
        return getResultCode(parseJson(json));
    }

    private static int getResultCode(JSONObject json) {
        return checkResponseStatus(null, json, false);
    }

    private static GrowthItem parseBabyRecord(JSONObject json) {
        int id = json.optInt("id");
        int userId = json.optInt("user_id");
        double height = json.optDouble("baby_height", 0);
        double weight = json.optDouble("baby_weight", 0);
        double headSize = json.optDouble("baby_head_circumference", 0);
        long recordTime = json.optLong("create_time");

        return new GrowthItem(id, userId, weight, height, headSize, recordTime * 1000);
    }

    public static Member updateUser(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        // request service
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        long saveTime = AppPrefs.getServerTime();
        Member member = null;

        // handle response json
        if (status == 1) {
            JSONObject userJson = json.optJSONObject("user");

            if (userJson != null) {
                member = parseUser(userJson, saveTime);
                AppDataDao.getInstance().insertMember(accessor, member);
            }
        }

        return member;
    }

    public static void loadRechargeCoins(String response) {
        List<RechargeTier> list = new ArrayList<>();

        try {
            JSONObject json = parseJson(response);
            int status = getResultCode(json);

            if (status == 1) {
                JSONArray coinArray = json.optJSONArray("coin");

                if (coinArray != null) {
                    for (int i = 0; i < coinArray.length(); i++) {
                        JSONObject coinJson = coinArray.optJSONObject(i);

                        String coinId = coinJson.optString("apple_price_tier_id");
                        String coinValue = coinJson.optString("apple_price_tier_value");

                        RechargeTier item = new RechargeTier(coinId, coinValue);

                        list.add(item);
                    }
                }

                cacheUser(json);

                EventBus.getDefault().post(new RechargeResult(true, list));
            } else {
                EventBus.getDefault().post(new RechargeResult(false, null));
            }
        } catch (Exception e) {
            e.printStackTrace();

            EventBus.getDefault().post(new RechargeResult(false, null));
        }
    }

    public static int saveUserProfile(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);

        int status = checkStatus(json, accessor);

        if (status == 1) {
            JSONObject userJson = json.optJSONObject("user");

            if (userJson != null) {
                Member user = parseUser(userJson, System.currentTimeMillis());

                LoginHelper.saveLoginUser(accessor, user);

                return status;
            } else {
                return 1110;
            }
        } else if (status == 1216) {
            return status;
        } else if (status == 1150) {
            return status;
        }

        return getErrorCode(json);
    }

    public static int updateUserAndCache(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        // request service
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        if (status != 1) {
            return getErrorCode(json);
        }

        // handle response user json
        JSONObject userJson = json.optJSONObject("user");

        if (userJson != null) {
            Member member = parseUser(userJson, System.currentTimeMillis());

            setCurrentUser(member);
            DatabaseTasks.updateMemberInfo(member);

            UserRefreshHelper.onUserUpdated();
        }

        return status;
    }

    private static void cacheUser(JSONObject json) {
        JSONObject userJson = json.optJSONObject("user");

        if (userJson != null) {
            Member member = parseUser(userJson, System.currentTimeMillis());

            setCurrentUser(member);
            DatabaseTasks.saveMemberInfo(member);
        }
    }

    // ============================================================================
    // App Data
    // ============================================================================

    static int fetchFirstBookId(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException, JSONException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);
        int realId = -1;

        if (status == 1) {
            JSONArray bookArray = json.optJSONArray("book");

            if (bookArray != null && bookArray.length() > 0) {
                JSONObject bookJson = bookArray.optJSONObject(0);

                if (bookJson != null) {
                    realId = bookJson.getInt("book_id");
                }
            }
        }

        return realId;
    }

    public static void updateSyncState(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);

        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        if (status == 1) {
            AppDataDao.getInstance().updateApiRequestTime(accessor, 3);
            cacheUser(json);
        }
    }

    private static void cleanJsonObject(JSONObject json) {
        long serverTime = json.optLong("time");

        if (serverTime != 0) {
            AppPrefs.saveServerTime(serverTime);
            VVPApplication.instance.serverTime = serverTime;
        }
    }

    private static String identity(String value) {
        return value;
    }

    private static void checkJsonObject(JSONObject json) {
        JSONObject v3SeriesJson = json.optJSONObject("ability_series");
        JSONObject growthSeriesJson = json.optJSONObject("growth_series");

        int v3SeriesId = -1;
        String v3SeriesIdentifier = "";
        int growthSeriesId = -1;
        String growthSeriesIdentifier = "";

        if (v3SeriesJson != null) {
            v3SeriesId = v3SeriesJson.optInt("series_id");
            v3SeriesIdentifier = v3SeriesJson.optString("series_identifier");
        }

        if (growthSeriesJson != null) {
            growthSeriesId = growthSeriesJson.optInt("series_id");
            growthSeriesIdentifier = growthSeriesJson.optString("series_identifier");
        }

        FunctionPrefs.saveSeriesInfo(
                v3SeriesId, v3SeriesIdentifier,
                growthSeriesId, growthSeriesIdentifier);
    }

    // ============================================================================
    // Course
    // ============================================================================

    public static d.a.b.b_2 loadCourseDetailAsync(final String json) {
        return d.a.b_2.a(emitter -> {
            BookshelfAccessor bookMetaDbAccessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerDbAccessor = ViewerDbManager.getInstance().getAccessor();

            try {
                JSONObject rootJson = parseJson(json);
                int status = checkStatus(rootJson, bookMetaDbAccessor);

                if (status == 1) {
                    JSONObject bodyJson = rootJson.optJSONObject("body");

                    if (bodyJson != null) {
                        JSONObject tempJson = bodyJson.optJSONObject("sidebar");
                        JSONObject picJson = bodyJson.optJSONObject("lesson");
                        JSONArray examJson = bodyJson.optJSONArray("exam_info");

                        String viewUrl = bodyJson.optString("view_url");
                        int bookId = bodyJson.optInt("course_id");

                        final ArrayList<MediaItem> mediaItemList = new ArrayList<>();
                        final ArrayList<VideoStream> videoStreamList = new ArrayList<>();

                        List<List<MediaDetail>> relationList = parseRelations(
                                viewerDbAccessor, bookId, picJson, examJson, viewUrl,
                                1, mediaItemList, videoStreamList);
                        List<MediaDetail> sectionList = relationList.get(0);

                        Iterator<String> iterator = tempJson.keys();
                        List<CourseTemplate> templateList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            JSONObject templateJson = tempJson.optJSONObject(iterator.next());

                            int courseId = templateJson.optInt("course_id");
                            int templateId = templateJson.optInt("course_temple_id");
                            String templateName = templateJson.optString("course_temple_name");
                            int templateOrder = templateJson.optInt("course_temple_order");
                            int templateDisplay = templateJson.optInt("course_temple_display");
                            int templateType = templateJson.optInt("course_temple_type");
                            String templateContent = templateJson.optString("course_temple_content");
                            CourseTemplate item = new CourseTemplate(
                                    courseId, templateId, templateName, templateOrder,
                                    templateDisplay, templateType, templateContent
                            );
                            templateList.add(item);
                        }

                        saveBookData(viewerDbAccessor, bookId, mediaItemList, videoStreamList, sectionList, templateList, relationList.get(1));
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().closeDatabase();
                ViewerDbManager.getInstance().closeDatabase();
            }

            EventBus.getDefault().post(new CourseDetailEvent());
        }).b(d.a.h.b_2.b()).a(() -> {
        }, ErrorLogger::log);
    }

    private static CourseCardInfo parseCourseCard(JSONObject json) {
        int courseId = json.optInt("course_id");
        int cardDisplay = json.optInt("course_card_display");
        String backgroundColor = json.optString("course_card_background_color");

        return new CourseCardInfo(courseId, cardDisplay, backgroundColor);
    }

    private static List<BookCustomField> parseBookCustomFields(JSONObject json) {
        List<BookCustomField> fieldList = new ArrayList<>();
        JSONArray fieldArray = json.optJSONArray("book_custom_field");

        if (fieldArray != null) {
            for (int i = 0, count = fieldArray.length(); i < count; i += 1) {
                JSONObject fieldJson = fieldArray.optJSONObject(i);

                BookCustomField field = new BookCustomField(
                        fieldJson.optInt("company_id"),
                        fieldJson.optInt("book_field_type"),
                        fieldJson.optString("book_field_name"),
                        fieldJson.optString("book_field_property"),
                        fieldJson.optInt("book_field_order"),
                        fieldJson.optInt("book_field_is_system"));

                fieldList.add(field);
            }
        }

        return fieldList;
    }

    // ============================================================================
    // Coupon
    // ============================================================================

    private static List<PromoEvent> parseRebates(JSONObject json) {
        List<PromoEvent> itemList = new ArrayList<>();
        JSONArray dataJson = json.optJSONArray("rebateData");

        if (dataJson != null) {
            for (int i = 0, count = dataJson.length(); i < count; i += 1) {
                JSONObject itemJson = dataJson.optJSONObject(i);

                int type = StatusChecks.toDisplayType(itemJson.optInt("item_type"));

                PromoEvent item = new PromoEvent(
                        itemJson.optInt("item_id"),
                        itemJson.optString("item_identifier"),
                        itemJson.optInt("item_company_id"),
                        itemJson.optString("item_company_identifier"),
                        itemJson.optString("item_name"),
                        itemJson.optString("item_cover"),
                        type,
                        itemJson.optInt("item_book_type"),
                        itemJson.optLong("item_buy_time"),
                        itemJson.optString("buyername"),
                        itemJson.optDouble("rebate_amount"));

                itemList.add(item);
            }
        }

        return itemList;
    }

    public static void loadRebateSummary(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);

        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        if (status == 1) {
            AppDataDao.getInstance().updateApiRequestTime(accessor, 10);

            // save rebate cash
            double balance = json.optDouble("remainder_amount");
            double totalRebate = json.optDouble("rebate_total");
            double totalCheckout = json.optDouble("cash_total");
            double monthRebate = json.optDouble("this_month_rebate");

            PromoBounds cash = new PromoBounds(balance, totalRebate, totalCheckout, monthRebate);

            RebateCashDao.getInstance().saveRebateCash(accessor, cash,
                    VVPApplication.instance.currentMember.userId);

            // save rebate income
            List<PromoEvent> promoEvents = parseRebates(json);
            List<PromoEvent> cashRecords = parseCashRecords(json);

            RebateIncomeDao.getInstance().saveIncome(accessor, promoEvents,
                    VVPApplication.instance.currentMember.userId);
            RebateCheckoutDao.getInstance().saveCheckouts(accessor, cashRecords,
                    VVPApplication.instance.currentMember.userId);

            EventBus.getDefault().post(new SignalHolder());
        } else {
            EventBus.getDefault().post(new SignalHolder());
        }
    }

    public static com.bravano.vvportal.data.book.ApiStatus loadAccountInfo(
            BookshelfAccessor accessor, String requestUrl, Map<String, String> data
    ) throws IOException, JSONException {
        String response = requestService(data, requestUrl);
        com.bravano.vvportal.data.book.ApiStatus result = parseStatusInfo(response);

        if (result.isSuccess()) {
            PointRecordDao.getInstance().clearPointRecords(accessor);
        }

        return result;
    }
}
