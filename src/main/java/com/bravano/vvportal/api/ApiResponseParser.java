package com.bravano.vvportal.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.catalog.BookCatalog;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.BookDetailDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.database.dao.GrowthRecordDao;
import com.bravano.vvportal.database.dao.SeriesChannelNameDao;
import com.bravano.vvportal.database.dao.UserTagDao;
import com.bravano.vvportal.database.model.IntPair;
import com.bravano.vvportal.database.book.BookExpandDao;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.launch.LoginHelper;
import com.bravano.vvportal.microlib.dao.BookExtendDao;
import com.bravano.vvportal.microlib.dao.PageApiDao;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.CategoryColumn;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Course;
import com.bravano.vvportal.model.Dimension;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.GoodsSummary;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util.AppTypeChecks;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.ViewUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server replies into model objects for users, books, channels, buy status and baby records,
 * and stores them.
 */
public final class ApiResponseParser {

    private static int resolveItemType(int type) {
        return type != 3 ? StatusChecks.convertType(type) : type;
    }

    // Highest index among the lessons that belong to the given group, or -1.
    private static int getMaxLessonIndex(int groupId, List<MediaDetail> lessons) {
        int maxIndex = -1;
        for (MediaDetail lesson : lessons) {
            if (lesson.groupId == groupId) {
                int index = lesson.index;
                if (index > maxIndex) {
                    maxIndex = index;
                }
            }
        }
        return maxIndex;
    }

    public static int parseAndCommit(Pair<String, Map<String, String>> pair) throws IOException {
        final String service = pair.first;
        final Map<String, String> params = pair.second;
        final String jsonStr = requestService(params, service);
        final JSONObject json = parseJson(jsonStr);
        final int resultCode = getResultCode(json);

        if (resultCode == 1) {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                UserTagDao.getInstance().deleteAll(accessor);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }

        return resultCode;
    }

    public static int parseRecordsResponse(BookshelfAccessor accessor, String json, int apiKey) throws JSONException {
        final JSONObject json2 = parseJson(json);
        int error = checkStatus(json2, accessor);
        if (error == 1) {

            if (AppPrefs.getVersion219Stuff() != 2) {
                AppPrefs.saveVersion219Stuff(2);
            }

            final AppDataDao dao = AppDataDao.getInstance();
            dao.updateApiRequestTime(accessor, 5);

            final JSONArray array = json2.optJSONArray("record");
            if (null != array) {
                saveChannelItems(accessor, array, apiKey);
            }
        }
        return error;
    }

    public static int parseBuyStatus(
            BookshelfAccessor accessor,
            String json,
            QrResult qrResult,
            boolean isSingleQr,
            ArrayList<ItemWrapper> itemWrappers,
            HashMap<String, Integer> buyRecords,
            Map<String, String> params
    ) throws IOException, JSONException {
        final String responseStr = requestService(params, json);
        final JSONObject responseJson = parseJson(responseStr);

        checkStatus(responseJson, accessor);
        int first_status = Integer.MIN_VALUE;
        int status;
        final int userId = responseJson.optInt("userId");
        final JSONArray array = responseJson.optJSONArray("ret");
        if (array != null) {
            final int length = array.length();
            final ArrayList<Order> totalOrders = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                final JSONObject jsonObject = array.getJSONObject(i);
                final int period_id = jsonObject.optInt("itemPeriodId");
                final String context = jsonObject.optString("code");
                status             = jsonObject.optInt("status");
                final JSONArray buyRecordsArray = jsonObject.optJSONArray("buyRecords");
                final int is_exist_buy_series = jsonObject.optInt("is_exist_buy_series");

                appendItems(accessor, totalOrders, buyRecordsArray, userId, true);

                if (isSingleQr) {
                    selectCurrentItem(qrResult, totalOrders, period_id, is_exist_buy_series);
                    first_status = status;
                } else {
                    updateItemStatus(status, context, itemWrappers, buyRecords, is_exist_buy_series);
                    if (status == 1 || status == 4005) {
                        first_status = -11111;
                    }
                }

                if (i == 0 && isSingleQr) {
                    break;
                }
            }
        }

