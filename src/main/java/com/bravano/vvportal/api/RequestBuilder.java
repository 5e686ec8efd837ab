/*
 * Builds the parameter maps and SimpleRequest objects for the portal's HTTP API. Most builders
 * start from buildAppBaseJson (app, company, market and optional distributor fields) or
 * buildUserBaseJson (the same plus the current member). Each adds its own keys and passes the JSON
 * string, with a fixed X-F value, to putAuthHeaders or putTokenHeaders. Both of those read the
 * member's id and type and end in putSignedHeaders, which writes the X-* entries, derives X-NO,
 * X-AS and X-DT from DemoTool values, a timestamp and application state, and bumps and persists
 * the request sequence. Two builders pass "-1" straight to putDefaultHeaders, and all data is read
 * from the VVPApplication singleton and AppPrefs, which must be populated first.
 */
package com.bravano.vvportal.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.http.request.FilePart;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.database.model.AssignmentItem;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.HashHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    /**
     * Formats only the time-zone name for the X-TZ header. It is one static instance shared by
     * every call, and Locale.CHINA fixes the locale used to render that name.
     */
    private static SimpleDateFormat zoneFormat = new SimpleDateFormat("z", Locale.CHINA);

    /**
     * enumSet picks the profile field as in buildUserFieldJson, and obj carries its value. The
     * request is always returned, but it only gets parameters when that field JSON is non-null, so
     * an empty nickname or a null student number yields a request with no params.
     */
    public static SimpleRequest buildRequestByType(String url, int enumSet, Object obj) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserFieldJson(enumSet, obj);

        // Starts with null params and files; the params and the optional logo file are set
        // afterwards only on the branch below.
        SimpleRequest request = new SimpleRequest(url, null, null);

        if (userBaseJson != null) {
            HashMap<String, String> params = new HashMap<>();
            // Uses the member-based headers, so VVPApplication.instance.member must be non-null
            // here or reading its id fails.
            putAuthHeaders(params, userBaseJson.toString(), "72918");
            request.setParams(params);

            // Field 4 sends only the base user JSON, and the picture itself travels as the "logo"
            // file read from the cached head image.
            if (enumSet == 4) {
                attachLogoFile(request);
            }
        }

        return request;
    }

    /**
     * Returns null when no third-party member is held on the application, so callers must handle a
     * missing request. Otherwise it forwards the member's token, type, province, gender and
     * nickname plus the application's union id and avatar bitmap.
     */
    static SimpleRequest buildUserRequest(String userCode, String verifyCode) throws UnsupportedEncodingException, JSONException {
        Member member = VVPApplication.instance.thirdPartyMember;
        if (member == null) {
            return null;
        }
        return buildThirdPartyLoginRequest(member.loginToken, VVPApplication.instance.thirdPartyUnionId, member.type, member.province, member.gender, member.nickname, VVPApplication.instance.thirdPartyAvatar, userCode, verifyCode, "72922");
    }

    /**
     * Unlike most builders, this one starts from the app-only JSON, because the user is not signed
     * in yet, yet still calls putAuthHeaders, which reads VVPApplication.instance.member. The
     * request URL is the empty string and the files map is always attached, empty when logo is
     * null.
     */
    public static SimpleRequest buildThirdPartyLoginRequest(String token, String unionId, int userType, int province, int gender, String nickname, Bitmap logo, String userCode, String verifyCode, String cipher) throws UnsupportedEncodingException, JSONException {
        JSONObject appBaseJson = buildAppBaseJson();

        appBaseJson.put("thirdUserToken", token);
        appBaseJson.put("unionId", unionId);
        appBaseJson.put("userType", userType);
        appBaseJson.put("province", province);
        appBaseJson.put("sex", gender);
        appBaseJson.put("nickname", nickname);

        // The verification code and the "pn" value are optional: they are added only when
        // non-empty, so null and "" both leave the key out of the body.
        if (!TextUtils.isEmpty(verifyCode)) appBaseJson.put("code", verifyCode);
        if (!TextUtils.isEmpty(userCode)) appBaseJson.put("pn", userCode);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, appBaseJson.toString(), cipher);

        HashMap<String, FilePart> files = new HashMap<>();
        addLogoImage(logo, files);

        return new SimpleRequest("", params, files);
    }

    private static String longToString(long ts) {
        return String.valueOf(ts);
    }

    /**
     * Sends the plain user base JSON through the member-based header path. Several other
     * no-argument builders below differ only in their X-F value and header path.
     */
    static HashMap<String, String> buildUserBaseParams() throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72932");

        return params;
    }

    /**
     * The course id is sent as a string. putTokenHeaders signs it through the Sivir path, so X-NO
     * is "-1" and X-DT carries the JSON unchanged.
     */
    static HashMap<String, String> buildCourseParams(int courseId) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("course_id", String.valueOf(courseId));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72958");

        return params;
    }

    /**
     * idArr is a real nested JSON array with one string element, so a bookId of 7 and an id of 42
     * give "bookId":"7","idArr":["42"].
     */
    public static HashMap<String, String> buildBookIdsParams(int bookId, int id) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("bookId", String.valueOf(bookId));

        JSONArray idArr = new JSONArray();
        idArr.put(String.valueOf(id));
        userBaseJson.put("idArr", idArr);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72975");

        return params;
    }

    /**
     * The body starts from buildUserJsonById, so the userId key holds the userID argument rather
     * than the member's own id. The member's identifier and type are still used, and they are left
     * out when no member is set.
     */
    static HashMap<String, String> buildServiceParams(int userID, int itemid, int serviceType) throws UnsupportedEncodingException, JSONException {
        JSONObject userPenTabsJson = buildUserJsonById(userID);
        userPenTabsJson.put("serviceId", String.valueOf(itemid));
        userPenTabsJson.put("serviceType", String.valueOf(serviceType));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userPenTabsJson.toString(), "72930");

        return params;
    }

    /**
     * Numbers are mixed: bookId is sent as a string, while cardsId, groupId and the item_id inside
     * idArr stay JSON numbers. The single idArr entry pairs cardId with itemName.
     */
    public static HashMap<String, String> buildCardItemParams(int bookId, int cardId, int packageId, int itemId, String itemName) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("bookId", String.valueOf(bookId));
        baseJson.put("cardsId", packageId);
        baseJson.put("groupId", itemId);

        JSONArray arr = new JSONArray();
        JSONObject objo = new JSONObject();
        objo.put("item_id", cardId);
        objo.put("item_name", itemName);
        arr.put(objo);

        baseJson.put("idArr", arr);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72973");

        return params;
    }

    /**
     * Keys follow the code rather than the parameter names: offset goes out as companyId and
     * size_per_page as page. onlyNode is "1" when contain_category is true and "2" otherwise.
     */
    static HashMap<String, String> buildCategoryPageParams(int channel_id, int category_id, int offset, String code, int size_per_page, boolean contain_category) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("categoryId", String.valueOf(category_id));
        baseJson.put("channelId", String.valueOf(channel_id));
        baseJson.put("companyId", String.valueOf(offset));
        baseJson.put("companyIdentifier", code);
        baseJson.put("page", String.valueOf(size_per_page));
        baseJson.put("onlyNode", String.valueOf(contain_category ? 1 : 2));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72908");

        return params;
    }

    /**
     * itemType is not sent as given; StatusChecks.resolveType(packIds, itemType) decides it. With
     * teamBuying true, part_whole_status is forced to 1 and team_buying_status to "1"; otherwise
     * allChapterId and "0" are sent.
     */
    static HashMap<String, String> buildPayParams(int payMethod, String itemId, int itemType, int periodId, int packIds, String lessonId, int allChapterId, boolean teamBuying) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        int type1 = StatusChecks.resolveType(packIds, itemType);
        baseJson.put("payMethod", String.valueOf(payMethod));
        baseJson.put("itemId", itemId);
        baseJson.put("itemType", String.valueOf(type1));
        baseJson.put("ip_id", String.valueOf(periodId));
        baseJson.put("lesson_id", lessonId);
        baseJson.put("part_whole_status", teamBuying ? 1 : allChapterId);
        baseJson.put("team_buying_status", teamBuying ? "1" : "0");

        // Refreshes the distribution data before promoInfo is checked. buildAppBaseJson has
        // already called this once while building baseJson.
        VVPApplication.instance.loadDistributionInfo();
        if (VVPApplication.instance.promoInfo.isValid()) {
            // Promotion fields are attached only when the promo data is valid and its cUid is not
            // the current member's id compared as strings. For example, a member id of 15 with a
            // cUid of "15" leaves them out.
            if (!String.valueOf(VVPApplication.instance.member.id).equals(VVPApplication.instance.promoInfo.cUid)) {
                baseJson.put("c_id", VVPApplication.instance.promoInfo.cId);
                baseJson.put("c_u_id", VVPApplication.instance.promoInfo.cUid);
                baseJson.put("d_id", VVPApplication.instance.promoInfo.dId);
                baseJson.put("start_time", VVPApplication.instance.promoInfo.startTime);
                baseJson.put("end_time", VVPApplication.instance.promoInfo.endTime);
            }
        }

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72942");

        return params;
    }

    static HashMap<String, String> buildSeriesPageParams(int seriesId, String seriesCode, int companyId, String companyCode, int position) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("seriesId", String.valueOf(seriesId));
        baseJson.put("seriesIdentifier", seriesCode);
        baseJson.put("companyId", String.valueOf(companyId));
        baseJson.put("companyIdentifier", companyCode);
        baseJson.put("page", String.valueOf(position));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72906");

        return params;
    }

    /**
     * The single book entry is serialised with toString before it is stored, so "list" holds a
     * JSON string containing an array rather than a nested array, and the receiver must parse it
     * twice.
     */
    static HashMap<String, String> buildBookTimeParams(int bookId, String bookIdentifier, int companyId, String companyIdentifier, long ts) throws UnsupportedEncodingException, JSONException {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("bookId", bookId);
        object.put("bookIdentifier", bookIdentifier);
        object.put("companyId", companyId);
        object.put("companyIdentifier", companyIdentifier);
        object.put("time", ts);
        array.put(object);

        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("list", array.toString());

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72934");

        return params;
    }

    /**
     * u_idf comes from the signed-in member's identifier, so this builder needs
     * VVPApplication.instance.member to be set.
     */
    public static HashMap<String, String> buildBookKeyParams(int bookId, String bookCode, String companyCode) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("b_id", String.valueOf(bookId));
        userBaseJson.put("b_idf", bookCode);
        userBaseJson.put("c_idf", companyCode);
        userBaseJson.put("u_idf", VVPApplication.instance.member.identifier);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72936");

        return params;
    }

    /**
     * The long value becomes the "time" string, and id fills the userId key through
     * buildUserJsonById rather than the member's own id.
     */
    static HashMap<String, String> buildTimeParams(long l, int id) throws UnsupportedEncodingException, JSONException {
        JSONObject userPenTabsJson = buildUserJsonById(id);
        userPenTabsJson.put("time", String.valueOf(l));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userPenTabsJson.toString(), "72926");

        return params;
    }

    /**
     * Millisecond fields are turned into whole seconds by integer division, so a timestamp of
     * 86400999 ms is sent as 86400. The blood-type key takes the record's note, and rare-disease
     * flags go through serializeFlags().
     */
    public static HashMap<String, String> buildBabyInfoParams(GrowthRecord syncRecord) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        json.put("userId", syncRecord.id);
        json.put("userStage", syncRecord.type);
        json.put("userDueDate", syncRecord.timestamp / 1000L);
        json.put("userGestationalWeeks", syncRecord.gestationWeeks);
        json.put("babySex", syncRecord.gender);
        json.put("babyBirthday", syncRecord.birthday / 1000L);
        json.put("babyName", syncRecord.name);
        json.put("babyBloodType", syncRecord.note);
        json.put("babyRareDisease", syncRecord.serializeFlags());

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72968");

        return params;
    }

    /**
     * The userId key carries the item's recordType, as in buildGrowthRecordParams, so the two stay
     * in line.
     */
    public static HashMap<String, String> buildGrowthRecordIdParams(GrowthItem syncItem) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        json.put("recordId", syncItem.recordId);
        json.put("userId", syncItem.recordType);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72970");

        return params;
    }

    /**
     * recordId is sent only when isUpdate is true, so a new record goes out without one.
     * updateTime is converted from milliseconds to seconds by integer division.
     */
    public static HashMap<String, String> buildGrowthRecordParams(GrowthItem growthItem, boolean isUpdate) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        if (isUpdate) json.put("recordId", growthItem.recordId);
        json.put("userId", growthItem.recordType);
        json.put("babyWeight", growthItem.weight);
        json.put("babyHeight", growthItem.height);
        json.put("babyHeadCircumference", growthItem.headCircumference);
        json.put("updateTime", growthItem.timestamp / 1000L);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72969");

        return params;
    }

    /**
     * Every order field is copied as held on OrderInfo, with no string conversion.
     * team_buying_status is numeric 1 or 0 here, and a team-buying order forces part_whole_status
     * to 1.
     */
    public static HashMap<String, String> buildPurchaseParams(OrderInfo orderInfo) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();

        json.put("userId", orderInfo.userId);
        json.put("companyId", orderInfo.companyId);
        json.put("itemType", orderInfo.itemType);
        json.put("itemId", orderInfo.itemId);
        json.put("itemPeriodId", orderInfo.itemPeriodId);
        json.put("token", orderInfo.token);
        json.put("appId", orderInfo.appId);

        json.put("c_id", orderInfo.cId);
        json.put("d_id", orderInfo.dId);
        json.put("start_time", orderInfo.startTime);
        json.put("end_time", orderInfo.endTime);

        json.put("distributor_id", orderInfo.distributorId);
        json.put("promotion_id", orderInfo.promotionId);

        json.put("lesson_id", orderInfo.lessonId);
        json.put("part_whole_status", orderInfo.teamBuying ? 1 : orderInfo.partWholeStatus);
        json.put("team_buying_status", orderInfo.teamBuying ? 1 : 0);

        putAuthHeaders(params, json.toString(), "72960");

        return params;
    }

    /**
     * Sends a single "code" value on top of the user base JSON through the member-based headers.
     */
    static HashMap<String, String> buildCodeParams(String s) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("code", s);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72928");

        return params;
    }

    /**
     * Starts from app-only JSON because no user is needed in the body, but putAuthHeaders still
     * reads the member's id and type for X-UID and X-UT.
     */
    static HashMap<String, String> buildAccountActionParams(String userCode, int actionCode) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildAppBaseJson();
        baseJson.put("account", userCode);
        baseJson.put("action", String.valueOf(actionCode));

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72912");

        return params;
    }

    static HashMap<String, String> buildBookItemParams(String bookId, String itemCode, int itemId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        json.put("bookId", bookId);
        json.put("ItemIdentifier", itemCode);
        json.put("ItemId", itemId);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, json.toString(), "72950");

        return params;
    }

    /**
     * The login body is app-only JSON with account, password, token and type. It goes through
     * putTokenHeaders, so it is sent in the X-DT form that is not transformed, and the member must
     * exist for X-UID and X-UT.
     */
    static HashMap<String, String> buildLoginParams(String userCode, String password, int userType, String userLoginToken) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildAppBaseJson();
        json.put("account", userCode);
        json.put("password", password);
        json.put("user_login_token", userLoginToken);
        json.put("user_type", String.valueOf(userType));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, json.toString(), "72920");

        return params;
    }

    /**
     * paysource, true_name and openID are written both as top-level map entries and inside the
     * JSON carried in X-DT. The header keys added afterwards do not clash with these three, so
     * nothing is overwritten.
     */
    public static HashMap<String, String> buildOpenIdParams(String sn, String openId, String trueName) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();
        params.put("paysource", String.valueOf(6));
        params.put("true_name", trueName);
        params.put("openID", openId);

        userBaseJson.put("paysource", String.valueOf(6));
        userBaseJson.put("true_name", trueName);
        userBaseJson.put("openID", openId);

        putAuthHeaders(params, userBaseJson.toString(), "72956");

        return params;
    }

    /**
     * The note fields go only into the map itself, not into the signed JSON, so X-DT carries just
     * the user base JSON.
     */
    public static HashMap<String, String> buildNoteParams(String userId, String bookId, String s, String time) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("b_id", bookId);
        params.put("ranges", s);
        params.put("notetime", time);

        putAuthHeaders(params, userBaseJson.toString(), "72957");

        return params;
    }

    /**
     * catId is sent under the appId key, replacing the appId that buildAppBaseJson put in, because
     * JSONObject.put replaces an existing key.
     */
    public static HashMap<String, String> buildBookPageParams(String bookId, String catId, String categoryId, String page, String size) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();

        userBaseJson.put("bookId", bookId);
        userBaseJson.put("appId", catId);
        userBaseJson.put("categoryId", categoryId);
        userBaseJson.put("pageNum", page);
        userBaseJson.put("pageRecord", size);

        putTokenHeaders(params, userBaseJson.toString(), "72965");

        return params;
    }

    /**
     * companyId is already a String, so String.valueOf leaves it unchanged. appCompanyId comes
     * from the application's own company, while companyId is the caller's and overwrites the base
     * JSON's companyId.
     */
    public static HashMap<String, String> buildBookAppParams(String bookId, String sBookId, String sBookIdentifier, String groupId, String companyId, String companyIdentifier) throws UnsupportedEncodingException, JSONException {

        JSONObject userBaseJson = buildUserBaseJson();

        userBaseJson.put("sBookId", sBookId);
        userBaseJson.put("sBookIdentifier", sBookIdentifier);
        userBaseJson.put("companyId", String.valueOf(companyId));
        userBaseJson.put("companyIdentifier", companyIdentifier);
        userBaseJson.put("appCompanyId", String.valueOf(VVPApplication.instance.appInfo.companyId));
        userBaseJson.put("bookId", bookId);

        userBaseJson.put("groupId", groupId);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72972");

        return params;
    }

    /**
     * Keys follow the code rather than the parameter names: page becomes subId, size becomes
     * searchText, position becomes pageNum, offset becomes pageRecord, size_per_page becomes
     * compId and originCode becomes searchType.
     */
    static HashMap<String, String> buildBookSearchParams(String bookId, String page, String size, String position, String offset, String size_per_page, String originCode) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("subId", page);
        baseJson.put("bookId", bookId);
        baseJson.put("searchText", size);
        baseJson.put("searchType", originCode);
        baseJson.put("pageNum", position);
        baseJson.put("pageRecord", offset);
        baseJson.put("compId", size_per_page);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72962");

        return params;
    }

    /**
     * When the user is signed in, the body includes member fields and the old password; otherwise
     * it is app-only and "old" is left out even if oldPassword is given.
     */
    static HashMap<String, String> buildAccountPasswordParams(String userCode, String oldPassword, String password, boolean looggedIn) throws UnsupportedEncodingException, JSONException {
        JSONObject json;
        if (looggedIn) json = buildUserBaseJson();
        else json = buildAppBaseJson();
        json.put("account", userCode);
        json.put("password", password);

        if (looggedIn) json.put("old", oldPassword);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72917");

        return params;
    }

    /**
     * One entry is made per key of BookKeyMap, in HashMap iteration order, so the array order is
     * not fixed. A book with no entry in BookCompanyCodeMap gets null, which org.json's put treats
     * as removing the key, so c_idf is left out for it.
     */
    static HashMap<String, String> buildBookKeyListParams(HashMap<String, String> BookKeyMap, HashMap<String, String> BookCompanyCodeMap) throws UnsupportedEncodingException, JSONException {
        JSONObject jsb = buildUserBaseJson();
        JSONArray jArray = new JSONArray();
        for (String bkid : BookKeyMap.keySet()) {
            String key = BookKeyMap.get(bkid);
            String companycode = BookCompanyCodeMap.get(bkid);
            JSONObject obj = new JSONObject();
            obj.put("b_id", bkid);
            obj.put("b_idf", key);
            obj.put("c_idf", companycode);
            jArray.put(obj);
        }
        // The array is stored as a string, not a nested array, so the receiver parses book_key_str
        // separately.
        jsb.put("book_key_str", jArray.toString());
        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, jsb.toString(), "72940");

        return params;
    }

    /**
     * Each assignment becomes one object holding userId, assignmentId and its point as
     * assignmentBp. An empty list sends an empty array, and assignmentData is a nested array here,
     * unlike the stringified lists elsewhere.
     */
    public static HashMap<String, String> buildAssignmentParams(List<AssignmentItem> items) throws UnsupportedEncodingException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        JSONObject userBaseJson = buildUserBaseJson();

        JSONArray jsonArray = new JSONArray();
        for (AssignmentItem a : items) {
            JSONObject obj = new JSONObject();
            obj.put("userId", a.userId);
            obj.put("assignmentId", a.assignmentId);
            obj.put("assignmentBp", a.point);
            jsonArray.put(obj);
        }

        userBaseJson.put("assignmentData", jsonArray);

        putAuthHeaders(params, userBaseJson.toString(), "72966");

        return params;
    }

    /**
     * Does not use the header path at all. AS is HashHelper.textMd5 of key, pn, s and cassiopei
     * joined in that order, and a null argument joins as the text "null". DT is the given JSON as
     * a string.
     */
    public static HashMap<String, String> buildSignedDataMap(JSONObject superJson, String key, String pn, String s, String cassiopei) {
        HashMap<String, String> params = new HashMap<>();

        params.put("AS", HashHelper.textMd5(key + pn + s + cassiopei));
        params.put("DT", superJson.toString());

        return params;
    }

    /**
     * Exactly one of two shapes is built. A service gets isService 1, serviceId and serviceType.
     * An item gets isService 0, its resolved type, its id, its identifier and itemTitle. The last
     * pair is chosen through key and value and written after the branch.
     */
    static HashMap<String, String> buildServiceOrItemParams(boolean isService, int serviceId, int serviceType, int packageId, int itemId, String itemIdentifier, String itemTitle, int type) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        String key;
        String value;
        if (isService) {
            json.put("isService", 1);
            json.put("serviceId", String.valueOf(serviceId));
            key = "serviceType";
            value = String.valueOf(serviceType);
        } else {
            // The argument order differs from buildPayParams: here the raw type comes first and
            // packageId second.
            int itemType = StatusChecks.resolveType(type, packageId);
            json.put("isService", 0);
            json.put("itemType", String.valueOf(itemType));
            json.put("itemId", String.valueOf(itemId));
            // String.valueOf turns a null identifier or title into the text "null" rather than
            // dropping the key.
            json.put("itemIdentifier", String.valueOf(itemIdentifier));
            key = "itemTitle";
            value = String.valueOf(itemTitle);
        }

        json.put(key, value);
        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, json.toString(), "72943");

        return params;
    }

    /**
     * nerf is "2" when isCollection is true and "1" otherwise. appCompanyId is the application's
     * own company, next to the caller's companyId.
     */
    static HashMap<String, String> buildSeriesNerfParams(boolean isCollection, int seriesId, String seriesCode, int companyId, String companyCode) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("seriesId", String.valueOf(seriesId));
        userBaseJson.put("seriesIdentifier", seriesCode);
        userBaseJson.put("companyId", String.valueOf(companyId));
        userBaseJson.put("appCompanyId", String.valueOf(VVPApplication.instance.appInfo.companyId));
        userBaseJson.put("companyIdentifier", companyCode);
        userBaseJson.put("nerf", String.valueOf(isCollection ? 2 : 1));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72905");

        return params;
    }

    /**
     * Same nerf rule as buildSeriesNerfParams, with "2" for a collection and "1" otherwise,
     * applied to a book identified by id and identifier.
     */
    static HashMap<String, String> buildBookNerfParams(boolean isCollection, String companyCode, String bookCode, int bookId, int companyId) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("companyId", String.valueOf(companyId));
        userBaseJson.put("companyIdentifier", companyCode);
        userBaseJson.put("appCompanyId", String.valueOf(VVPApplication.instance.appInfo.companyId));
        userBaseJson.put("bookId", String.valueOf(bookId));
        userBaseJson.put("bookIdentifier", bookCode);
        userBaseJson.put("nerf", String.valueOf(isCollection ? 2 : 1));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72904");

        return params;
    }

    // field: 0 birthday, 1 province, 2 sex, 3 nickname, 4 photo (base json only), 5 student number
    private static JSONObject buildUserFieldJson(int field, Object dataObj) throws JSONException {
        // key and value are set by each case that falls through to the shared put below. Cases 3,
        // 4 and 5 can return early, and any field outside 0 to 5 returns null.
        String key;
        String value;
        JSONObject userBaseJson;

        switch (field) {
            case 0:
                Date set = (Date) dataObj;
                // A null Date falls back to the current time, and the value is sent in whole
                // seconds, so 86400500 ms becomes "86400".
                long ts = set != null ? set.getTime() : System.currentTimeMillis();
                value = String.valueOf(ts / 1000);
                userBaseJson = buildUserBaseJson();
                key = "birthday";
                break;
            case 1:
                value = String.valueOf(dataObj);
                userBaseJson = buildUserBaseJson();
                key = "province";
                break;
            case 2:
                value = String.valueOf(dataObj);
                userBaseJson = buildUserBaseJson();
                key = "sex";
                break;
            case 3:
                value = (String) dataObj;
                // A null or empty nickname returns null, so no parameters are set on the request.
                if (TextUtils.isEmpty(value)) return null;
                userBaseJson = buildUserBaseJson();
                key = "nickname";
                break;
            case 4:
                userBaseJson = buildUserBaseJson();
                return userBaseJson;
            case 5:
                value = (String) dataObj;
                // Only null is rejected here; an empty student number is still sent.
                if (value == null) return null;
                userBaseJson = buildUserBaseJson();
                key = "studentNumber";
                break;
            default:
                return null;
        }

        userBaseJson.put(key, value);

        return userBaseJson;
    }

    /**
     * Encodes the bitmap as PNG into memory and stores it under "logo". A null bitmap or a failed
     * encoding leaves the map unchanged, and the failure is sent to ErrorLogger.
     */
    private static void addLogoImage(Bitmap logo, HashMap<String, FilePart> map) {
        if (logo != null) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                logo.compress(Bitmap.CompressFormat.PNG, 100, bos);
                map.put("logo", new FilePart("logo", bos.toByteArray()));
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only acts when the cached head-image file exists; otherwise the request keeps the null files
     * it was built with. If reading fails, the empty map is still set, so the request then carries
     * no file part.
     */
    private static void attachLogoFile(SimpleRequest request) {
        File headImgFile = CacheDirectories.getHeadImgFile();

        if (headImgFile.exists()) {
            HashMap<String, FilePart> files = new HashMap<>();

            BufferedInputStream bis = null;
            ByteArrayOutputStream bos = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(headImgFile));
                bos = new ByteArrayOutputStream();
                int input;
                // Copies one byte at a time, which the BufferedInputStream keeps from turning into
                // one system read per byte.
                while ((input = bis.read()) != -1) {
                    bos.write(input);
                }
                byte[] textByte = bos.toByteArray();

                files.put("logo", new FilePart("logo", textByte));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            request.setFiles(files);
        }
    }

    private static void putParam(Map<String, String> params, String key, String value) {
        params.put(key, value);
    }

    /**
     * Uses the DemoTool socialEMissFortune and socialEAshe values as the at and ct pair, as
     * opposed to the fixed Sivir and Lux pair used by putSivirHeaders.
     */
    private static void putDefaultHeaders(Map<String, String> params, String uid, String ut, String dt, String f) throws UnsupportedEncodingException {
        String at = DemoTool.socialEMissFortune();
        String ct = DemoTool.socialEAshe();
        putSignedHeaders(params, uid, ut, at, ct, dt, f);
    }

    /**
     * Writes every X-* entry into the caller's map. X-NO has to be worked out before X-AS and
     * X-DT, because both of those signatures take it as input.
     */
    private static void putSignedHeaders(Map<String, String> params, String uid, String ut, String at, String ct, String dt, String f) throws UnsupportedEncodingException {
        // One timestamp feeds X-TS, X-TZ and all three signatures, so they all agree on the same
        // instant.
        long timestamp = System.currentTimeMillis();
        String timeStr = longToString(timestamp);
        // The same literal appears in buildAppBaseJson and buildDeviceJson, so the appId in the
        // body always matches X-APPID.
        String appId = String.valueOf(1524710833);

        putParam(params, "X-APPID", appId);
        putParam(params, "X-UID", uid);
        putParam(params, "X-UT", ut);
        putParam(params, "X-VER", DemoTool.socialETeemo());
        putParam(params, "X-OS", "2");
        putParam(params, "X-MK", VVPApplication.instance.marketId);
        putParam(params, "X-TS", timeStr);
        putParam(params, "X-TZ", zoneFormat.format(new Date(timestamp)));
        putParam(params, "X-TK", VVPApplication.instance.appInfo.token);
        putParam(params, "X-AT", at);
        putParam(params, "X-CT", ct);
        // Post-increment sends the current sequence and stores the next one. A requestSeq of 5
        // sends X-SEQ "5" and saves 6 through AppPrefs, so the counter keeps rising across
        // restarts.
        putParam(params, "X-SEQ", String.valueOf(VVPApplication.instance.requestSeq++));
        AppPrefs.saveSeq(VVPApplication.instance.requestSeq);
        putParam(params, "X-F", f);

        String no;
        // X-NO is "-1" only for the exact Sivir and Lux pair, which putSivirHeaders supplies. Any
        // other pair gets a fresh buildRandomSignature value, which differs on every call because
        // it includes a random UUID.
        if (at.equals(DemoTool.socialESivir()) && ct.equals(DemoTool.socialELux()))
            no = "-1";
        else
            no = buildRandomSignature(timeStr, appId, uid);
        putParam(params, "X-NO", no);
        // X-AS is empty whenever at is the Sivir value. Otherwise it is buildCassiopeiaSignature
        // over the same X-NO, time, appId and uid.
        putParam(params, "X-AS", at.equals(DemoTool.socialESivir()) ? "" : buildCassiopeiaSignature(no, timeStr, appId, uid));
        // The body is encrypted unless the plain content type is used
        if (!ct.equals(DemoTool.socialELux())) {
            // Passes buildSignature's result and the JSON body to DemoTool.socialECaitlyn, then
            // URL-encodes the result as UTF-8 so it can travel as a map value.
            putParam(params, "X-DT", URLEncoder.encode(DemoTool.socialECaitlyn(buildSignature(no, timeStr, appId, uid), dt), "UTF-8"));
        } else
            putParam(params, "X-DT", dt);
    }

    static String buildSignature(String no, String timeStr, String appId, String uid) {
        // Element order is part of the signature: token, X-NO, the socialEQuinn value, timestamp,
        // appId, uid, version, OS "2" and market id. Reordering or adding an element changes the
        // result.
        return DemoTool.socialESona(new String[]{
                VVPApplication.instance.appInfo.token,
                no,
                DemoTool.socialEQuinn(),
                timeStr,
                appId,
                uid,
                DemoTool.socialETeemo(),
                "2",
                VVPApplication.instance.marketId
        });
    }

    /**
     * Fixes at and ct to the socialESivir and socialELux values. Every putTokenHeaders call
     * therefore gets X-NO "-1", an empty X-AS and the body unchanged in X-DT, provided those
     * DemoTool calls return the same strings on each call.
     */
    private static void putSivirHeaders(Map<String, String> params, String uid, String ut, String dt, String f) throws UnsupportedEncodingException {
        String at = DemoTool.socialESivir();
        String ct = DemoTool.socialELux();
        putSignedHeaders(params, uid, ut, at, ct, dt, f);
    }

    private static String buildRandomSignature(String timeStr, String appId, String uid) {
        // The random UUID in second place is what makes X-NO unique per request, even for two
        // calls within the same millisecond.
        return DemoTool.socialESona(new String[]{
                VVPApplication.instance.appInfo.token,
                UUID.randomUUID().toString(),
                timeStr,
                appId,
                uid,
                DemoTool.socialETeemo(),
                "2",
                VVPApplication.instance.marketId
        });
    }

    private static String buildCassiopeiaSignature(String no, String timeStr, String appId, String uid) {
        // Differs from buildSignature in using the socialECassiopeia value in place of the app
        // token and socialEVayne in place of socialEQuinn, with the same order for the rest.
        return DemoTool.socialESona(new String[]{
                DemoTool.socialECassiopeia(VVPApplication.instance),
                no,
                DemoTool.socialEVayne(),
                timeStr,
                appId,
                uid,
                DemoTool.socialETeemo(),
                "2",
                VVPApplication.instance.marketId
        });
    }

    /**
     * A user base JSON with no extra fields, sent through the member-based headers.
     */
    public static HashMap<String, String> buildUserStateParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72967");

        return params;
    }

    /**
     * lth is always sent as "-1" next to the book id.
     */
    public static HashMap<String, String> buildBookLthParams(int bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();

        json.put("bookId", String.valueOf(bookId));
        json.put("lth", "-1");

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, json.toString(), "72974");

        return params;
    }

    /**
     * All three integers are sent as strings, with the first argument under newsId, the second
     * under service_type and the third under action_type.
     */
    static HashMap<String, String> buildNewsActionParams(int propertyId, int message, int id) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();

        json.put("newsId", String.valueOf(propertyId));
        json.put("service_type", String.valueOf(message));
        json.put("action_type", String.valueOf(id));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, json.toString(), "72933");

        return params;
    }

    /**
     * bookId is converted to a string, while both identifiers are sent as given.
     */
    static HashMap<String, String> buildBookIdentifierParams(int bookId, String bookIdentifier, String companyIdentifier) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("companyIdentifier", companyIdentifier);
        userBaseJson.put("bookIdentifier", bookIdentifier);
        userBaseJson.put("bookId", String.valueOf(bookId));

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72935");

        return params;
    }

    /**
     * Only the order number is taken from OrderInfo; the rest of the body is the current user's
     * base JSON.
     */
    public static HashMap<String, String> buildOrderNoParams(OrderInfo orderInfo) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();

        json.put("orderNo", orderInfo.orderNo);
        putAuthHeaders(params, json.toString(), "72961");

        return params;
    }

    /**
     * data is stored as one string value, so any JSON inside it arrives escaped within X-DT.
     */
    public static HashMap<String, String> buildItemDataParams(String data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        json.put("itemData", data);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72971");

        return params;
    }

    /**
     * time is always "0". relId goes out as relOtherAppId, and pageId is sent as given.
     */
    static HashMap<String, String> buildPageRelParams(String pageId, int relId) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();

        userBaseJson.put("time", "0");
        userBaseJson.put("pageId", pageId);
        userBaseJson.put("relOtherAppId", String.valueOf(relId));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72903");

        return params;
    }

    public static HashMap<String, String> buildBookChannelParams(String bookId, String channelId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();
        json.put("bookId", bookId);
        json.put("channelId", channelId);
        putTokenHeaders(params, json.toString(), "72964");

        return params;
    }

    /**
     * A null student number is sent as "", so the key is always present.
     */
    public static HashMap<String, String> buildGroupStudentParams(String groupId, String userId, String sn) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();
        json.put("groupId", groupId);
        json.put("userId", userId);
        json.put("studentNumber", sn == null ? "" : sn);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, json.toString(), "72963");

        return params;
    }

    /**
     * As in buildBookSearchParams, keys follow the code: size becomes length, position becomes
     * groupId, offset becomes groupIdentifier and size_per_page becomes resultSearchKw.
     */
    static HashMap<String, String> buildBookSearchKwParams(String bookId, String page, String size, String position, String offset, String size_per_page) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("bookId", bookId);
        baseJson.put("page", page);
        baseJson.put("length", size);
        baseJson.put("groupId", position);
        baseJson.put("groupIdentifier", offset);
        baseJson.put("resultSearchKw", size_per_page);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72951");

        return params;
    }

    /**
     * Same pattern as buildBookKeyListParams with series keys s_id and s_idf. A series missing
     * from SeriesCompanyCodeMap has c_idf left out, and the array is sent as a string under
     * series_key_str.
     */
    static HashMap<String, String> buildSeriesKeyParams(HashMap<String, String> SeriesKeyMap, HashMap<String, String> SeriesCompanyCodeMap) throws UnsupportedEncodingException, JSONException {
        JSONObject jsb = buildUserBaseJson();
        JSONArray jArray = new JSONArray();
        for (String bkid : SeriesKeyMap.keySet()) {
            String key = SeriesKeyMap.get(bkid);
            String companycode = SeriesCompanyCodeMap.get(bkid);
            JSONObject obj = new JSONObject();
            obj.put("s_id", bkid);
            obj.put("s_idf", key);
            obj.put("c_idf", companycode);
            jArray.put(obj);
        }
        jsb.put("series_key_str", jArray.toString());
        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, jsb.toString(), "72941");

        return params;
    }

    /**
     * Reads VVPApplication.instance.member directly, so the member must be non-null. Its id and
     * type become X-UID and X-UT for the DemoTool-chosen at and ct pair.
     */
    private static void putAuthHeaders(Map<String, String> params, String dt, String f) throws UnsupportedEncodingException {
        String userId = String.valueOf(VVPApplication.instance.member.id);
        String userType = String.valueOf(VVPApplication.instance.member.type);

        putDefaultHeaders(params, userId, userType, dt, f);
    }

    /**
     * Same member reads as putAuthHeaders, but the request goes through the fixed Sivir and Lux
     * pair.
     */
    private static void putTokenHeaders(Map<String, String> params, String dt, String f) throws UnsupportedEncodingException {
        String userId = String.valueOf(VVPApplication.instance.member.id);
        String userType = String.valueOf(VVPApplication.instance.member.type);

        putSivirHeaders(params, userId, userType, dt, f);
    }

    public static HashMap<String, String> buildUserTokenParams() throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72977");

        return params;
    }

    /**
     * The body is the plain user base JSON; the only thing that sets it apart is the X-F value.
     */
    static HashMap<String, String> buildUserParams(int id) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72909");

        return params;
    }

    /**
     * The series value is sent as given under a single "series" key.
     */
    static HashMap<String, String> buildSeriesParams(String series) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("series", series);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72911");

        return params;
    }

    /**
     * companyId from the argument overwrites the application's companyId already in the base JSON.
     */
    static HashMap<String, String> buildKeywordSearchParams(String keyword, int companyId) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("keyword", keyword);
        userBaseJson.put("companyId", String.valueOf(companyId));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72910");

        return params;
    }

    /**
     * Both identifiers are sent as given strings.
     */
    static HashMap<String, String> buildPageBookParams(String pageId, String bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        userBaseJson.put("pageId", pageId);
        userBaseJson.put("bookId", bookId);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72947");

        return params;
    }

    /**
     * Unlike buildBookSearchParams, each argument goes to the key of the same name.
     */
    static HashMap<String, String> buildBookTextSearchParams(String bookId, String subId, String searchText, String pageNum, String pageRecord, String compId) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("subId", subId);
        baseJson.put("bookId", bookId);
        baseJson.put("searchText", searchText);
        baseJson.put("pageNum", pageNum);
        baseJson.put("pageRecord", pageRecord);
        baseJson.put("compId", compId);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72949");

        return params;
    }

    static HashMap<String, String> buildUserCheckParams() throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72931");

        return params;
    }

    /**
     * Combines the app token, the socialEQuinn value, the caller's data and "2" in that order
     * through DemoTool.socialESona. It touches no header map and no sequence counter.
     */
    public static String buildQuinnSignature(String data) {
        String signature = DemoTool.socialESona(new String[]{VVPApplication.instance.appInfo.token,
                DemoTool.socialEQuinn(),
                data,
                "2"});
        return signature;
    }

    /**
     * Sends the provider id as a string. buildMediaParams uses the same X-F value but goes through
     * putTokenHeaders.
     */
    static HashMap<String, String> buildMediaProviderParams(int providerId) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("mediaProviderId", String.valueOf(providerId));

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72944");

        return params;
    }

    /**
     * The QR id is sent as given under qr_id.
     */
    public static HashMap<String, String> buildQrParams(String qrId) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();
        baseJson.put("qr_id", qrId);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72954");

        return params;
    }

    /**
     * formClass replaces the base appId key and page fills bookId, following the code rather than
     * the parameter names.
     */
    static HashMap<String, String> buildAppBookParams(String formClass, String page) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();

        baseJson.put("appId", formClass);
        baseJson.put("bookId", page);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72953");

        return params;
    }

    static HashMap<String, String> buildUserHeaderParams() throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72925");

        return params;
    }

    /**
     * Same X-F value as buildMediaProviderParams, but the token header path and no provider id.
     */
    static HashMap<String, String> buildMediaParams() throws UnsupportedEncodingException, JSONException {
        JSONObject objecto = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, objecto.toString(), "72944");

        return params;
    }

    static HashMap<String, String> buildUserMapParams() throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72946");

        return params;
    }

    /**
     * packageId fills the userId key through buildUserJsonById, with the member's identifier and
     * type beside it.
     */
    static HashMap<String, String> buildServiceUserParams(int packageId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserJsonById(packageId);

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, json.toString(), "72929");

        return params;
    }

    /**
     * The body is app-only, but putAuthHeaders still needs a non-null member for X-UID and X-UT.
     */
    static HashMap<String, String> buildAccountPasswordCodeParams(String userCode, String password) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildAppBaseJson();
        baseJson.put("account", userCode);
        baseJson.put("password", password);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72915");

        return params;
    }

    /**
     * The message id is sent as a string under message_id.
     */
    static HashMap<String, String> buildMessageParams(int messageId) throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();

        userBaseJson.put("message_id", String.valueOf(messageId));

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72927");

        return params;
    }

    /**
     * Same body as buildAccountPasswordCodeParams; only the X-F value sets them apart.
     */
    static HashMap<String, String> buildAccountLoginParams(String userCode, String password) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildAppBaseJson();
        json.put("account", userCode);
        json.put("password", password);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72914");

        return params;
    }

    /**
     * Sends "-1" for both uid and user type and never reads the member, so this and
     * buildDeviceParams can run before anyone signs in.
     */
    static HashMap<String, String> buildNoArgsParams() throws UnsupportedEncodingException, JSONException {
        JSONObject superJson = buildAppBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putDefaultHeaders(params, "-1", "-1", superJson.toString(), "72902");

        return params;
    }

    /**
     * Like buildNoArgsParams, this uses "-1" for uid and user type, with the device JSON as its
     * body.
     */
    static HashMap<String, String> buildDeviceParams(String deviceToken, String oldToken) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildDeviceJson(deviceToken, oldToken);

        HashMap<String, String> params = new HashMap<>();
        putDefaultHeaders(params, "-1", "-1", json.toString(), "72901");

        return params;
    }

    /**
     * Plain user base JSON through the member-based headers.
     */
    static HashMap<String, String> buildPingParams() throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72919");

        return params;
    }

    /**
     * Plain user base JSON, set apart from buildPingParams only by its X-F value.
     */
    static HashMap<String, String> buildUserPingParams() throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();
        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, userBaseJson.toString(), "72916");

        return params;
    }

    /**
     * The second argument is sent under "code" despite its parameter name.
     */
    static HashMap<String, String> buildAccountCodeParams(String userCode, String password) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildAppBaseJson();

        baseJson.put("account", userCode);
        baseJson.put("code", password);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72913");

        return params;
    }

    /**
     * Plain user base JSON; the X-F value alone tells the request apart.
     */
    public static HashMap<String, String> buildLogoutParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, json.toString(), "72955");

        return params;
    }

    /**
     * Unlike buildAccountCodeParams, this body includes the signed-in member's fields.
     */
    static HashMap<String, String> buildAccountCodeVerifyParams(String userCode, String verfiyCode) throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildUserBaseJson();

        baseJson.put("account", userCode);
        baseJson.put("code", verfiyCode);

        HashMap<String, String> params = new HashMap<>();
        putAuthHeaders(params, baseJson.toString(), "72952");

        return params;
    }

    /**
     * App-only body with no member fields, yet putTokenHeaders still reads the member for X-UID
     * and X-UT.
     */
    public static HashMap<String, String> buildAnonParams() throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildAppBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, baseJson.toString(), "72959");

        return params;
    }

    /**
     * Standalone device JSON without the app base fields. osEdition and deviceModel both take the
     * same deviceModel value, and the OS is fixed at "2" as in the X-OS header.
     */
    private static JSONObject buildDeviceJson(String deviceToken, String oldToken) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("token", deviceToken);
        json.put("os", "2");
        json.put("osEdition", VVPApplication.instance.appInfo.deviceModel);
        String deviceType;
        // deviceType is "2" on a pad and "1" otherwise, as ScreenUtils decides.
        if (ScreenUtils.isPad()) {
            deviceType = "2";
        } else {
            deviceType = "1";
        }
        json.put("deviceType", deviceType);
        json.put("deviceModel", VVPApplication.instance.appInfo.deviceModel);
        String screenSize = String.valueOf(ScreenUtils.getScreenDiagonalInches());
        json.put("screenSize", screenSize);
        json.put("market", VVPApplication.instance.marketId);
        json.put("appId", String.valueOf(1524710833));

        // The old token is blanked whenever AppPrefs.isNotVersion22() returns true, so it is only
        // sent when that check is false.
        String value = AppPrefs.isNotVersion22() ? "" : oldToken;
        json.put("oldToken", value);
        json.put("v", DemoTool.socialETeemo());

        return json;
    }

    public static HashMap<String, String> buildUserBookParams() throws UnsupportedEncodingException, JSONException {
        JSONObject userBaseJson = buildUserBaseJson();

        HashMap<String, String> params = new HashMap<>();
        putTokenHeaders(params, userBaseJson.toString(), "72976");

        return params;
    }

    /**
     * Like buildUserBaseJson, except that userId is the caller's value. With no member set, no
     * user keys are added at all, not even the given id.
     */
    private static JSONObject buildUserJsonById(int userId) throws JSONException {
        JSONObject baseJson = buildAppBaseJson();

        if (VVPApplication.instance.member != null) {
            baseJson.put("userId", String.valueOf(userId));
            baseJson.put("userIdentifier", VVPApplication.instance.member.identifier);
            baseJson.put("userType", String.valueOf(VVPApplication.instance.member.type));
        }

        return baseJson;
    }

    /**
     * The common root of every body except the device JSON. Numeric ids are turned into strings,
     * and the market and version values match the X-MK and X-VER headers.
     */
    private static JSONObject buildAppBaseJson() throws JSONException {
        JSONObject baseJson = new JSONObject();
        baseJson.put("token", VVPApplication.instance.appInfo.token);
        baseJson.put("companyId", String.valueOf(VVPApplication.instance.appInfo.companyId));
        baseJson.put("companyIdentifier", VVPApplication.instance.appInfo.companyIdentifier);
        baseJson.put("appId", String.valueOf(1524710833));
        baseJson.put("appIdentifier", VVPApplication.instance.appInfo.appIdentifier);
        baseJson.put("marketId", VVPApplication.instance.marketId);
        baseJson.put("v", DemoTool.socialETeemo());

        // Refreshes distribution data on every call, so distributor and promotion ids are added
        // only while the distributor is valid and are left out otherwise.
        VVPApplication.instance.loadDistributionInfo();
        if (VVPApplication.instance.distributor.isValid()) {
            baseJson.put("distributor_id", VVPApplication.instance.distributor.distributorId);
            baseJson.put("promotion_id", VVPApplication.instance.distributor.promotionId);
        }


        return baseJson;
    }

    private static JSONObject buildUserBaseJson() throws JSONException {
        JSONObject baseJson = buildAppBaseJson();
        Member member = VVPApplication.instance.member;
        // With no signed-in member the result is just the app base JSON, but the header helpers
        // that follow still read the member.
        if (member != null) {
            baseJson.put("userId", String.valueOf(member.id));
            baseJson.put("userIdentifier", VVPApplication.instance.member.identifier);
            baseJson.put("userType", String.valueOf(VVPApplication.instance.member.type));
        }

        return baseJson;
    }
}
