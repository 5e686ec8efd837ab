package com.bravano.vvportal.api;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.database.KeywordCache;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.database.dao.ChannelDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.goods.cart.GoodsInfo;
import com.bravano.vvportal.helper.PurchaseChecker;
import com.bravano.vvportal.microlib.database.MicroChannelDao;
import com.bravano.vvportal.microlib.model.MicroComponent;
import com.bravano.vvportal.microlib.model.MicroGroup;
import com.bravano.vvportal.model.Book;
import com.bravano.vvportal.model.Category;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.ChannelStyle;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.playback.model.PlaybackCredentials;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.tools.TextFormatter;
import com.bravano.vvportal.util.StatusChecks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponseParser {

    /**
     * Parses one lesson entry into a {@link MediaDetail} and appends it to the given list.
     *
     * @return the parsed lesson, or null if its type is skipped
     */
    private static MediaDetail parseLesson(int bookId, int sourceId, List<MediaDetail> lessons,
            List<VideoStream> streams, JSONObject lesson, int lessonId, Calendar calendar, int orderNum,
            int displayOrder, boolean forceTemplate, boolean withName, String templateUrl, int extraType,
            String extraInfo) throws JSONException {
        String title = TextFormatter.format(getLessonName(lesson));
        String name = withName ? lesson.optString("name") : "";
        int subBookId = lesson.optInt("sub_book_id", -1);
        String bookIdentifier = lesson.optString("book_identifier");
        int hasSubtitle = lesson.optInt("has_subtitle", -1);
        long size = lesson.optLong("lesson_size", -1L);
        // seconds to milliseconds
        int playTime = lesson.optInt("lesson_play_time", -1) * 1000;
        int height = lesson.optInt("lesson_height", -1);
        int width = lesson.optInt("lesson_width", -1);
        int lessonType = lesson.optInt("lesson_type", -1);
        long createTime = lesson.optLong("create_time", -1L);
        String iconUrl = lesson.optString("lesson_icon");
        if (MediaDetail.isIgnoredType(lessonType)) {
            return null;
        }
        if (orderNum == -1) {
            orderNum = lesson.optInt("order_num");
            displayOrder = orderNum;
        }
        JSONObject web = lesson.optJSONObject("web");
        int webServiceType;
        int webId;
        String webTitle;
        int webServiceId;
        String webUrl;
        if (web == null) {
            webId = lesson.optInt("web_id", -1);
            webServiceId = lesson.optInt("web_service_id", -1);
            webServiceType = lesson.optInt("web_service_type", -1);
            webUrl = lesson.optString("web_access_url");
            webTitle = webTitleOrDefault(lesson, title);
        } else {
            webId = web.optInt("id", -1);
            webServiceId = web.optInt("web_service_id");
            webServiceType = web.optInt("web_service_type");
            webTitle = web.optString("cmn_title");
            webUrl = web.optString("web_access_url");
        }
        if (forceTemplate && !TextUtils.isEmpty(templateUrl)) {
            // fill the placeholders of the web template
            String encodedSubBookId = new String(Base64.encode(String.valueOf(subBookId).getBytes(), Base64.DEFAULT));
            String encodedLessonKey = new String(
                    Base64.encode(String.valueOf(bookId + "_" + lessonId).getBytes(), Base64.DEFAULT));
            webUrl = templateUrl.replace("{app_id}", "YOUR_APP_ID").replace("{b64-sub_book_id}", encodedSubBookId)
                    .replace("{web_service_id}", String.valueOf(webServiceId))
                    .replace("{b64-course_id_lesson_id}", encodedLessonKey)
                    .replace("{ios:1 a:2}", "2");
        }
        JSONObject fileUrls = lesson.optJSONObject("lesson_file_url");
        if (fileUrls == null) {
            // the field may also hold the object as a JSON string
            try {
                fileUrls = new JSONObject(lesson.optString("lesson_file_url"));
            } catch (Exception e) {}
        }
        String subtitleUrl = "";
        String fileUrl = "";
        String vid = "";
        String imageUrl = "";
        int mediaStatus = 0;
        if (fileUrls != null) {
            if (MediaDetail.isVodSource(sourceId)) {
                vid = fileUrls.optString("vid");
                imageUrl = fileUrls.optString("vidio_image_url");
                subtitleUrl = hasSubtitle == 1 ? fileUrls.optString("audio_subtitle_url") : "";
                if (streams != null) {
                    parseVideoStreams(streams, fileUrls.optJSONArray("info"), sourceId, bookId, vid, playTime);
                    VideoStream.sort(streams);
                    size = VideoStream.getDefault(streams).fileSize;
                }
            } else if (lessonType == 2) {
                fileUrl = fileUrls.optString("audio_file_url");
                subtitleUrl = hasSubtitle == 1 ? fileUrls.optString("audio_subtitle_url") : "";
                mediaStatus = 4;
            } else if (lessonType == 3) {
                fileUrl = fileUrls.optString("vidio_file_url");
                imageUrl = fileUrls.optString("vidio_image_url");
                subtitleUrl = hasSubtitle == 1 ? fileUrls.optString("vidia_subtitle_url") : "";
            }
        }
        int year;
        int month;
        if (!forceTemplate) {
            calendar.setTime(new Date(1000L * createTime));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
        } else {
            month = 0;
            year = 0;
        }
        MediaDetail detail = new MediaDetail(lessonId, bookId, lessonType, orderNum, title, fileUrl, subtitleUrl,
                hasSubtitle, playTime, size, 0, mediaStatus, 0, 0, width, height, sourceId, vid, null, null, imageUrl,
                createTime, webId, webServiceId, webServiceType, webTitle, webUrl, year, month, subBookId,
                bookIdentifier, displayOrder, name, extraType, iconUrl, extraInfo);
        lessons.add(detail);
        return detail;
    }

    public static PlaybackCredentials parsePlaybackCredentials(String response, Map<String, String> headers,
            String vid) throws IOException {
        JSONObject object = toJson(requestService(headers, response));
        if (getResultCode(object) == 1) {
            JSONObject credentials = object.optJSONObject("Credentials");
            if (credentials != null) {
                String accessKeyId = credentials.optString("AccessKeyId");
                String accessKeySecret = credentials.optString("AccessKeySecret");
                String securityToken = credentials.optString("SecurityToken");
                return new PlaybackCredentials(vid, accessKeyId, accessKeySecret, securityToken);
            }
        }
        return null;
    }

    public static String decodeResponse(String response, Map<String, String> headers) throws IOException {
        return requestService(headers, response);
    }

    private static String joinChannelNames(ArrayList<Book> books){
        StringBuilder names = new StringBuilder();
        for(Book book : books){
            names.append(book.name);
            names.append(",");
        }
        if(names.length() > 0){
            names.deleteCharAt(names.length()-1);
        }
        return names.toString();
    }

    /**
     * Decrypts a service response with the key built from the signature headers, then inflates it.
     *
     * @param params   the signature headers of the request
     * @param url      the encrypted response body
     * @return the decoded response string
     * @throws IOException if the response is an error page
     */
    static String requestService(Map<String, String> params, String url) throws IOException {
        if(url.contains("</div>")){
            throw new IOException("service error");
        } else {
            String xno = params.get("X-NO");
            final String uid = params.get("X-UID");
            final String ts = params.get("X-TS");
            final String appID = params.get("X-APPID");

            String appInfo = RequestBuilder.buildSignature(xno, ts, appID, uid);

            final String buffer64 = DemoTool.socialEJinx(appInfo, url);
            final byte[] buffer = Base64.decode(buffer64, Base64.DEFAULT);
            return inflateToString(buffer);
        }
    }

    private static String webTitleOrDefault(JSONObject lesson, String fallback) {
        String webTitle = lesson.optString("web_title");
        return TextUtils.isEmpty(webTitle) ? fallback : webTitle;
    }

    public static String inflateToString(byte[] buffer) throws IOException {
        byte[] nullTerminated = new byte[buffer.length + 1];
        System.arraycopy(buffer, 0, nullTerminated, 0, buffer.length);
        nullTerminated[buffer.length] = 0;

        ByteArrayInputStream bIn = new ByteArrayInputStream(buffer);
        InflaterInputStream in = new InflaterInputStream(bIn);
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(512);

        int c;
        while ((c = in.read()) != -1) {
            bOut.write(c);
        }
        bOut.close();

        return bOut.toString();
    }

    public static ArrayList<ItemWrapper> parseAndSaveItems(BookshelfAccessor shelf, ViewerAccessor viewer,
            String json, boolean fullData, int appId, int channelId) throws JSONException {
        ArrayList<ItemWrapper> items = parseItemList(shelf, viewer, json, fullData, appId, channelId);
        ChannelDao.getInstance().saveItems(shelf, items, appId);
        return items;
    }

    private static ArrayList<Book> parseBooks(BookshelfAccessor shelf, ViewerAccessor viewer, JSONArray array)
            throws JSONException {
        return parseBookList(shelf, viewer, array, true);
    }

    private static ArrayList<Channel> parseChannels(BookshelfAccessor shelf, ViewerAccessor viewer,
            JSONArray array, int pageId, int appId, int libId, String libIdentifier) throws JSONException {
        return parseChannelList(shelf, viewer, array, pageId, appId, false, libId, libIdentifier, "");
    }

    /**
     * Parses a channel array and saves it, either to the micro library store or to the shelf database.
     *
     * @return the parsed channels, or null if the array is null
     */
    private static ArrayList<Channel> parseChannelList(BookshelfAccessor shelf, ViewerAccessor viewer,
            JSONArray array, int pageId, int appId, boolean isMicroLib, int libId, String libIdentifier,
            String styleKey) throws JSONException {
        ArrayList<Channel> channels;
        if (array != null) {
            int length = array.length();
            channels = new ArrayList<>();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        int channelId = object.optInt("channel_id");
                        int companyId = object.optInt("company_id");
                        String companyIdentifier = object.optString("company_identifier");
                        String appIdentifier = object.optString("app_identifier");
                        int channelTypeId = object.optInt("channel_type_id");
                        String channelName = object.optString("channel_name");
                        int showType = object.optInt("channel_show_type");
                        int showInClient = object.optInt("channel_show_in_client");
                        int channelOrder = object.optInt("channel_order");
                        String seriesAll = object.optString("series_all");
                        String channelIdentifier = object.optString("channel_identifier");
                        int showNum = object.optInt("channel_show_num", 1);
                        int phoneTopSplit = object.optInt("phone_top_split");
                        int smallPadTopSplit = object.optInt("s_pad_top_split");
                        int largePadTopSplit = object.optInt("h_pad_top_split");
                        int phoneInsideSplit = object.optInt("phone_inside_split");
                        int smallPadInsideSplit = object.optInt("s_pad_inside_split");
                        int largePadInsideSplit = object.optInt("h_pad_inside_split");
                        String secondName = object.optString("second_channel_name");
                        int viewCount = object.optInt("view_count");
                        int viewCountStatus = object.optInt("view_count_status");
                        int showStyle = object.optInt("show_style");
                        int picturePosition = object.optInt("picture_position");
                        List<Category> categories = parseCategories(object.optJSONObject("cat"), channelId, appId,
                                appIdentifier, companyId, companyIdentifier);
                        List<Series> seriesList = parseSeriesList(shelf, viewer, object.optJSONArray("series"), appId);
                        int inPage = object.optInt("channel_in_page");
                        int topSplit = object.optInt("top_split");
                        int modelPc = object.optInt("model_pc");
                        int modelPhone = object.optInt("model_phone");
                        String colorText = object.optString("color_phone");
                        int color = colorText.startsWith("#") ? Color.parseColor(colorText) : 0;
                        String logo = object.optString("logo_phone");
                        JSONObject background = object.optJSONObject("background_color_phone");
                        String backgroundColor;
                        int navIconColor;
                        String historyColor;
                        int backgroundType;
                        if (background != null) {
                            navIconColor = object.optInt("nav_icon_color_phone");
                            historyColor = object.optString("history_color_phone");
                            backgroundType = background.optInt("type");
                            backgroundColor = background.optString("color");
                        } else {
                            backgroundColor = null;
                            historyColor = null;
                            backgroundType = -1;
                            navIconColor = -1;
                        }
                        ChannelStyle style = new ChannelStyle(styleKey, colorText, logo, navIconColor,
                                backgroundType, backgroundColor, historyColor, channelId, appId, pageId);
                        List<MicroGroup> groups = parseGroups(object.optJSONArray("group"), libId, libIdentifier);
                        List<MicroComponent> components = parseComponents(object.optJSONArray("comp"));
                        channels.add(new Channel(channelId, companyId, companyIdentifier, appIdentifier,
                                channelTypeId, channelName, showType, showInClient, channelOrder, seriesAll,
                                channelIdentifier, showNum, phoneTopSplit, smallPadTopSplit, largePadTopSplit,
                                phoneInsideSplit, smallPadInsideSplit, largePadInsideSplit, secondName, viewCount,
                                viewCountStatus, showStyle, seriesList, categories, inPage, topSplit, modelPc,
                                modelPhone, color, logo, groups, components, appId, pageId, null, style,
                                picturePosition));
                    }
                }
            }
            for (Channel channel : channels) {
                List<String> identifiers = new ArrayList<>();
                if (isMicroLib) {
                    for (MicroGroup group : channel.groups) {
                        identifiers.add(group.identifier);
                    }
                } else {
                    for (Series series : channel.seriesList) {
                        identifiers.add(series.identifier);
                    }
                }
                channel.childIdentifiers = identifiers;
            }
            if (isMicroLib) {
                MicroChannelDao.getInstance().saveChannels(libId, libIdentifier, channels, pageId, appId);
            } else {
                ChannelDao.getInstance().saveChannels(shelf, viewer, channels, pageId, appId);
            }
        } else {
            channels = null;
        }
        return channels;
    }

    private static ArrayList<Book> parseBookList(BookshelfAccessor shelf, ViewerAccessor viewer,
            JSONArray array, boolean save) throws JSONException {
        ArrayList<Book> books = new ArrayList<>();
        if (array != null) {
            int length = array.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        Book book = parseBook(shelf, jsonObject);
                        if (book != null) {
                            books.add(book);
                        }
                    }
                }
                if (save) {
                    ChannelDao.getInstance().saveBooks(shelf, viewer, books);
                    try {
                        shelf.beginTransaction();
                        Iterator<Book> iterator = books.iterator();
                        while (iterator.hasNext()) {
                            Goods goods = iterator.next();
                            BuyRecordManager.getInstance().save(shelf, goods.goodsId, goods);
                        }
                        shelf.setTransactionSuccessful();
                    } finally {
                        shelf.endTransaction();
                    }
                }
            }
        }
        return books;
    }

    public static ArrayList<String> parseHotKeywords(BookshelfAccessor shelf, String json) throws JSONException {
        JSONObject object = toJson(json);
        int result = checkResultCode(object, shelf);
        ArrayList<String> keywords = new ArrayList<>();
        if (result == 1) {
            AppDataDao.getInstance().markLoaded(shelf, 6);
            JSONArray array = object.optJSONArray("keyword");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    keywords.add(array.getJSONObject(i).optString("keyword_text"));
                }
            }
        }
        KeywordCache.setHotKeywords(keywords);
        return keywords;
    }

    private static ArrayList<PeriodGoods> loadHistoryShelfGoods(BookshelfAccessor shelf, JSONArray bPeroids) {
        ArrayList<PeriodGoods> goodsList = new ArrayList<>();
        if (bPeroids != null) {
            int length = bPeroids.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject jPeroidGoods = bPeroids.optJSONObject(i);

                    int id = jPeroidGoods.optInt("id");
                    int itemId = jPeroidGoods.optInt("item_id");
                    int itemType = StatusChecks.toDisplayType(jPeroidGoods.optInt("item_type"));
                    int saleStatus = jPeroidGoods.optInt("is_active");
                    int periodStatus = jPeroidGoods.optInt("use_period_status");
                    int period = jPeroidGoods.optInt("use_period");
                    long preSaleStart = jPeroidGoods.optLong("pre_sale_start");
                    long preSaleEnd = jPeroidGoods.optLong("pre_sale_end");
                    int payed = jPeroidGoods.optInt("payed", Integer.MIN_VALUE);
                    long buyTime = jPeroidGoods.optLong("buy_time", -1L);
                    long buyPeriodStart = jPeroidGoods.optLong("buy_period_start", -1L);
                    long buyPeriod = jPeroidGoods.optLong("buy_period", -1L);
                    boolean inactive = saleStatus != 1;
                    int discountStatus = jPeroidGoods.optInt("discount_status");
                    long discountEnd = jPeroidGoods.optLong("discount_end");
                    long discountStart = jPeroidGoods.optLong("discount_start");

                    double discountPrice = jPeroidGoods.optDouble("discount_price");
                    double basePrice = jPeroidGoods.optDouble("base_price");
                    double realPrice = jPeroidGoods.optDouble("real_price");

                    int payStyle = jPeroidGoods.optInt("charge");
                    int itemSource = jPeroidGoods.optInt("item_source");
                    String itemMemo = jPeroidGoods.optString("item_memo");
                    int itemTrial = jPeroidGoods.optInt("item_trial");

                    int saleChannel = jPeroidGoods.optInt("sale_channel");
                    int saleWholeStatus = jPeroidGoods.optInt("sale_whole_status");
                    int salePartStatus = jPeroidGoods.optInt("sale_part_status");
                    long updateTime = jPeroidGoods.optLong("update_time");

                    int partPeriodStatus = 0;
                    int partPeriod = 0;
                    long partPeriodStart = 0;
                    long partPeriodEnd = 0;
                    double partRealPrice = 0;
                    double partDiscountPrice = 0;
                    int partDiscountStatus = 0;
                    long partDiscountStart = 0;
                    long partDiscountEnd = 0;

                    JSONObject jSalePartParam = jPeroidGoods.optJSONObject("sale_part_param");
                    if(null != jSalePartParam){
                        partPeriodStatus = jSalePartParam.optInt("period_status");
                        partPeriod = jSalePartParam.optInt("period_days");
                        partPeriodStart = jSalePartParam.optLong("period_start");
                        partPeriodEnd = jSalePartParam.optLong("period_end");
                        partRealPrice = jSalePartParam.optDouble("real_price");
                        partDiscountStatus = jSalePartParam.optInt("discount_status");
                        partDiscountPrice = jSalePartParam.optDouble("discount_price");
                        partDiscountStart = jSalePartParam.optLong("discount_start");
                        partDiscountEnd = jSalePartParam.optLong("discount_end");
                    }

                    JSONArray jBuyList = jPeroidGoods.optJSONArray("buy_list");
                    List<GoodsInfo> buyGoods = new ArrayList<>();

                    if(null != jBuyList && 0 != jBuyList.length()){
                        int buyLength = jBuyList.length();
                        for(int g = 0; g < buyLength; g++){
                            JSONObject jBuyGoods = jBuyList.optJSONObject(g);

                            double buyPrice = jBuyGoods.optDouble("buy_price");
                            int buyAppId = jBuyGoods.optInt("buy_app_id");
                            long goodsBuyTime = jBuyGoods.optLong("buy_time");
                            long buyStart = jBuyGoods.optLong("buy_period_start");
                            long goodsBuyPeriod = jBuyGoods.optLong("buy_period");
                            int buyPartStatus = jBuyGoods.optInt("buy_part_whole_status", 1);

                            JSONObject jBuypartParam = jBuyGoods.optJSONObject("buy_part_param");
                            String buyLessonId = jBuypartParam != null ? jBuypartParam.optString("lesson_id") : "";

                            int teamBuyingStatus = jBuyGoods.optInt("buy_team_buying_status", 0);
                            int teamStatus = jBuyGoods.optInt("buy_team_status", 2);
                            double teamBuyingPrice = -1.0;
                            int teamBuyingTimes = -1;
                            int teamBuyingTotal = -1;
                            long teamEnd = -1L;
                            int teamId = -1;
                            int teamCount = -1;
                            JSONObject jBuyTeamParam = jBuyGoods.optJSONObject("buy_team_buying_param");
                            if(jBuyTeamParam != null){
                                teamBuyingPrice = jBuyTeamParam.optDouble("team_buying_price");
                                teamBuyingTimes = jBuyTeamParam.optInt("team_buying_times");
                                teamBuyingTotal = jBuyTeamParam.optInt("team_buying_total");
                                teamEnd = jBuyTeamParam.optLong("team_end");
                                teamId = jBuyTeamParam.optInt("team_id");
                                teamCount = jBuyTeamParam.optInt("team_cnt");
                            }

                            boolean expired = PurchaseChecker.isBuyExpired(goodsBuyTime, buyStart, goodsBuyPeriod,
                                    teamEnd, teamStatus, teamBuyingStatus);

                            buyGoods.add(new GoodsInfo(goodsBuyTime, buyStart, goodsBuyPeriod, buyPartStatus,
                                    buyLessonId, expired, teamBuyingStatus, teamStatus, teamBuyingPrice,
                                    teamBuyingTimes, teamBuyingTotal, teamEnd, teamId, teamCount, buyPrice, buyAppId));
                        }
                    }

                    int teamBuyingStatus = jPeroidGoods.optInt("team_buying_status", 0);
                    double teamBuyingInitialPrice = -1.0;
                    int teamBuyingInitialTimes = -1;
                    int teamBuyingInitialTotal = -1;

                    JSONObject jBuyInitialTeamParam = jPeroidGoods.optJSONObject("team_buying_param");
                    if(jBuyInitialTeamParam != null){
                        teamBuyingInitialPrice = jBuyInitialTeamParam.optDouble("team_buying_price");
                        teamBuyingInitialTimes = jBuyInitialTeamParam.optInt("team_buying_times");
                        teamBuyingInitialTotal = jBuyInitialTeamParam.optInt("team_buying_total");
                    }

                    PeriodGoods pGoods = new PeriodGoods(id, itemId, itemType, periodStatus, period, preSaleStart,
                            preSaleEnd, saleStatus, discountStart, discountEnd, discountPrice, realPrice, basePrice,
                            payed, inactive, payStyle, discountStatus, itemMemo, itemSource, itemTrial, saleChannel,
                            salePartStatus, saleWholeStatus, updateTime, partPeriodStatus, partPeriod,
                            partPeriodStart, partPeriodEnd, partRealPrice, partDiscountPrice, partDiscountStatus,
                            partDiscountStart, partDiscountEnd, buyGoods, buyTime, buyPeriodStart, buyPeriod,
                            teamBuyingStatus, teamBuyingInitialPrice, teamBuyingInitialTimes, teamBuyingInitialTotal);

                    PurchaseChecker.refreshGoodsState(pGoods);

                    goodsList.add(pGoods);
                }
            }
        }

        return goodsList;
    }
}
