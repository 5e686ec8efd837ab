package com.bravano.vvportal.api;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.catalog.BookCatalog;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.download.store.DownloadInfoStore;
import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.bean.TextBlock;
import com.bravano.vvportal.microlib.bean.ViewStyle;
import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookDetail;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.recharge.RechargeOrder;
import com.bravano.vvportal.util.StatusChecks;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses API JSON responses, stores parts of them in the local database and returns model objects.
 */
public final class ApiResponseParser {

    public static OrderInfo buildPayOrder(BookshelfAccessor bookshelfAccessor, String orderUrl, int itemId, String itemIdentifier, int type, int companyId, String companyIdentifier, int source, PeriodGoods pg, String cover, String author, String publisher, String type2, int number, Map<String, String> params, String payWay, int version, boolean isFromBuyBook) throws IOException {
        JSONObject jObject;
        int code;
        if (VVPApplication.instance.member != null) {
            String result = requestService(params, orderUrl);
            jObject = parseJson(result);
            code = handleStatusCode(bookshelfAccessor, jObject, true, false);
            if (code == 1 || code == 4005) {
                if (itemId == -1 || type == -1) {
                    itemId = jObject.optInt("itemId");
                    type = jObject.optInt("itemType");
                    companyId = jObject.optInt("companyId");
                }

                int bookPayStatus = jObject.optInt("payed") != 2 && code != 4005 ? 0 : 2;
                double totalPrice = jObject.optDouble("totalPrice", -1);
                double curPrice = jObject.optDouble("price", -1);
                double payWallet = jObject.optDouble("payWallet", -1);
                String orderNo = jObject.optString("orderNo");
                long buyTime = jObject.optLong(code == 4005 ? "buy_time" : "timeStamp", -1);
                int curPayWayAlipay = jObject.optInt("payMethod", -1);
                String partner = jObject.optString("partnerId");
                String noSign = jObject.optString("signStr");
                String key = jObject.optString("paramStr");
                String product = jObject.optString("subject");
                String remark = jObject.optString("body");
                String ali_notifyURL = jObject.optString("service");
                String input_charset = jObject.optString("charset");
                String ali_sign = jObject.optString("signType");
                String callURLAlipay = jObject.optString("notifyUrl");
                String payment_type = jObject.optString("paymentType");
                String urlSeller = jObject.optString("sellerId");
                String order_it_b_pay = jObject.optString("itBPay");
                String wx_noncestr = jObject.optString("noncestr");
                String wx_prepayid = jObject.optString("prepayId");
                String wx_packageValue = jObject.optString("packageStr");
                int thirdPayParty = jObject.optInt("payWay", 1);
                String userId = jObject.optString("userId");
                String companyIdStr = jObject.optString("companyId");
                String itemTypeStr = jObject.optString("itemType");
                String bookIdStr = jObject.optString("itemId");
                String goodsTypeIdStr = jObject.optString("itemPeriodId");
                String token = jObject.optString("token");
                String appId = jObject.optString("appId");
                String cId = jObject.optString("c_id");
                String dId = jObject.optString("d_id");
                String startTime = jObject.optString("start_time");
                String endTime = jObject.optString("end_time");
                String distributorId = jObject.optString("distributor_id");
                String promotionId = jObject.optString("promotion_id");

                return new OrderInfo(itemId, itemIdentifier, type, companyId, companyIdentifier, source, pg, cover, author, publisher, type2, number,
                        bookPayStatus, totalPrice, orderNo, buyTime, 0L, 0L,
                        curPayWayAlipay, partner, noSign, product, remark, ali_notifyURL, input_charset, ali_sign,
                        callURLAlipay, payment_type, urlSeller, order_it_b_pay, wx_noncestr, wx_prepayid, wx_packageValue,
                        key, thirdPayParty, userId, companyIdStr, itemTypeStr, bookIdStr, goodsTypeIdStr, token, appId, cId, dId,
                        startTime, endTime, distributorId, promotionId, curPrice, payWallet, payWay, version, isFromBuyBook);
            }
        }

        return null;
    }

    public static OrderInfo buildRechargeOrder(BookshelfAccessor bookshelfAccessor, String rechargeUrl, Map<String, String> params, RechargeOrder order) throws IOException {
        String identifier = order.identifier;
        VVPApplication app = VVPApplication.instance;
        BookDetail b = app.bookDetail;
        return buildPayOrder(bookshelfAccessor, rechargeUrl, -1, identifier, 99, b.categoryId, b.title, app.member.type, null, null, null, null, null, -1, params, "", 1, false);
    }

