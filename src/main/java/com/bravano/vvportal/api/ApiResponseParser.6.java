package com.bravano.vvportal.api;
import android.graphics.Color;
import android.util.Pair;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.WebUrlSeriesDao;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.ClassroomInfo;
import com.bravano.vvportal.model.CourseInfo;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.model.SeriesItem;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.microlib.bean.ComponentInfo;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.bean.MicroLibNode;
import com.bravano.vvportal.microlib.data.ListState;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.launch.BookLoader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 响应解析器
 * 负责将服务器返回的 JSON 字符串转换为应用内对象
 */
public final class ApiResponseParser {

    /**
     * 刷新待处理 Map 并提交更新
     */
    private static void flushPending(ArrayList<ItemWrapper> items, boolean sendBroadcast,
                                     StringBuilder referrer,
                                     HashMap<String, Integer> itemsHash,
                                     HashMap<String, String> aliItemsMap,
                                     HashMap<String, String> aliCacheMap,
                                     HashMap<String, String> gtItemsMap,
                                     HashMap<String, String> gtCacheMap) throws JSONException {
        if (!gtItemsMap.isEmpty() && !gtCacheMap.isEmpty()) {
            BookLoader.submitMapAsync(gtItemsMap, gtCacheMap);
        }

        if (!aliItemsMap.isEmpty() && !aliCacheMap.isEmpty()) {
            BookLoader.submitMapAsyncAlt(aliItemsMap, aliCacheMap);
        }

        if (sendBroadcast) {
            BroadcastHelper.sendUpdateItemListNoRefresh();
        }

        if (referrer.length() > 0) {
            referrer.deleteCharAt(referrer.length() - 1);
            try {
                ApiClient.activeDeviceAsync(referrer.toString(), new ParseCallback(items, itemsHash));
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * 解析视频流列表
     */
    private static void parseVideos(List<VideoStream> list, JSONArray videos, int storeId,
                                    int serItmId, String fullUrlPre, long startTimestamp) throws JSONException {
        if (videos != null) {
            for (int j = 0, len2 = videos.length(); j < len2; j++) {
                JSONObject video = videos.getJSONObject(j);
                String format = video.optString("fm");
                long size = video.optLong("sz");
                String qualityStr = video.optString("df");
                int videoWidth = video.optInt("w");
                int videoHeight = video.optInt("h");
                int videoFormat = video.optInt("enc");

                boolean isAdaptive = (videoWidth == 0 && videoHeight == 0);
                // m3u8 为 1，其余格式为 2
                int videoType = format.equalsIgnoreCase("m3u8") ? 1 : 2;
                int quality = VideoStream.parseQualityLevel(qualityStr);

                list.add(new VideoStream(storeId, serItmId, fullUrlPre, isAdaptive, videoType,
                        size, quality, startTimestamp, videoWidth, videoHeight,
                        1, videoFormat));
            }
        }
    }

    /**
     * 更新商品购买状态
     */
    private static void applyBuyState(JSONObject response, Goods goods) {
        int buyState = response.optInt("is_exist_buy_series");
        if (goods != null && StatusChecks.isTypeOne(goods.goodsType) && buyState == 2) {
            goods.free = true;
        }
    }

    /**
     * 检查商品是否有效
     */
    private static boolean isActiveState(int typeCode, Goods goods) {
        return (typeCode != 1 && typeCode != 2) ||
                (goods != null);
    }

    /**
     * 检查商品是否存在有效数据
     */
    private static boolean hasValue(boolean active, Goods goods) {
        return active || (goods != null);
    }

    /**
     * 解析BGM数据
     */
    private static String[] parseBgm(JSONObject jO) {
        String bgm = null,name = null,play_time = null;
        JSONObject objBgm = jO.optJSONObject("bgm");
        if (objBgm != null) {
            JSONObject url = objBgm.optJSONObject("url");
            name = objBgm.optString("name");
            play_time = objBgm.optString("play_time");

            if (url != null) {
                bgm = url.optString("audio_file_url");
            }
        }
        return new String[]{bgm, name, play_time};
    }

    /**
     * 解析文本颜色，解析失败时返回白色
     */
    private static int parseTextColor(AppConfig config) {
        int textColorFromServer = Color.WHITE;
        try {
            textColorFromServer = Color.parseColor(config.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textColorFromServer;
    }

    /**
     * 读取 id，缺省时读取 lesson_id
     */
    private static int parseIdOrLessonId(JSONObject jO) {
        int id = jO.optInt("id", -1);
        if(id == -1){
            id = jO.optInt("lesson_id");
        }
        return id;
    }

    /**
     * 解析并保存签收信息
     *
     * @param session     会话信息
     * @param json        JSON响应
     * @return 签收数据，失败返回null
     */
    public static Annotation parseSignedItem(BookshelfAccessor session, String json, int clickVisign) {
        JSONObject jO = parseJson(json);
        if (checkStatus(jO, session) == 1) {

            // 解析服务类型和ID
            int serviceType = jO.optInt("service_type");
            int serviceId = jO.optInt("service_id");
            JSONObject info = jO.optJSONObject("info");
            int signed = info.optInt("signed", -1);
            long signedTime = info.optLong("signed_time");
            long optTime = (signedTime == 0) ?
                    (System.currentTimeMillis() / 1000L) : signedTime;
            boolean isExist = BookItemFactory.getInstance().isItemExists(session, serviceId, serviceType);

            String title = info.optString("cmn_title");
            String describe = info.optString("cmn_describe");
            String cmn_source = info.optString("cmn_source");
            int cmn_cover_style = info.optInt("cmn_cover_style");
            String cmn_news_cover = info.optString("cmn_news_cover");
            String cmn_daily_cover = info.optString("cmn_daily_cover");
            int titleShowInClient = info.optInt("cmn_title_show_in_client");
            long createDate = info.optLong("create_time", -1);

            long leafStartTime;
            long leafEndTime;
            String accessUrl;
            int leafNewsType;
            if (serviceType == 6) {
                leafStartTime = info.optLong("createdate") * 1000L;
                leafEndTime = 0;
                leafNewsType = info.optInt("news_type", 1);
                accessUrl = info.optString(Annotation.isNewsUrlType(leafNewsType) ? "news_url" : "url");
            } else {
                leafStartTime = info.optLong("startdate") * 1000L;
                leafEndTime = info.optLong("enddate") * 1000L;
                leafNewsType = 1;
                accessUrl = info.optString("url");
            }

            JSONObject fun = info.optJSONObject("cmn_fun");
            int leafLikes = 0, leafComment = 0, leafShare = 0, leafLiked = 0, leafCommentd = 0, leafShared = 0, leafReadCount = 0, leafTime = 0, leafSource = 0;
            if(fun != null){
                leafLikes = fun.optInt("likes");
                leafComment = fun.optInt("comment");
                leafShare = fun.optInt("share");
                leafLiked = fun.optInt("likes_cnt");
                leafCommentd = fun.optInt("comment_cnt");
                leafShared = fun.optInt("share_cnt");
                leafReadCount = fun.optInt("read");
                leafTime = fun.optInt("time");
                leafSource = fun.optInt("source");
            }
            int leafRead_cnt = info.optInt("read_cnt");

            // 解析BGM
            String[] bgms = parseBgm(info);

            Annotation item = new Annotation(-10086, -10086, title, describe, -10086, serviceType, serviceId, leafNewsType, -10086, -10086, accessUrl, cmn_news_cover, isExist, cmn_source, leafLiked, leafStartTime,
                    "", leafEndTime, "", titleShowInClient, leafLikes, leafComment, leafShare, cmn_cover_style, leafCommentd, leafShared, cmn_daily_cover, createDate, -1,
                    bgms[0],bgms[1],bgms[2],leafReadCount,leafTime,leafSource,leafRead_cnt);

            saveItem(session, clickVisign, signed, optTime, item);
            return item;
        }
        return null;
    }

    /**
     * 解析web项目数据
     */
    private static Annotation parseWebItem(BookshelfAccessor session, JSONObject jO) {
        int revisionId = jO.optInt("id");
        int seriesId = jO.optInt("series_id");
        int itmLvl = jO.optInt("web_order");
        int webType = jO.optInt("web_service_type");
        int webMid = jO.optInt("web_service_id");
        int isSeries = jO.optInt("web_style");
        int secondaryStatus = jO.optInt("web_expand_status");
        boolean exists = BookItemFactory.getInstance().isItemExists(session, webMid, webType);

        String title = jO.optString("cmn_title");
        String describe = jO.optString("cmn_describe");
        String cmn_source = jO.optString("cmn_source");
        int cmn_cover_style = jO.optInt("cmn_cover_style");
        String cmn_news_cover = jO.optString("cmn_news_cover");
        String cmn_daily_cover = jO.optString("cmn_daily_cover");
        int titleShowInClient = jO.optInt("cmn_title_show_in_client");
        long createDate = jO.optLong("web_create") * 1000L;

        long beginDate;
        long endDate;
        String accessUrl;
        int newType;
        if(webType == 6){
            beginDate = jO.optLong("web_create") * 1000L;
            endDate = 0;
            newType = jO.optInt("web_news_type", 1);
            accessUrl = jO.optString(Annotation.isNewsUrlType(newType) ? "web_news_url" : "web_access_url");
        } else {
            beginDate = jO.optLong("web_start") * 1000L;
            endDate = jO.optLong("web_end") * 1000L;
            newType = jO.optInt("web_type", 1);
            accessUrl = jO.optString("web_access_url");
        }

        JSONObject fun = jO.optJSONObject("cmn_fun");
        int leafLikes = 0, leafComment = 0, leafShare = 0, leafLiked = 0, leafCommentd = 0, leafShared = 0, leafReadCount = 0, leafTime = 0, leafSource = 0;
        if(fun != null){
            leafLikes = fun.optInt("likes");
            leafComment = fun.optInt("comment");
            leafShare = fun.optInt("share");
            leafLiked = fun.optInt("likes_cnt");
            leafCommentd = fun.optInt("comment_cnt");
            leafShared = fun.optInt("share_cnt");
            leafReadCount = fun.optInt("read");
            leafTime = fun.optInt("time");
            leafSource = fun.optInt("source");
        }
        int leafRead_cnt = jO.optInt("read_cnt");

        // 解析BGM
        String[] bgms = parseBgm(jO);

        return new Annotation(revisionId, seriesId, title, describe, itmLvl, webType, webMid, newType, isSeries, secondaryStatus, accessUrl, cmn_news_cover, exists, cmn_source, leafLiked, beginDate,
                "", endDate, "", titleShowInClient, leafLikes, leafComment, leafShare,cmn_cover_style, leafCommentd, leafShared, cmn_daily_cover, createDate, -1
        ,bgms[0],bgms[1],bgms[2],leafReadCount,leafTime,leafSource,leafRead_cnt);
    }

    /**
     * 解析系列结果
     */
    public static SeriesItem parseSeriesResult(BookshelfAccessor session, ViewerAccessor viewer, String json, boolean saveItemList) {
        JSONObject jO = parseJson(json);
        int resultCode = checkResponseStatus(session, jO, saveItemList);
        SeriesItem result = null;

        if (resultCode == 1) {
            JSONObject series = jO.optJSONObject("series");
            if (series != null) {
                BookshelfDbManager.getInstance().acquire();
                try {
                    Series leaf = parseSeries(session, viewer, series);
                    JSONArray book = jO.optJSONArray("book");

                    ArrayList<Annotation> webList;
                    if (StatusChecks.isType11Again(leaf.type)) {
                        JSONArray web = jO.optJSONArray("web");
                        webList = (web != null) ? parseWebItems(session, web) : parseWebItems(session, book);
                    } else {
                        webList = new ArrayList<>();
                    }

                    leaf.chapters = webList;
                    leaf.bookList = parseItemsWithoutSave(session, viewer, book);
                    fillSeriesInfo(leaf);

                    result = new SeriesItem(leaf, 0, leaf.tag, resultCode);

                    if (saveItemList) {
                        BroadcastHelper.sendUpdateItemList();
                    }
                    BuyRecordManager.getInstance().saveSeries(session, leaf.seriesId, leaf);
                    BookItemFactory.getInstance().saveSeriesItem(session, leaf, false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    BookshelfDbManager.getInstance().release();
                }
            }
        } else {
            result = new SeriesItem(null, 0, null, resultCode);
        }

        return result;
    }

    /**
     * 解析搜索结果
     */
    public static ListState parseSearchResult(String data, int curPage, String key) {
        JSONObject jO = parseJson(data);
        ListState state;

        if (getResultCode(jO) == 1) {
            JSONArray searchResult = jO.optJSONArray("searchResult");
            int totalPageCount = jO.optInt("totalPage");

            List<MicroLibDetail> rs = parseAndSaveMicrolibs(searchResult, 0, curPage, key, true, null, 0);
            state = new ListState(true, rs, totalPageCount);
        } else {
            state = new ListState(false, null, 0);
        }

        return state;
    }

    /**
     * 解析分享URL
     */
    public static String parseShareUrl(BookshelfAccessor session, String response) {
        JSONObject jO = parseJson(response);
        return checkStatus(jO, session) == 1 ? jO.optString("share_url") : null;
    }

    /**
     * 解析私用文件路径
     */
    public static String parsePrivateFile(String response) {
        JSONObject jO = parseJson(response);
        return getResultCode(jO) == 1 ? jO.optString("setting_private_file") : null;
    }

    /**
     * 交由 requestService 处理
     */
    public static String buildRequestUrl(String host, Map<String, String> parameters) throws IOException {
        return requestService(parameters, host);
    }

    /**
     * 构造编码字符串
     */
    private static String parseCodeString(JSONObject jO, int resServiceType) {
        if (resServiceType == 3) {
            JSONObject serviceObj = jO.optJSONObject("service");
            return (serviceObj != null) ?
                    new StringBuilder().append(serviceObj.optString("service_type")).append("&qiuheti&")
                            .append(serviceObj.optString("accessory_url")).toString() : "";
        } else {
            return jO.optString("code_str");
        }
    }

    private static ArrayList<Annotation> parseWebItems(BookshelfAccessor session, JSONArray book) throws JSONException {
        ArrayList<Annotation> c = new ArrayList<>();
        if (book != null) {
            int len = book.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject jO = book.getJSONObject(i);
                    if (jO != null) {
                        c.add(parseWebItem(session, jO));
                    }
                }
            }
        }
        return c;
    }

    /**
     * 解析班级列表
     *
     * @param ap 参数对象
     * @return 班级列表，失败返回null
     */
    public static List<ClassroomInfo> parseGradeList(Pair<String, Map<String, String>> ap) {
        JSONObject jO = parseJson(ap.first);

        if (getResultCode(jO) == 1) {
            List<ClassroomInfo> list = new ArrayList<>();
            JSONArray gradeList = jO.optJSONArray("gradeList");

            if (gradeList != null) {
                for (int i = 0, len = gradeList.length(); i < len; i++) {
                    JSONObject gradeObj = gradeList.optJSONObject(i);
                    if (gradeObj != null) {
                        int groupId = gradeObj.optInt("group_id");
                        String groupName = gradeObj.optString("group_name");
                        String groupComment = gradeObj.optString("group_comment");
                        int group_period_status = gradeObj.optInt("group_period_status");
                        int group_period_day = gradeObj.optInt("group_period_day");
                        long group_period_start = gradeObj.optLong("group_period_start");
                        long group_period_end = gradeObj.optLong("group_period_end");
                        int userCnt = gradeObj.optInt("grade_user_cnt");
                        String teacherName = gradeObj.optString("teacher_name");
                        JSONArray books = gradeObj.optJSONArray("books");
                        List<CourseInfo> bookList = new ArrayList<>();

                        if (books != null) {
                            for (int j = 0, bookLen = books.length(); j < bookLen; j++) {
                                JSONObject bookObj = books.optJSONObject(j);
                                if (bookObj != null) {
                                    int bookId = bookObj.optInt("book_id");
                                    String bookIdentifier = bookObj.optString("book_identifier");
                                    int companyId = bookObj.optInt("company_id");
                                    String companyIdentifier = bookObj.optString("company_identifier");
                                    String bookName = bookObj.optString("book_name");
                                    String bookAuthor = bookObj.optString("book_author");
                                    String bookCoverUrl = bookObj.optString("book_cover_url");
                                    int bookType = bookObj.optInt("book_type");
                                    int bookKind = bookObj.optInt("book_kind");

                                    bookList.add(new CourseInfo(bookId, bookIdentifier, companyId,
                                            companyIdentifier, bookName, bookAuthor, bookCoverUrl, bookType, bookKind));
                                }
                            }
                        }

                        list.add(new ClassroomInfo(groupId, groupName, groupComment, group_period_status,
                                group_period_day, group_period_start, group_period_end, userCnt, teacherName, bookList));
                    }
                }
            }

            return list;
        }

        return null;
    }

    /**
     * 解析组件列表
     */
    private static List<ComponentInfo> parseComponents(JSONArray cpList) {
        List<ComponentInfo> cr = new ArrayList<>();
        if (cpList != null) {
            int componentSize = cpList.length();
            if (componentSize != 0) {
                for (int j = 0; j < componentSize; j++) {
                    JSONObject cp = cpList.optJSONObject(j);
                    int componentId = cp.optInt("component_id");
                    String componentIdentify = cp.optString("component_identify");
                    String componentName = cp.optString("component_name");
                    String componentComment = cp.optString("component_comment");
                    String componentPlaceholder = cp.optString("component_placehoder");

                    int componentType = cp.optInt("component_type");
                    int searchType = cp.optInt("search_type");
                    String searchScope = cp.optString("search_scope");
                    String searchConfig = cp.optString("search_config");

                    long createTime = cp.optLong("create_time");
                    long updateTime = cp.optLong("update_time");

                    int libraryId = cp.optInt("library_id");
                    int companyId = cp.optInt("company_id");
                    int channelId = cp.optInt("channel_id");
                    int groupId = cp.optInt("group_id");
                    int groupOrder = cp.optInt("group_order");

                    String channelCoverUrl = cp.optString("channel_cover_url");

                    JSONObject nameConfObj = cp.optJSONObject("name_conf");
                    String nameConfName = "";
                    String nameConfDesc = "";
                    String nameConfContent = "";
                    String nameConfTag = "";
                    if (nameConfObj != null) {
                        nameConfName = nameConfObj.optString("name");
                        nameConfDesc = nameConfObj.optString("desc");
                        nameConfContent = nameConfObj.optString("content");
                        nameConfTag = nameConfObj.optString("tag");
                    }

                    cr.add(new ComponentInfo(componentId, componentIdentify, componentName, componentComment,
                            componentPlaceholder, componentType, searchType, searchScope, searchConfig,
                            createTime, updateTime, libraryId, companyId, channelId, groupId,
                            groupOrder, channelCoverUrl, nameConfName, nameConfDesc, nameConfContent, nameConfTag));
                }
            }
        }
        return cr;
    }

    /**
     * 解析微库分类树
     */
    private static List<MicroLibNode> parseCategories(JSONArray ctgList, int favoriteCategoryId) throws JSONException {
        List<MicroLibNode> root = new ArrayList<>();
        if (ctgList == null) return root;

        int listLen = ctgList.length();
        for (int i = 0; i < listLen; i++) {
            JSONObject ctgItem = ctgList.getJSONObject(i);
            int categoryId = ctgItem.optInt("category_id");
            int parentCategoryId = ctgItem.optInt("parent_category_id");

            String categoryCode = ctgItem.optString("category_code");
            String categoryName = ctgItem.optString("category_name");
            long update_time = ctgItem.optLong("update_time");
            JSONArray ctgChildList = ctgItem.optJSONArray("child");
            boolean hasChildren = false;
            List<MicroLibNode> ctgChildListRes;
            if (ctgChildList != null && ctgChildList.length() != 0) {
                ctgChildListRes = parseCategories(ctgChildList, favoriteCategoryId);
                hasChildren = true;
            } else {
                ctgChildListRes = new ArrayList<>();
            }

            MicroLibNode libCategory = new MicroLibNode(categoryId, parentCategoryId, favoriteCategoryId, categoryCode, categoryName,
                    update_time, ctgChildListRes, i, hasChildren ? MicroLibNode.KIND_PARENT : MicroLibNode.KIND_LEAF);

            root.add(libCategory);
        }
        return root;
    }

    /**
     * 清除用户数据
     */
    private static void clearUserData(BookshelfAccessor session) {
        updateAppConfig(AppDataDao.getInstance().getLastMember(session));

        AppDataDao.getInstance().logoutAll(session);
        WebUrlSeriesDao.getInstance().clearSecondaryStatusRecords(session);
        VVPApplication.instance.cache = null;
    }

    /**
     * 解析系列列表
     */
    public static void parseSeriesList(BookshelfAccessor session, ViewerAccessor viewer, String json) throws JSONException {
        JSONObject jO = parseJson(json);
        if (checkStatus(jO, session) == 1) {
            JSONArray seriesListResult = jO.optJSONArray("list");
            if (seriesListResult != null) {
                int len = seriesListResult.length();
                if (len != 0) {
                    ArrayList<Series> seriesList = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        JSONObject jOData = seriesListResult.optJSONObject(i);
                        JSONObject series = jOData.optJSONObject("series");
                        if (series != null) {
                            Series leaf = parseSeries(session, viewer, series);
                            JSONArray book = jOData.optJSONArray("book");

                            ArrayList<Annotation> webList;
                            if (StatusChecks.isType11Again(leaf.type)) {
                                JSONArray web = jO.optJSONArray("web");
                                webList = (web != null) ? parseWebItems(session, web) : parseWebItems(session, book);
                            } else {
                                webList = new ArrayList<>();
                            }
                            leaf.chapters = webList;
                            leaf.bookList = parseItemsWithoutSave(session, viewer, book);
                            fillSeriesInfo(leaf);

                            seriesList.add(leaf);
                        }
                    }

                    session.beginTransaction();
                    try {
                        for (Series s : seriesList) {
                            BuyRecordManager.getInstance().saveSeries(session, s.seriesId, s);
                        }
                        session.setTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }

                    session.beginTransaction();
                    try {
                        for (Series s : seriesList) {
                            BookItemFactory.getInstance().saveSeriesItem(session, s, false);
                        }
                        session.setTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    BookItemFactory.getInstance().saveSeriesItems(session, seriesList);

                    if (!seriesList.isEmpty()) {
                        BroadcastHelper.sendUpdateItemList();
                    }
                }
            }
        }
    }
}