        return first_status;
    }

    public static int parseUserResponse(BookshelfAccessor accessor, String userJson, Map<String, String> params) throws IOException {
        final String json = requestService(params, userJson);
        final JSONObject jObject = parseJson(json);
        final int resultCode = getResultCode(jObject);
        if (resultCode == 1 || resultCode == 1216) {
            final JSONObject userJsonObject = jObject.optJSONObject("user");
            final Member user = parseUser(userJsonObject, System.currentTimeMillis());
            user.account = user.mobile;
            LoginHelper.saveUser(accessor, user);
        } else {
            return getErrorCode(jObject);
        }

        return resultCode;
    }

    public static int parseAndSaveBaby(BookshelfAccessor accessor, String json, Map<String, String> params, GrowthItem gi) throws IOException {
        final String jsonResult = requestService(params, json);
        final JSONObject jObject = parseJson(jsonResult);
        final int resultCode = getResultCode(jObject);

        if (resultCode == 1) {
            final GrowthRecordDao growthRecordDao = GrowthRecordDao.getInstance();
            growthRecordDao.deleteGrowthRecord(
                    accessor,
                    gi
            );
        }
        return resultCode;
    }

    public static int parseAppConfig(BookshelfAccessor accessor, Map<String, String> params, String json, String token, String refreshToken, String time) throws IOException {
        final String jObjectStr = requestService(params, json);
        final JSONObject jObject = parseJson(jObjectStr);
        final int resultCode = getResultCode(jObject);
        if (resultCode == 1) {
            int appType = jObject.optInt("appType", -1);
            int companyId = jObject.optInt("companyId", -1);
            String companyIdentifier = jObject.optString("companyIdentifier", "");
            String appIdentifier = jObject.optString("appIdentifier", "");
            int isOpen = jObject.optInt("pageShowType");
            String coinName = jObject.optString("coinName", "");
            String shareUrl = "";
            String speedUrl = "";
            JSONObject config = jObject.optJSONObject("config");
            if (config != null) {
                speedUrl = config.optString("speedUrl", "");
                shareUrl = config.optString("shareUrl", "");
            }

            String tokenTime = jObject.optString("token_time");
            int token_is_exist = jObject.optInt("token_is_exist");

            if (
                    appType == -1 ||
                            companyId == -1 ||
                            TextUtils.isEmpty(companyIdentifier) ||
                            TextUtils.isEmpty(appIdentifier) ||
                            TextUtils.isEmpty(coinName) ||
                            TextUtils.isEmpty(speedUrl) ||
                            TextUtils.isEmpty(shareUrl)
                    ) {
                return Integer.MIN_VALUE;
            } else {
                saveMeta(
                        accessor,
                        appType,
                        companyId,
                        companyIdentifier,
                        appIdentifier,
                        coinName,
                        speedUrl,
                        shareUrl
                );

                AppPrefs.saveAppTokens(token, refreshToken, tokenTime);

                if (token_is_exist == -1) {
                    StatisticTracker.startSession();
                }

                VVPApplication.instance.settings.setShareUrl(shareUrl);
                VVPApplication.instance.settings.setSpeedUrl(speedUrl);
                VVPApplication.instance.settings.setCompanyInfo(companyId, companyIdentifier, appIdentifier, coinName);

                AppPrefs.applyAppType(AppInitHelper.normalizeStatus(appType, isOpen));
            }
        }
        return resultCode;
    }

    public static int checkResponseStatus(BookshelfAccessor accessor, JSONObject json, boolean sendBroadcast) {
        return handleStatusCode(accessor, json, sendBroadcast, true);
    }

    public static int handleStatusCode(BookshelfAccessor accessor, JSONObject json, boolean sendBroadcast, boolean sendInvalidBroadcast) {
        final int status = json.optInt("status");
        if (sendBroadcast && status == 1215) {
            dispatchBookStatus(accessor);
        } else if (sendInvalidBroadcast && status == 4012) {
            BroadcastHelper.sendBroadcast(new Intent("book_invalid"));
        }
        return status;
    }

    private static int checkStatus(JSONObject json, BookshelfAccessor accessor) {
        return checkResponseStatus(accessor, json, true);
    }

    private static int parseCategories(JSONObject json, List<Section> array, int sectionId, int bookshelfId, String bookshelfName, int sectionStyle, String sectionImg) throws JSONException {
        int displayStyle = json.optInt("display_style");
        String categoryCover = json.optString("category_cover");
        JSONArray jArray = json.optJSONArray("category");
        if (jArray != null) {
            final int size = jArray.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    if (item != null) {
                        int amount = item.optInt("book_count");
                        int noneChargeAmount = item.optInt("open_book_count");
                        int categoryId = item.optInt("category_id");
                        String categoryName = item.optString("category_text");
                        int order = item.optInt("category_order");
                        final JSONArray childAry = item.optJSONArray("child");
                        ArrayList<GoodsSummary> books = null;
                        if (null != childAry && childAry.length() != 0) {
                            books = parseCategoryChildren(childAry, categoryId, sectionId, bookshelfId, bookshelfName, sectionStyle, sectionImg);
                        }
                        if (null == books) {
                            books = new ArrayList<>();
                        }
                        // 不包含不可见的书籍分类
                        if (noneChargeAmount != 0 || !books.isEmpty()) {
                            array.add(new Section(categoryId, bookshelfId, bookshelfName, sectionStyle, sectionImg, categoryName, amount, books, order, noneChargeAmount, categoryCover, sectionId));
                        }
                    }
                }
            }
        }
        return displayStyle;
    }

    public static Pair<Integer, List<Channel>> parseChannelResponse(BookshelfAccessor accessor, ViewerAccessor readerAccessor, String json, int updateField,
                                                                    int apiType, int subType, int pageType, String apiName) throws JSONException {
        return parseChannelResponseFull(accessor, readerAccessor, json, updateField, apiType, subType, pageType, apiName, false);
    }

    public static Pair<Integer, List<Channel>> parseChannelResponseFull(BookshelfAccessor accessor,
                                                                        ViewerAccessor readerAccessor,
                                                                        String json,
                                                                        int updateField,
                                                                        int apiType,
                                                                        int subType,
                                                                        int pageType,
                                                                        String apiName,
                                                                        boolean fullData) throws JSONException {
        final JSONObject jsonObject = parseJson(json);
        final int error = checkStatus(jsonObject, accessor);
        if (error == 1) {

            if (-1 != updateField) {
                if (fullData) {
                    if (pageType != -1) {
                        PageApiDao.getInstance().savePageApi(
                                apiType,
                                subType,
                                pageType,
                                apiName,
                                updateField
                        );
                    }
                } else {
                    if (updateField == -2) {
                        AppDataDao.getInstance().saveSeriesChannelApiTime(
                                accessor,
                                apiType,
                                subType
                        );
                    } else {
                        AppDataDao.getInstance().updateApiRequestTime(
                                accessor,
                                updateField
                        );
                    }
                }
            }

            checkJsonObject(jsonObject);
            final JSONArray array         = jsonObject.optJSONArray("channel");
            final String pageName       = jsonObject.optString("page_name");
            final String relPageName  = jsonObject.optString("rel_page_name");

            String nameKey = relPageName;
            if (AppTypeChecks.isSaltValid(subType)) {
                nameKey = pageName;
            }

            SeriesChannelNameDao.saveAsync(apiType, subType, nameKey);

            final List<Channel> sectionList = parseChannels(accessor, readerAccessor, array, apiType, subType, pageType, apiName);

            return new Pair<>(error, sectionList);
        } else {
            return new Pair<>(error, null);
        }
    }

    private static GrowthRecord parseBabyInfo(JSONObject json, GrowthItem gi) {
        int userId = json.optInt("user_id");
        // 用户阶段
        final int userStage = json.optInt("user_stage");
        // 预产期 对应的时间戳需要+000
        final long userDueDate = json.optLong("user_due_date") * 1000L;
        // 当前孕周
        final int currentWeeks = json.optInt("user_gestational_weeks");
        // 宝宝性别
        final int babySex = json.optInt("baby_sex");
        // 宝宝生日 对应的时间戳需要+000
        final long babyBirth = json.optLong("baby_birthday") * 1000L;
        // 宝宝姓名
        final String babyName = json.optString("baby_name");
        // 宝宝血型
        final String babyBlood = json.optString("baby_blood_type");
        // 宝宝罕见病筛查项目
        final String raveDisease = json.optString("baby_rare_disease");

        final GrowthRecord growthRecord = new GrowthRecord(
                userId,
                userStage,
                userDueDate,
                currentWeeks,
                babySex,
                babyBirth,
                babyName,
                babyBlood,
                null,
                gi
        );

        growthRecord.parseFlags(raveDisease);

        return growthRecord;
    }

    public static Book2 parseBook(BookshelfAccessor accessor, JSONObject json) throws JSONException {

        int bookId = json.optInt("book_id");
        String bookIdentifier = json.optString("book_identifier");
        int companyId = json.optInt("company_id");
        String companyIdentifier = json.optString("company_identifier");
        String bookName = json.optString("book_name");
        String bookShortName = json.optString("book_short_name");
        String author = json.optString("book_author");
        String publisher = json.optString("book_copyright");
        int charging = json.optInt("book_charge");
        int type = json.optInt("book_type");
        if (charging == 5 || !StatusChecks.isAnyKnownType(type)) {
            return null;
        }

        String coverUrl = json.optString("book_cover_url");
        double price = json.optDouble("book_real_price");
        double original_price = json.optDouble("book_base_price");
        String description = json.optString("book_intr");
        long updateTime = json.optLong("update_time");
        int pages = json.optInt("book_page");
        long start_time = json.optLong("book_discount_start");
        long end_time = json.optLong("book_discount_end");
        double discount_price = json.optDouble("book_discount_price");
        int trail = json.optInt("book_trial");
        int book_view_type = json.optInt("book_view_type");
        final ArrayList<PeriodGoods> periods = parseGoodsList(accessor, json.optJSONArray("period_e_book"));
        for (PeriodGoods period : periods) {
            if (period.payStatus == Integer.MIN_VALUE) {
                BuyRecordManager.getInstance().loadTeamBuyInfo(accessor, period);
                BookCatalog.addPeriodGoods(period);
            }
        }

        final int column_is_over = json.optInt("column_is_over", 0);
        final List<MediaDetail> videoLesson = parseVideoLessons(json.optJSONArray("column"), null, bookId, type);
        final int videoAmount = videoLesson.size();
        final int detail;
        final int detailFlag;
        if (StatusChecks.isType13(type)) {
            detail = json.optInt("display_detail", 1);
            detailFlag = 1;
        } else {
            detail = json.optInt("display_detail", 1);
            detailFlag = detail;
        }

        // 虚拟销量
        final int base_sale = json.optInt("book_base_saled");
        // 真实销量
        final int real_sale = json.optInt("book_saled_num");
        final long list_last_update_time = json.optLong("list_last_update_time", -1L);

        final PeriodGoods period = BookCatalog.pickCurrentPeriod(periods);
        final Pair priceDetail = BookCatalog.buildPriceInfo(periods);
        final boolean priceFlexible =
                (Boolean) priceDetail.first;

        if (null != period) {
            charging = period.charge;
            price = period.curPrice;
            original_price = period.oriPrice;
            start_time = period.discountStart;
            end_time = period.discountEnd;
            discount_price = period.discountPrice;
            trail = period.trialNo;
        }

        final Book2 book = new Book2(
                bookId, bookIdentifier, companyId, companyIdentifier,
                bookName, author, publisher, charging, coverUrl, price,
                original_price, description, pages, 1, 0, 0, updateTime,
                start_time, end_time, discount_price, trail, type, 1.0f, book_view_type, periods, priceFlexible, bookShortName,
                description, videoLesson, column_is_over, detailFlag, videoAmount, base_sale, real_sale, list_last_update_time
        );

        book.period = period;
        book.authorizedLessons = (Set) priceDetail.second;
        book.displayDetail = detail;
        return book;
    }

    public static BookAttributes parseBookDetail(BookshelfAccessor accessor, ViewerAccessor readerAccessor, String json, boolean sendBroadcast) throws JSONException {

        JSONObject jsonObject = parseJson(json);
        int result = checkResponseStatus(accessor, jsonObject, sendBroadcast);

        BookAttributes attrs = null;
        if (result == 1) {
            JSONObject bookJson = jsonObject.optJSONObject("book");
            if (bookJson != null) {
                final Book2 book = parseBook(accessor, bookJson);
                if (book != null) {

                    BuyRecordManager.getInstance().saveBookEntry(accessor, book.periods, book);

                    String isbn = bookJson.optString("book_isbn");
                    String label = bookJson.optString("book_label");
                    long published = bookJson.optLong("book_open_time");
                    int category_id = bookJson.optInt("category_id");
                    String category_name = bookJson.optString("book_size");
                    int saled = bookJson.optInt("saled");
                    int visited = bookJson.optInt("visited");
                    int wordCount = bookJson.optInt("book_word_count");
                    String category = bookJson.optString("category_text");
                    final JSONArray array = jsonObject.optJSONArray("relevant");
                    final ArrayList<Book2> items = parseItemsWithoutSave(accessor, readerAccessor, array);

                    final int is_exist_buy_series = bookJson.optInt("is_exist_buy_series");
                    markSpecialFlag(book, is_exist_buy_series);

                    // 书籍自定义字段
                    final List<CategoryColumn> columns = parseBookCustomFields(bookJson);

                    JSONObject bookExtend = bookJson.optJSONObject("book_extend_field");
                    String displayDescription = "";
                    String bannerUrl = "";
                    String prologue = "";
                    String tryRead = "";
                    String titleImagePath = "";
                    String artist = "";
                    if (bookExtend != null) {
                        displayDescription = bookExtend.optString("book_intr2");
                        prologue = bookExtend.optString("book_intr3");
                        tryRead = bookExtend.optString("book_intr4");
                        titleImagePath = bookExtend.optString("book_intr5");
                        artist = bookExtend.optString("book_intr6");
                        bannerUrl = bookExtend.optString("display_backgroud_url");

                        final int bookKind = bookExtend.optInt("book_kind", -1);

                        book.license = parseBookTrial(bookExtend, book.goodsId, null, bookKind);
                        book.downloadRecord = new IntPair(bookKind, book.goodsId);
                        BookExpandDao.getInstance().saveBookExpand(readerAccessor, book.downloadRecord);

                        final String customFieldsStr = bookExtend.optString("book_custom_field_value");

                        if (!TextUtils.isEmpty(customFieldsStr) && !customFieldsStr.equals("null")) {
                            JSONObject customFieldsJson = new JSONObject(customFieldsStr);

                            for (CategoryColumn column : columns) {
                                column.value = customFieldsJson.optString(column.key);
                            }
                        }
                    }

                    final MediaPlaylist playlist = parseCachedBookMedia(accessor, readerAccessor, book, bookJson);

                    if (StatusChecks.isType4(book.permissions)) {
                        final Dimension size = BookOpener.getInstance().getPageSize(readerAccessor, book.goodsId);
                        book.status = size.width;
                        book.sortIndex = size.height;
                    }

                    final int detail = book.displayDetail;
                    attrs = new BookAttributes(book, isbn, label, published, category_name, category_id, category, saled, visited, items, 0, result, wordCount, playlist, detail, bannerUrl, displayDescription, columns, prologue, tryRead, titleImagePath, artist);
                    BookDetailDao.getInstance().saveBookDetail(accessor, book.goodsId, book.isbn, displayDescription);

                    final Object[] bookItems = BookItemFactory.getInstance().loadBookItems(accessor, readerAccessor, book.goodsId, book.permissions);
                    attrs.book.versionCode = (Integer) bookItems[0];

                    if (sendBroadcast) {
                        BroadcastHelper.sendUpdateItemList();
                    }
                }
            }
        }

        if (attrs == null) {
            attrs = new BookAttributes(null, null, null, 0, null, 0, null, 0, 0, null, 0, result, 0, null, 0, null, null, null, null, null, null, null);
        }
        return attrs;
    }

    private static Goods parseBookOrSeries(BookshelfAccessor accessor, ViewerAccessor viewerAccessor, JSONObject json, int type, HashMap<String, String> updateSeries, HashMap<String, String> seriesCategory) throws JSONException {

        Goods goods = null;
        if (type == 1) {
            final JSONObject bookJson = json.optJSONObject("book");
            if (bookJson != null) {
                final Book2 book = parseBook(accessor, bookJson);
                if (book == null) {
                    return null;
                }
                book.license = BookExtendDao.getInstance().queryBookExtend(book.goodsId);
                BuyRecordManager.getInstance().saveBookEntry(accessor, book.periods, book);
                parseBookFields(bookJson, book);
                BookItemFactory.getInstance().saveBookItem(accessor, viewerAccessor, book);
                goods = book;
            }
        } else if (type == 2) {
            final JSONObject seriesJson = json.optJSONObject("series");
            if (seriesJson != null) {
                Series series = parseSeries(accessor, viewerAccessor, seriesJson);
                goods = series;
                BuyRecordManager.getInstance().saveBookEntry(accessor, goods.periods, goods);

                BookItemFactory.getInstance().updateSeriesItems(accessor, series, false);
                fillSeriesInfo(series);
                final boolean updated = BookItemFactory.getInstance().saveSeriesItems(accessor, series, false);

                if (updated) {
                    updateSeries.put(String.valueOf(goods.goodsId), String.valueOf(goods.name));
                    seriesCategory.put(String.valueOf(goods.goodsId), String.valueOf(goods.category));
                }
            }
        }
        return goods;
    }

    private static Member parseUser(JSONObject userJson, long loginTime) {
        int id = userJson.optInt("user_id");
        int type = userJson.optInt("user_type");
        int sex = userJson.optInt("user_sex");
        long birthday = 1000L * userJson.optLong("user_birthday");
        double balance = userJson.optDouble("balance", 0.0);
        int isCanvasser = userJson.optBoolean("isCanvasser", false) ? 1 : 0;
        String identify = userJson.optString("user_identifier");
        String ssoToken = userJson.optString("user_login_token");
        String name = userJson.optString("user_nickname");
        String account = ViewUtils.decodeField(userJson.optString("user_account"));
        String mobile = ViewUtils.decodeField(userJson.optString("user_pn"));
        String email = ViewUtils.decodeField(userJson.optString("user_mail"));
        String avatar = ViewUtils.decodeField(userJson.optString("user_logo_url"));
        int provinceID = userJson.optInt("user_province_id");
        String studentNumber = userJson.optString("user_student_number");

        return new Member(id, type, sex, birthday, balance, identify, ssoToken, name, account, mobile, email, avatar, provinceID, 1, loginTime, isCanvasser, studentNumber);
    }

    private static Course parseBookTrial(JSONObject json, int bookID, String datePeriod, int subType) {
        JSONObject trialObject = json.optJSONObject("book_trial_info");
        if (trialObject != null) {
            int type = trialObject.optInt("type");
            int searchLimit = trialObject.optInt("search_limit_cnt");
            int pageCount = trialObject.optInt("item_limit_cnt");
            int limitType = trialObject.optInt("try_use_type");

            int limitTime = trialObject.optInt("try_use_time");
            long startTime = trialObject.optLong("try_use_start");
            long endTime = trialObject.optLong("try_use_end");

            Course course = new Course(bookID, subType, type, searchLimit, pageCount, datePeriod, limitType, limitTime, startTime, endTime);
            BookExtendDao.getInstance().saveBookExtend(course, bookID);
            return course;
        } else {
            return null;
        }
    }

}