    private static Order buildBuyItem(BookshelfAccessor bookshelfAccessor, JSONObject jsonObject, int itemBuyFromType, boolean isCheckCompanyId) {
        int item_buy_company_id = jsonObject.optInt("item_buy_company_id");
        if (isCheckCompanyId && item_buy_company_id != VVPApplication.instance.bookDetail.categoryId) {
            return null;
        }
        String item_identifier = jsonObject.optString("item_identifier");
        int item_company_id = jsonObject.optInt("item_company_id");
        String item_company_identifier = jsonObject.optString("item_company_identifier");
        int item_id = jsonObject.optInt("item_id");
        int item_type = jsonObject.optInt("item_type");
        item_type = StatusChecks.toDisplayType(item_type);
        String item_name = jsonObject.optString("item_name");
        String item_cover = jsonObject.optString("item_cover");
        String item_author = jsonObject.optString("item_author");
        String item_category = jsonObject.optString("item_category");
        long item_buy_time = jsonObject.optLong("item_buy_time", -1);
        int item_buy_period_id = jsonObject.optInt("item_buy_period_id");

        int item_is_active = jsonObject.optInt("item_is_active");
        int item_valid_status = jsonObject.optInt("item_valid_status");
        int item_valid_period = jsonObject.optInt("item_valid_period");
        long item_valid_start = jsonObject.optLong("item_valid_start", -1);
        long item_valid_end = jsonObject.optLong("item_valid_end", -1);
        long item_buy_period_start = jsonObject.optLong("item_buy_period_start", -1);
        long item_buy_period = jsonObject.optLong("item_buy_period", -1);

        int item_book_type = jsonObject.optInt("item_book_type");

        int buy_app_id = jsonObject.optInt("buy_app_id");
        int item_buy_part_whole_status = jsonObject.optInt("item_buy_part_whole_status", 1);
        double item_buy_free_price = jsonObject.optDouble("item_buy_price");

        JSONObject itemBuyPartJson = jsonObject.optJSONObject("item_buy_part_param");
        String lessonId;
        if (itemBuyPartJson != null) {
            lessonId = itemBuyPartJson.optString("lesson_id");
        } else {
            lessonId = "";
        }

        int buy_team_buying_status = jsonObject.optInt("buy_team_buying_status", 0);
        int buy_team_status = jsonObject.optInt("buy_team_status", 2);
        JSONObject teamBuyingParam = jsonObject.optJSONObject("buy_team_buying_param");
        double team_buying_price = -1;
        int team_buying_times = -1;
        int team_buying_total = -1;
        long team_end = -1;
        int team_id = -1;
        int team_cnt = -1;
        if (teamBuyingParam != null) {
            team_buying_price = teamBuyingParam.optDouble("team_buying_price");
            team_buying_times = teamBuyingParam.optInt("team_buying_times");
            team_buying_total = teamBuyingParam.optInt("team_buying_total");
            team_end = teamBuyingParam.optLong("team_end");
            team_id = teamBuyingParam.optInt("team_id");
            team_cnt = teamBuyingParam.optInt("team_cnt");
        }

        // construct pgs
        PeriodGoods pgs = new PeriodGoods(item_buy_period_id, item_id, item_type, item_valid_status, item_valid_period,
                item_valid_start, item_valid_end, item_is_active, item_buy_time,
                item_buy_period_start, item_buy_period);

        BuyRecordManager.getInstance().savePeriodGoods(bookshelfAccessor, new ContentValues(), pgs);

        boolean isBuy = BookCatalog.isBought(item_buy_time, item_buy_period_start, item_buy_period, team_end,
                buy_team_status, buy_team_buying_status);

        return new Order(item_id, item_identifier, item_company_id, item_company_identifier,
                item_buy_company_id, item_type, itemBuyFromType, item_book_type, item_name,
                0, item_cover, item_author, item_category, 0, null, item_buy_time,
                item_buy_period_start, item_buy_period, pgs, isBuy, buy_app_id, lessonId,
                item_buy_part_whole_status, item_buy_free_price, buy_team_buying_status,
                buy_team_status, team_buying_price, team_buying_times, team_buying_total, team_end, team_id, team_cnt);
    }

    private static Series parseSeries(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, JSONObject jsonObject) throws JSONException {
        return parseSeries(bookshelfAccessor, viewerAccessor, jsonObject, true, 1524710833);
    }

    private static Series parseSeries(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, JSONObject jsonObject, boolean isNeedUpdateTypeCache, int seriesStyle) throws JSONException  {
        int seriesId = jsonObject.optInt("series_id");
        String seriesIdentifier = jsonObject.optString("series_identifier");
        int companyId = jsonObject.optInt("company_id");
        String companyIdentifier = jsonObject.optString("company_identifier");
        String seriesName = jsonObject.optString("series_name");
        int seriesTypeId = jsonObject.optInt("series_type_id");
        String seriesShortName = jsonObject.optString("series_short_name");
        String coverUrl = jsonObject.optString(ScreenUtils.isPad() ? "series_cover_pad_x_url" : "series_cover_pad_y_url");
        String thumhmailUrl = jsonObject.optString("series_thumhmail_url");
        int seriesUse = jsonObject.optInt("series_use");
        double seriesRealPrice = jsonObject.optDouble("series_real_price");
        double seriesBasePrice = jsonObject.optDouble("series_base_price");
        String seriesUrl = jsonObject.optString("series_url");
        String seriesChannelCoverUnit = jsonObject.optString("channel_cover_url");
        String bookAll = jsonObject.optString("book_all");
        long seriesUpdateTime = jsonObject.optLong("series_update_time");
        String seriesIntro = jsonObject.optString("series_intr");
        int seriesWebPageId = jsonObject.optInt("series_page_id");

        /* parse period goods */
        JSONArray jSeriesGoodsList = jsonObject.optJSONArray("period_e_book");
        int displayType = jsonObject.optInt("series_book_type");

        // parse book list
        JSONArray jsonArrayBooks = jsonObject.optJSONArray("book");
        ArrayList<Book2> books = parseAndSaveItems(bookshelfAccessor, viewerAccessor, jsonArrayBooks, isNeedUpdateTypeCache);

        // parse web list
        JSONArray jsonArrayWeb = jsonObject.optJSONArray("web");
        // without a web list, the book list is used
        if (jsonArrayWeb == null)
            jsonArrayWeb = jsonArrayBooks;
        ArrayList<Annotation> annotations = parseWebItems(bookshelfAccessor, jsonArrayWeb);

        // parse period goods list
        ArrayList<PeriodGoods> pgsList = parseGoodsList(bookshelfAccessor, jSeriesGoodsList);
        // fill in period goods whose pay status is still unset
        for (PeriodGoods pg : pgsList) {
            if (pg.payStatus == Integer.MIN_VALUE) {
                BuyRecordManager.getInstance().loadTeamBuyInfo(bookshelfAccessor, pg);
                BookCatalog.initPayStatus(pg);
            }
        }

        // main periodGoods
        PeriodGoods mainPg = BookCatalog.findMainPeriod(pgsList);
        // tag status
        Pair tagsPair = BookCatalog.collectTags(pgsList);
        boolean hasTickerTag = (Boolean) tagsPair.first;
        double curPrice = mainPg == null ? seriesRealPrice : mainPg.curPrice;
        double oriPrice = mainPg == null ? seriesBasePrice : mainPg.oriPrice;

        Series series = new Series(seriesId, seriesIdentifier, companyId, companyIdentifier, seriesName, seriesTypeId,
                coverUrl, thumhmailUrl, seriesUse, curPrice, oriPrice,
                seriesUrl, seriesChannelCoverUnit, bookAll, books, 0, null,
                0, 0, seriesUpdateTime, seriesIntro,
                seriesWebPageId, annotations, pgsList, hasTickerTag, seriesShortName, seriesStyle, displayType);
        series.bookTags = (Set) tagsPair.second;
        series.mainPeriod = mainPg;

        return series;
    }

    private static ChannelGroup parseChannelGroup(JSONObject jsonObject, JSONObject jsonObjectContent, int webPageId, String serverUrl) {
        int group_id = jsonObject.optInt("group_id");
        String group_identify = jsonObject.optString("group_identify");
        int library_id = jsonObject.optInt("library_id");
        String group_name = jsonObject.optString("group_name");
        String group_description = jsonObject.optString("group_description");
        int group_online = jsonObject.optInt("group_online");
        int group_deleted = jsonObject.optInt("group_deleted");
        long create_time = jsonObject.optLong("create_time");
        long update_time = jsonObject.optLong("update_time");
        int group_filter_type = jsonObject.optInt("group_filter_type");
        String group_param = jsonObject.optString("group_param");
        String group_cover_url = jsonObject.optString("group_cover_url");
        String group_cover_pad_x_url = jsonObject.optString("group_cover_pad_x_url");
        String group_cover_pad_y_url = jsonObject.optString("group_cover_pad_y_url");
        int company_id = jsonObject.optInt("company_id");
        int channel_id = jsonObject.optInt("channel_id");
        int group_order = jsonObject.optInt("group_order");
        String channel_cover_url = jsonObject.optString("channel_cover_url", null);
        String group_intr1 = jsonObject.optString("group_intr1", null);
        String group_intr2 = jsonObject.optString("group_intr2", null);
        List libraryList = null;
        if (jsonObjectContent != null) {
            JSONArray libraryArray = jsonObjectContent.optJSONArray("item");
            libraryList = parseAndSaveMicrolibs(libraryArray, 0, webPageId
                    , serverUrl, true, null, 0);
        }

        return new ChannelGroup(group_id, group_identify, library_id, group_name, group_description,
                group_online, group_deleted, create_time, update_time, group_filter_type,
                group_param, group_cover_url, group_cover_pad_x_url, group_cover_pad_y_url,
                company_id, channel_id, group_order, channel_cover_url, group_intr1, group_intr2, libraryList);
    }

    private static MicroLibDetail parseLibraryItem(int webPageId, JSONObject jsonObject) {
        int item_id = jsonObject.optInt("item_id", -1);
        String item_identify = jsonObject.optString("item_identify");
        int item_number = jsonObject.optInt("item_number", -1);
        String item_name = jsonObject.optString("item_name");
        String item_description = jsonObject.optString("item_description");
        int library_id = jsonObject.optInt("library_id", -1);
        int sublib_id = jsonObject.optInt("sublib_id", -1);
        int item_online = jsonObject.optInt("item_online", -1);
        int item_deleted = jsonObject.optInt("item_deleted", -1);
        long create_time = jsonObject.optLong("create_time");
        long update_time = jsonObject.optLong("update_time");
        int company_id = jsonObject.optInt("company_id", -1);
        int group_id = jsonObject.optInt("group_id", -1);
        int rel_type = jsonObject.optInt("rel_type", -1);
        int rel_order = jsonObject.optInt("rel_order", -1);

        JSONArray itemIntrArray = jsonObject.optJSONArray("item_intr");
        JSONArray mixWordHeadArray = jsonObject.optJSONArray("mix_word_head");
        JSONArray mixHistoryArray = jsonObject.optJSONArray("mix_history");

        JSONObject mixConf = jsonObject.optJSONObject("mix_conf");
        String signIdf = jsonObject.optString("sign_idf");

        ViewStyle intrStyle = null;
        ViewStyle wordHeadStyle = null;
        ViewStyle historyStyle = null;
        if (mixConf != null) {
            JSONObject confIntr = mixConf.optJSONObject("intr");
            JSONObject confWordHead = mixConf.optJSONObject("word_head");
            JSONObject confHistory = mixConf.optJSONObject("history");
            intrStyle = parseMixConf(confIntr, 1);
            wordHeadStyle = parseMixConf(confWordHead, 2);
            historyStyle = parseMixConf(confHistory, 3);
        }

        TextBlock introTextBlock = parseWordList(itemIntrArray, 1);
        TextBlock wordHeadTextBlock = parseWordList(mixWordHeadArray, 2);
        TextBlock historyTextBlock = parseWordList(mixHistoryArray, 3);
        return new MicroLibDetail(item_id, item_identify, item_number, item_name,
                item_description, library_id, sublib_id, item_online,
                item_deleted, create_time, update_time, company_id, group_id, rel_type,
                rel_order, webPageId, null, introTextBlock, intrStyle, wordHeadTextBlock, wordHeadStyle,
                historyTextBlock, historyStyle, signIdf);
    }

    private static ViewStyle parseMixConf(JSONObject confJSONObject, int index) {
        int confTag = 1;
        int confStyle = 1;
        if (confJSONObject != null) {
            confTag = confJSONObject.optInt("type");
            confStyle = confJSONObject.optInt("style");
        }
        return new ViewStyle(confTag, confStyle, index);
    }

    private static TextBlock parseWordList(JSONArray textArray, int index) {
        List<String> textList = new ArrayList<>();
        if (textArray != null) {
            int len = textArray.length();
            for (int i = 0; i < len; i++) {
                String currWord = textArray.optString(i);
                textList.add(currWord);
            }
        }
        return new TextBlock(index, textList);
    }

    static MediaPlaylist parseBookMedia(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, int bookId
            , int type, boolean forceRefreshMediaList, JSONObject jsonObject, long updateTime
            , int timeInt, String serverUrl, List<MediaDetail> oldCList) throws JSONException {

        String bookAuthor = jsonObject.optString("book_author");
        String bookCoverUrl = jsonObject.optString("book_cover_url");
        int mediaProviderId = jsonObject.optInt("media_provider_id");
        if (!TextUtils.isEmpty(bookCoverUrl)) {
            bookCoverUrl = serverUrl + "/" + jsonObject.optString("book_cover_url") + "/t1.jpg";
        }
        String bookName = jsonObject.optString("book_name");
        ArrayList<MediaItem> mediaItemList = new ArrayList<>();
        ArrayList<VideoStream> videoStreamList = new ArrayList<>();
        List<MediaDetail> cList = null;

        boolean isCourse = StatusChecks.isCourse(type);
        // column book
        if (StatusChecks.isColumn(type)) {
            cList = parseColumns(bookId, type, jsonObject, oldCList, videoStreamList);
        }
        // course with exam info
        else if (isCourse) {

            JSONObject courseJSONObject = jsonObject.optJSONObject("course");
            if (courseJSONObject != null) {
                JSONArray examArrJSONArray = courseJSONObject.optJSONArray("exam_info");
                String webPath = courseJSONObject.optString("view_url");
                cList = (List) parseRelations(viewerAccessor, bookId, courseJSONObject, examArrJSONArray, webPath, mediaProviderId, mediaItemList, videoStreamList).get(0);

                timeInt = findMaxOrder(timeInt, cList);
            }
        }
        // lesson-based media
        else {
            cList = parseLessons(bookId, type, jsonObject, mediaProviderId, mediaItemList, videoStreamList);
        }

        MediaPlaylist mediaPlaylist = new MediaPlaylist(bookId, type, bookName, bookAuthor,
                bookCoverUrl, "", updateTime, timeInt, cList != null ? cList.size() : 0, 0L,
                null, null, 0, 0, null, null);

        saveLessonData(bookshelfAccessor, viewerAccessor, bookId, forceRefreshMediaList, mediaItemList, videoStreamList, cList, mediaPlaylist);
        return BookDao.getInstance().queryMultimediaBook(viewerAccessor, bookId, type, !isCourse, false);
    }

    private static MediaPlaylist parseCachedBookMedia(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, JSONObject jsonObject) throws JSONException {
        if (!(StatusChecks.isMediaBook(book.type) || StatusChecks.isColumn(book.type) || StatusChecks.isCourse(book.type))) {
            return null;
        } else {
            long localCourseUpdateTime = BookDao.getInstance().queryCourseUpdateTime(viewerAccessor, book.id);
            boolean forceRefreshMediaList = localCourseUpdateTime <= 0 || book.updateTime > localCourseUpdateTime;

            if (forceRefreshMediaList)
                DownloadInfoStore.getInstance().deleteDownload(viewerAccessor, book.id);

            return parseBookMedia(bookshelfAccessor, viewerAccessor, book.id, book.type, forceRefreshMediaList,
                    jsonObject, -1, book.timeInt, "", book.mediaDetails);
        }
    }

    private static MediaDetail parseMediaItem(int bookId, int type, List<MediaDetail> cList, List<VideoStream> videoStreamList
            , JSONObject lessonJSONObject, int category, Calendar calendar, int success, int course_version, int mediaProviderId) throws JSONException {
        return parseLesson(bookId, type, cList, videoStreamList
                , lessonJSONObject, category, calendar, success, course_version, false, false, null, mediaProviderId, "");
    }

}
