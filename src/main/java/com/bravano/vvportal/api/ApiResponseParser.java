/*
 * Turns the server's replies into app models and stores them in the bookshelf and viewer
 * databases. Most entry points that take a URL and a header map first pass the raw body to
 * requestService, which builds a key from the X-NO, X-TS, X-APPID and X-UID headers, turns the
 * body into Base64 text, and inflates the decoded bytes. parseJson then builds the JSONObject and
 * records the server time from its "time" field. checkStatus or getResultCode read "status":
 * checkStatus also logs the user out on 1215, and both send a "book_invalid" broadcast on 4012.
 * Only on status 1 is the payload parsed and handed to the DAOs, VVPApplication state or EventBus.
 * The asynchronous loaders open their own accessors on an io thread and release them in finally,
 * while the other methods use the accessors their callers pass in.
 */
package com.bravano.vvportal.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.pay.BookCatalog;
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
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import android.content.ContentValues;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.download.store.DownloadInfoStore;
import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.bean.TextBlock;
import com.bravano.vvportal.microlib.bean.ViewStyle;
import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.BookDetail;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.recharge.RechargeOrder;
import java.util.Calendar;
import android.graphics.Color;
import android.util.Base64;
import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.database.KeywordCache;
import com.bravano.vvportal.database.dao.ChannelDao;
import com.bravano.vvportal.goods.cart.GoodsInfo;
import com.bravano.vvportal.microlib.database.ChannelRepository;
import com.bravano.vvportal.model.ProductInfo;
import com.bravano.vvportal.multimedia.playback.engine.PlaybackTrack;
import com.bravano.vvportal.tools.TextFormatter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.InflaterInputStream;
import com.bravano.vvportal.coursecache.dao.CardInfo;
import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.coursecache.dao.CardItemStatus;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.database.book.CourseExpandDao;
import com.bravano.vvportal.database.book.EncryptMediaDao;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.book.TranscodeDao;
import com.bravano.vvportal.database.model.ColorStyle;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.dao.CategoryDao;
import com.bravano.vvportal.microlib.dao.ItemRepository;
import com.bravano.vvportal.microlib.data.ItemListHolder;
import com.bravano.vvportal.microlib.bean.BookKind;
import com.bravano.vvportal.microlib.model.ExtendField;
import com.bravano.vvportal.model.BookRecord;
import com.bravano.vvportal.multimedia.util.PlaylistUtils;
import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import cn.touchv.aXXjBG1.R;
import com.bravano.vvportal.data.book.ApiStatus;
import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.book.CourseTemplateDao;
import com.bravano.vvportal.model.holder.BooleanHolder;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.launch.BookLoader;
import com.bravano.vvportal.microlib.dao.FavDao;
import com.bravano.vvportal.microlib.dao.GroupDao;
import com.bravano.vvportal.microlib.dao.PageInfoDao;
import com.bravano.vvportal.microlib.data.GroupHolder;
import com.bravano.vvportal.microlib.data.ItemSnapshot;
import com.bravano.vvportal.microlib.data.ModeState;
import com.bravano.vvportal.microlib.data.ProgressState;
import com.bravano.vvportal.microlib.data.SectionState;
import com.bravano.vvportal.microlib.bean.PageInfo;
import com.bravano.vvportal.promo.db.RebateCashDao;
import com.bravano.vvportal.promo.model.PromoBounds;
import com.bravano.vvportal.util2.SearchUtils;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.bravano.vvportal.database.dao.WebUrlSeriesDao;
import com.bravano.vvportal.model.ClassroomInfo;
import com.bravano.vvportal.model.CourseInfo;
import com.bravano.vvportal.model.SeriesItem;
import com.bravano.vvportal.microlib.bean.ComponentInfo;
import com.bravano.vvportal.microlib.bean.MicroLibNode;
import com.bravano.vvportal.microlib.data.ListState;
import java.io.UnsupportedEncodingException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import com.bravano.vvportal.database.dao.AdDao;
import com.bravano.vvportal.database.dao.AssignmentDao;
import com.bravano.vvportal.database.dao.BabyInfoDao;
import com.bravano.vvportal.prefs.AdPrefs;
import com.bravano.vvportal.settings.ThemePrefs;
import com.bravano.vvportal.promo.model.PromoEvent;
import com.bravano.vvportal.promo.banner.PromoBanner;
import com.bravano.vvportal.recharge.RechargeResult;
import com.bravano.vvportal.util.QrCodeHelper;
import com.bravano.vvportal.bean.GroupInfo;
import com.bravano.vvportal.bean.event.CourseDetailEvent;
import com.bravano.vvportal.database.dao.PointRecordDao;
import com.bravano.vvportal.model.holder.SignalHolder;
import com.bravano.vvportal.model.CategoryColumn;
import com.bravano.vvportal.settings.FunctionPrefs;
import com.bravano.vvportal.promo.db.RebateCheckoutDao;
import com.bravano.vvportal.promo.db.RebateIncomeDao;
import com.bravano.vvportal.recharge.RechargeTier;
import com.bravano.vvportal.util.UserRefreshHelper;

/**
 * Turns server replies into model objects for users, books, channels, buy status and baby records,
 * and stores them.
 */
public final class ApiResponseParser {

    /**
     * Keeps type 3 as it is and maps every other accessory type through
     * StatusChecks.toDisplayType. Type 3 must survive unchanged because parseMessages passes the
     * result to parseCodeString, which reads the nested "service" object only when it sees 3.
     */
    private static int resolveItemType(int type) {
        return type != 3 ? StatusChecks.toDisplayType(type) : type;
    }

    // Highest index among the lessons that belong to the given group, or -1.
    private static int getMaxLessonIndex(int groupId, List<MediaDetail> lessons) {
        // Starting at -1 means an empty list or a group with no lessons returns -1. For example,
        // group 4 with lessons (group 4, index 2), (group 3, index 9) and (group 4, index 6) gives
        // 6; the index 9 lesson is ignored because its group differs.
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

    /**
     * pair.first is the encrypted body and pair.second holds the signature headers, which
     * requestService needs to decode it. On result 1 every user tag is deleted. The accessor is
     * taken from BookshelfDbManager and released in finally, so the release also happens when the
     * delete throws. A failed delete is only printed, and the caller still gets the server's
     * result code.
     */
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

    /**
     * Reads a purchase record reply that was already decoded. The status from checkStatus is
     * returned as is, so a 1215 reply has already logged the user out by the time the caller sees
     * it.
     */
    public static int parseRecordsResponse(BookshelfAccessor accessor, String json, int apiKey) throws JSONException {
        final JSONObject json2 = parseJson(json);
        int error = checkStatus(json2, accessor);
        if (error == 1) {

            // Moves the stored version219 value to 2 the first time a successful record reply
            // arrives, and skips the write after that.
            if (AppPrefs.getVersion219Stuff() != 2) {
                AppPrefs.saveVersion219Stuff(2);
            }

            final AppDataDao dao = AppDataDao.getInstance();
            // Slot 5 of the request time table marks when the record list was last fetched
            // successfully.
            dao.updateApiRequestTime(accessor, 5);

            final JSONArray array = json2.optJSONArray("record");
            if (null != array) {
                // apiKey becomes the order pay flag of each parsed order. saveChannelItems drops
                // rows bought under another company and saves the rest.
                saveChannelItems(accessor, array, apiKey);
            }
        }
        return error;
    }

    /**
     * Decodes a buy-status reply and walks its "ret" array. Buy records from every element are
     * gathered into one order list, using the reply's userId as the pay flag. In single-QR mode
     * only the first element is read, and its status is returned. In list mode each element
     * updates its own item, and the method returns -11111 if any element had status 1 or 4005. If
     * there is no array, or no element matched, it returns Integer.MIN_VALUE. Example: list mode
     * with statuses 0, 4005, 2 returns -11111.
     */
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

        // The status is not used to stop parsing, but checkStatus still runs its side effects for
        // 1215 and 4012 before the "ret" array is read.
        checkStatus(responseJson, accessor);
        // Integer.MIN_VALUE is the result when nothing below changes it, which lets callers tell
        // it apart from real server statuses.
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

                // isLast is true, so buildBuyItem does not check the company id and keeps rows
                // from every company. totalOrders grows across the elements, and appendItems skips
                // orders already in it.
                appendItems(accessor, totalOrders, buyRecordsArray, userId, true);

                if (isSingleQr) {
                    // The element's is_exist_buy_series value is passed as the pay status that
                    // selectCurrentItem tests against 2.
                    selectCurrentItem(qrResult, totalOrders, period_id, is_exist_buy_series);
                    first_status = status;
                } else {
                    // In list mode the element's "code" selects the ItemWrapper, through the index
                    // stored for that code in buyRecords.
                    updateItemStatus(status, context, itemWrappers, buyRecords, is_exist_buy_series);
                    if (status == 1 || status == 4005) {
                        first_status = -11111;
                    }
                }

                // Single-QR mode stops after the first element, so later elements never change
                // first_status or the order list.
                if (i == 0 && isSingleQr) {
                    break;
                }
            }
        }

        return first_status;
    }

    /**
     * Treats 1 and 1216 alike. In both cases the "user" object becomes the logged-in user and the
     * server code is returned. Any other code is replaced by the first value in "errorMessage", or
     * -1 when there is none.
     */
    public static int parseUserResponse(BookshelfAccessor accessor, String userJson, Map<String, String> params) throws IOException {
        final String json = requestService(params, userJson);
        final JSONObject jObject = parseJson(json);
        final int resultCode = getResultCode(jObject);
        if (resultCode == 1 || resultCode == 1216) {
            final JSONObject userJsonObject = jObject.optJSONObject("user");
            final Member user = parseUser(userJsonObject, System.currentTimeMillis());
            // The decoded mobile number replaces the account value before the user is saved, so
            // the stored account is the phone number.
            user.account = user.mobile;
            LoginHelper.saveLoginUser(accessor, user);
        } else {
            return getErrorCode(jObject);
        }

        return resultCode;
    }

    /**
     * On result 1 the growth record gi is deleted from the bookshelf database through the caller's
     * accessor. The server's code is returned whether or not anything was deleted.
     */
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

    /**
     * Decodes the app info reply. On result 1 it saves the company and app identity only if all
     * seven required values are present; otherwise it returns Integer.MIN_VALUE and changes
     * nothing. token and refreshToken come from the caller; only the token time is read from the
     * reply.
     */
    public static int parseAppConfig(BookshelfAccessor accessor, Map<String, String> params, String json, String token, String refreshToken, String time) throws IOException {
        final String jObjectStr = requestService(params, json);
        final JSONObject jObject = parseJson(jObjectStr);
        final int resultCode = getResultCode(jObject);
        if (resultCode == 1) {
            // -1 for the ids and "" for the strings act as missing markers for the completeness
            // check below.
            int appType = jObject.optInt("appType", -1);
            int companyId = jObject.optInt("companyId", -1);
            String companyIdentifier = jObject.optString("companyIdentifier", "");
            String appIdentifier = jObject.optString("appIdentifier", "");
            // pageShowType has no explicit default, so a missing field reads as 0 and is later
            // combined with appType by AppInitHelper.normalizeStatus.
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

            // One missing value rejects the whole reply. Integer.MIN_VALUE cannot collide with a
            // server status, so callers can tell an incomplete configuration from an error code.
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
                // saveMeta reorders its arguments before they reach AppDataDao.saveClientSetting;
                // see its comment for the order the DAO receives.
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

                // token_is_exist is read with a default of 0, so only an explicit -1 from the
                // server starts a new statistics session.
                if (token_is_exist == -1) {
                    StatisticTracker.startSession();
                }

                // The in-memory app info is updated after the database and preferences writes, so
                // readers of VVPApplication see the same values that were just stored.
                VVPApplication.instance.appInfo.setShareUrl(shareUrl);
                VVPApplication.instance.appInfo.setSpeedUrl(speedUrl);
                VVPApplication.instance.appInfo.setCompanyInfo(companyId, companyIdentifier, appIdentifier, coinName);

                // The stored app type is the normalized value, not the raw app type from the
                // reply.
                AppPrefs.applyAppType(AppInitHelper.normalizeStatus(appType, isOpen));
            }
        }
        return resultCode;
    }

    /**
     * Always enables the "book_invalid" broadcast for status 4012. Only the 1215 logout is
     * optional.
     */
    public static int checkResponseStatus(BookshelfAccessor accessor, JSONObject json, boolean sendBroadcast) {
        return handleStatusCode(accessor, json, sendBroadcast, true);
    }

    /**
     * Reads "status", which is 0 when absent, and returns it unchanged. When sendBroadcast is set,
     * 1215 clears the user data and sends the kicked broadcast. When sendInvalidBroadcast is set,
     * 4012 sends "book_invalid". A null accessor is acceptable only when sendBroadcast is false,
     * because only the 1215 path uses it.
     */
    public static int handleStatusCode(BookshelfAccessor accessor, JSONObject json, boolean sendBroadcast, boolean sendInvalidBroadcast) {
        final int status = json.optInt("status");
        if (sendBroadcast && status == 1215) {
            dispatchBookStatus(accessor);
        } else if (sendInvalidBroadcast && status == 4012) {
            BroadcastHelper.sendBroadcast(new Intent("book_invalid"));
        }
        return status;
    }

    /**
     * Same as checkResponseStatus with both broadcasts on, with the arguments in the opposite
     * order. Every caller that uses it reacts to a 1215 reply by logging the user out.
     */
    private static int checkStatus(JSONObject json, BookshelfAccessor accessor) {
        return checkResponseStatus(accessor, json, true);
    }

    /**
     * Builds one Section per entry of the "category" array and returns the object's display_style.
     * Reached from parseSections, where the int and string arguments arrive as channel id, app id,
     * app identifier, company id and company identifier, in that order.
     */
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
                            // This calls the JSONArray overload with the same name, not this
                            // method, so only one level of children is read. Each child becomes a
                            // GoodsSummary, and children whose open book count is 0 are left out.
                            books = parseCategories(childAry, categoryId, sectionId, bookshelfId, bookshelfName, sectionStyle, sectionImg);
                        }
                        // A missing or empty child array becomes an empty list, so the Section
                        // below never holds a null list.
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
        // Delegates with fullData set to false, so the request time goes to AppDataDao rather than
        // PageApiDao.
        return parseChannelResponseFull(accessor, readerAccessor, json, updateField, apiType, subType, pageType, apiName, false);
    }

    /**
     * Parses a page of channels. On status 1 it first records when the API was called, then saves
     * the special series pairs and the page name key, then parses and saves the channels. It
     * returns the status together with the channel list, or with null when the status is not 1.
     * apiType, subType, pageType and apiName arrive in parseChannelList as page id, app id,
     * library id and library identifier.
     */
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

            // An updateField of -1 skips the time stamp entirely. With fullData the stamp goes to
            // PageApiDao, and only when pageType is not -1. Otherwise -2 selects the series
            // channel time for apiType and subType; for example updateField -2 with apiType 3 and
            // subType 7 stamps that pair, and any other value is a slot in the general table.
            if (-1 != updateField) {
                if (fullData) {
                    if (pageType != -1) {
                        PageApiDao.getInstance().saveTime(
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

            // Runs before the channels are parsed and always writes both series pairs, so a reply
            // without "ability_series" or "growth_series" resets them to -1 and "".
            checkJsonObject(jsonObject);
            final JSONArray array         = jsonObject.optJSONArray("channel");
            final String pageName       = jsonObject.optString("page_name");
            final String relPageName  = jsonObject.optString("rel_page_name");

            String nameKey = relPageName;
            // The subType check decides whether page_name or rel_page_name is stored as the name
            // for this apiType and subType pair.
            if (AppTypeChecks.isSaltValid(subType)) {
                nameKey = pageName;
            }

            SeriesChannelNameDao.saveAsync(apiType, subType, nameKey);

            // An absent "channel" array gives a null list inside a successful Pair, because
            // parseChannelList returns null rather than an empty list for it.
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

        // The rare disease screening text is not passed to the constructor; parseFlags applies it
        // to the built record. gi, the newest growth item chosen by the caller, is attached to the
        // record.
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

    /**
     * Builds a Book2 from one book object. It returns null for charge 5 or a book type
     * StatusChecks does not know, and callers drop such books. When a default period goods exists,
     * its price, discount, trial and charge replace the book-level values read here.
     */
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
        // loadHistoryShelfGoods marks a period whose reply lacked "payed" with Integer.MIN_VALUE.
        // Only those periods get their pay state from the local team-buy data before being
        // refreshed.
        final ArrayList<PeriodGoods> periods = loadHistoryShelfGoods(accessor, json.optJSONArray("period_e_book"));
        for (PeriodGoods period : periods) {
            if (period.payStatus == Integer.MIN_VALUE) {
                BuyRecordManager.getInstance().loadTeamBuyInfo(accessor, period);
                BookCatalog.refreshGoodsPurchased(period);
            }
        }

        final int column_is_over = json.optInt("column_is_over", 0);
        // The column lessons are parsed with no stream list, so no video streams are collected for
        // them here. The lesson count passed to Book2 is the number left after sortAndFilter.
        final List<MediaDetail> videoLesson = parseVideoLessons(json.optJSONArray("column"), null, bookId, type);
        final int videoAmount = videoLesson.size();
        final int detail;
        final int detailFlag;
        // Both branches read display_detail with a default of 1, but a type-13 book always passes
        // 1 as the flag. For example, type 13 with display_detail 0 stores 0 in displayDetail
        // while the constructor gets 1.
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

        final PeriodGoods period = BookCatalog.findDefaultGoods(periods);
        // The Pair from collectPurchaseStatus carries a Boolean first and a Set second. Both are
        // cast without checks, so a change in its contents fails here with a ClassCastException.
        final Pair priceDetail = BookCatalog.collectPurchaseStatus(periods);
        final boolean priceFlexible =
                (Boolean) priceDetail.first;

        // With no default period, the book keeps the book_real_price, book_base_price, discount
        // and trial values read above.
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

    /**
     * Parses a book detail reply. On status 1 with a book that parseBook accepts, it saves the
     * period goods, extended fields, trial license, download record and detail text, and builds
     * the media playlist. Otherwise it returns a placeholder BookAttributes holding only the
     * result code. sendBroadcast controls both the 1215 logout and the final item list broadcast.
     */
    public static BookAttributes parseBookDetail(BookshelfAccessor accessor, ViewerAccessor readerAccessor, String json, boolean sendBroadcast) throws JSONException {

        JSONObject jsonObject = parseJson(json);
        int result = checkResponseStatus(accessor, jsonObject, sendBroadcast);

        BookAttributes attrs = null;
        if (result == 1) {
            JSONObject bookJson = jsonObject.optJSONObject("book");
            if (bookJson != null) {
                final Book2 book = parseBook(accessor, bookJson);
                if (book != null) {

                    BuyRecordManager.getInstance().savePeriodGoodsList(accessor, book.periods, book);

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
                    // The "relevant" books are parsed and also saved, together with their period
                    // goods.
                    final ArrayList<Book2> items = parseBooks(accessor, readerAccessor, array);

                    final int is_exist_buy_series = bookJson.optInt("is_exist_buy_series");
                    // An is_exist_buy_series of 2 marks the book as free; any other value leaves
                    // the flag as parseBook set it.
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

                        // The trial license exists only when the extend object holds
                        // "book_trial_info"; it is stored with BookExtendDao under the book's
                        // goods id.
                        book.license = parseBookTrial(bookExtend, book.goodsId, null, bookKind);
                        book.downloadRecord = new IntPair(bookKind, book.goodsId);
                        BookExpandDao.getInstance().saveBookExpand(readerAccessor, book.downloadRecord);

                        final String customFieldsStr = bookExtend.optString("book_custom_field_value");

                        // The custom field values arrive as a JSON string. It is parsed only when
                        // it is not empty and not the literal "null"; otherwise every column keeps
                        // its default value.
                        if (!TextUtils.isEmpty(customFieldsStr) && !customFieldsStr.equals("null")) {
                            JSONObject customFieldsJson = new JSONObject(customFieldsStr);

                            for (CategoryColumn column : columns) {
                                column.value = customFieldsJson.optString(column.key);
                            }
                        }
                    }

                    // Returns null for books that are not media, column or course types. For those
                    // kinds this call may also rebuild and store the course menu and lessons.
                    final MediaPlaylist playlist = parseCachedBookMedia(accessor, readerAccessor, book, bookJson);

                    // For this permission kind, the page size from the viewer database is stored
                    // in status (width) and sortIndex (height) before BookAttributes is built.
                    if (StatusChecks.isType4(book.permissions)) {
                        final Dimension size = BookOpener.getInstance().getPageSize(readerAccessor, book.goodsId);
                        book.status = size.width;
                        book.sortIndex = size.height;
                    }

                    final int detail = book.displayDetail;
                    attrs = new BookAttributes(book, isbn, label, published, category_name, category_id, category, saled, visited, items, 0, result, wordCount, playlist, detail, bannerUrl, displayDescription, columns, prologue, tryRead, titleImagePath, artist);
                    BookDetailDao.getInstance().saveBookDetail(accessor, book.goodsId, book.isbn, displayDescription);

                    final Object[] bookItems = BookItemFactory.getInstance().loadBookItems(accessor, readerAccessor, book.goodsId, book.permissions);
                    // The first element returned by loadBookItems is cast to Integer and becomes
                    // the version code.
                    attrs.book.versionCode = (Integer) bookItems[0];

                    if (sendBroadcast) {
                        BroadcastHelper.sendUpdateItemList();
                    }
                }
            }
        }

        // A null attrs here means the status was not 1, the reply had no "book" object, or
        // parseBook rejected it. The placeholder carries the result code so the caller can still
        // tell these cases apart.
        if (attrs == null) {
            attrs = new BookAttributes(null, null, null, 0, null, 0, null, 0, 0, null, 0, result, 0, null, 0, null, null, null, null, null, null, null);
        }
        return attrs;
    }

    /**
     * Parses the goods a message carries. Type 1 reads "book" and type 2 reads "series"; every
     * other type returns null. A book is saved with its extend license, period goods and buy
     * state. A series is saved, and when saveSeriesItems reports a change its id is added with its
     * name to updateSeries and with its category to seriesCategory.
     */
    private static Goods parseBookOrSeries(BookshelfAccessor accessor, ViewerAccessor viewerAccessor, JSONObject json, int type, HashMap<String, String> updateSeries, HashMap<String, String> seriesCategory) throws JSONException {

        Goods goods = null;
        if (type == 1) {
            final JSONObject bookJson = json.optJSONObject("book");
            if (bookJson != null) {
                final Book2 book = parseBook(accessor, bookJson);
                // A book rejected by parseBook makes the whole message count as having no goods,
                // so isActiveState drops it later.
                if (book == null) {
                    return null;
                }
                book.license = BookExtendDao.getInstance().queryBookExtend(book.goodsId);
                BuyRecordManager.getInstance().savePeriodGoodsList(accessor, book.periods, book);
                applyBuyState(bookJson, book);
                BookItemFactory.getInstance().saveBookItem(accessor, viewerAccessor, book);
                goods = book;
            }
        } else if (type == 2) {
            final JSONObject seriesJson = json.optJSONObject("series");
            if (seriesJson != null) {
                Series series = parseSeries(accessor, viewerAccessor, seriesJson);
                goods = series;
                BuyRecordManager.getInstance().savePeriodGoodsList(accessor, goods.periods, goods);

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

    /**
     * Builds a Member from a user object. user_birthday is in seconds and is multiplied by 1000;
     * isCanvasser becomes 1 or 0. The account, phone, mail and logo fields go through
     * ViewUtils.decodeField, while the name and tokens are used as sent.
     */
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

    /**
     * Reads "book_trial_info" into a Course and saves it with BookExtendDao under bookID, then
     * returns it. Without that object nothing is saved and null is returned. Whatever int the
     * caller passes as bookID is both stored in the Course and used as the key.
     */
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

    /**
     * Creates a pay order from the server reply, but only while a member is logged in; otherwise
     * it returns null without sending anything. Status 1215 logs the user out, and "book_invalid"
     * is not sent for 4012. Only codes 1 and 4005 produce an OrderInfo.
     */
    public static OrderInfo buildPayOrder(BookshelfAccessor bookshelfAccessor, String orderUrl, int itemId, String itemIdentifier, int type, int companyId, String companyIdentifier, int source, PeriodGoods pg, String cover, String author, String publisher, String type2, int number, Map<String, String> params, String payWay, int version, boolean isFromBuyBook) throws IOException {
        JSONObject jObject;
        int code;
        if (VVPApplication.instance.member != null) {
            String result = requestService(params, orderUrl);
            jObject = parseJson(result);
            code = handleStatusCode(bookshelfAccessor, jObject, true, false);
            if (code == 1 || code == 4005) {
                // When the caller does not know the item, it passes -1 for id or type, and the id,
                // type and company id are taken from the reply, as buildRechargeOrder relies on.
                if (itemId == -1 || type == -1) {
                    itemId = jObject.optInt("itemId");
                    type = jObject.optInt("itemType");
                    companyId = jObject.optInt("companyId");
                }

                // Pay status is 2 when the reply says payed 2 or the code is 4005, and 0
                // otherwise. For example, code 1 with payed 1 gives 0, while code 4005 gives 2
                // whatever payed says.
                int bookPayStatus = jObject.optInt("payed") != 2 && code != 4005 ? 0 : 2;
                double totalPrice = jObject.optDouble("totalPrice", -1);
                double curPrice = jObject.optDouble("price", -1);
                double payWallet = jObject.optDouble("payWallet", -1);
                String orderNo = jObject.optString("orderNo");
                // A 4005 reply carries its time in "buy_time"; other replies use "timeStamp". Both
                // default to -1.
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

    /**
     * Starts a recharge order by passing -1 as item id and 99 as type, so buildPayOrder takes the
     * item id, type and company id from the reply. member.type is read here before buildPayOrder
     * checks the member, so a member must be logged in.
     */
    public static OrderInfo buildRechargeOrder(BookshelfAccessor bookshelfAccessor, String rechargeUrl, Map<String, String> params, RechargeOrder order) throws IOException {
        String identifier = order.identifier;
        VVPApplication app = VVPApplication.instance;
        VVPApplication.AppInfo b = app.appInfo;
        return buildPayOrder(bookshelfAccessor, rechargeUrl, -1, identifier, 99, b.companyId, b.companyIdentifier, app.member.type, null, null, null, null, null, -1, params, "", 1, false);
    }

    /**
     * Turns one buy record into an Order and saves its period goods. When isCheckCompanyId is set,
     * records bought under a company other than the current app's return null. Team-buy values
     * stay -1 when "buy_team_buying_param" is absent. Team status defaults to 2 and the part/whole
     * status to 1.
     */
    private static Order buildBuyItem(BookshelfAccessor bookshelfAccessor, JSONObject jsonObject, int itemBuyFromType, boolean isCheckCompanyId) {
        int item_buy_company_id = jsonObject.optInt("item_buy_company_id");
        if (isCheckCompanyId && item_buy_company_id != VVPApplication.instance.appInfo.companyId) {
            return null;
        }
        String item_identifier = jsonObject.optString("item_identifier");
        int item_company_id = jsonObject.optInt("item_company_id");
        String item_company_identifier = jsonObject.optString("item_company_identifier");
        int item_id = jsonObject.optInt("item_id");
        int item_type = jsonObject.optInt("item_type");
        // The server item type is converted to the display type before it goes into both the
        // PeriodGoods and the Order.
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

        // The period goods row is saved before isBuy is computed, so it is stored even for an
        // order that is no longer valid.
        BuyRecordManager.getInstance().savePeriodGoods(bookshelfAccessor, new ContentValues(), pgs);

        // isBuy comes from the buy time, buy period start, period length and team-buy state. For
        // example, when team_buying_param is absent, team_end stays -1 and team status stays 2.
        boolean isBuy = BookCatalog.isGoodsAvailable(item_buy_time, item_buy_period_start, item_buy_period, team_end,
                buy_team_status, buy_team_buying_status);

        return new Order(item_id, item_identifier, item_company_id, item_company_identifier,
                item_buy_company_id, item_type, itemBuyFromType, item_book_type, item_name,
                0, item_cover, item_author, item_category, 0, null, item_buy_time,
                item_buy_period_start, item_buy_period, pgs, isBuy, buy_app_id, lessonId,
                item_buy_part_whole_status, item_buy_free_price, buy_team_buying_status,
                buy_team_status, team_buying_price, team_buying_times, team_buying_total, team_end, team_id, team_cnt);
    }

    private static Series parseSeries(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, JSONObject jsonObject) throws JSONException {
        // Uses the fixed style value 1524710833, which saveCategories and loadThemeInfo also pass,
        // and lets parseBookList save the series' books.
        return parseSeries(bookshelfAccessor, viewerAccessor, jsonObject, true, 1524710833);
    }

    /**
     * Builds a Series with its books, web entries and period goods. When isNeedUpdateTypeCache is
     * true, the books and their period goods are also saved. The cover key depends on the screen:
     * series_cover_pad_x_url on pads, series_cover_pad_y_url elsewhere. When a main period goods
     * exists, its prices and charge type replace the series-level values.
     */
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
        // The flag decides whether parseBookList saves the books and their period goods in one
        // transaction; parseItems passes false, so channel listings do not save them.
        ArrayList<Book2> books = parseBookList(bookshelfAccessor, viewerAccessor, jsonArrayBooks, isNeedUpdateTypeCache);

        // parse web list
        JSONArray jsonArrayWeb = jsonObject.optJSONArray("web");
        // without a web list, the book list is used
        if (jsonArrayWeb == null)
            jsonArrayWeb = jsonArrayBooks;
        ArrayList<Annotation> annotations = parseWebItems(bookshelfAccessor, jsonArrayWeb);

        // parse period goods list
        ArrayList<PeriodGoods> pgsList = loadHistoryShelfGoods(bookshelfAccessor, jSeriesGoodsList);
        // fill in period goods whose pay status is still unset
        for (PeriodGoods pg : pgsList) {
            // Only periods whose reply lacked "payed", marked Integer.MIN_VALUE, take their pay
            // state from the local team-buy data.
            if (pg.payStatus == Integer.MIN_VALUE) {
                BuyRecordManager.getInstance().loadTeamBuyInfo(bookshelfAccessor, pg);
                BookCatalog.refreshGoodsPurchased(pg);
            }
        }

        // main periodGoods
        PeriodGoods mainPg = BookCatalog.findDefaultGoods(pgsList);
        // tag status
        Pair tagsPair = BookCatalog.collectPurchaseStatus(pgsList);
        boolean hasTickerTag = (Boolean) tagsPair.first;
        // With no main period goods, series_real_price and series_base_price are used directly;
        // for example, a series with no period_e_book array keeps those two prices.
        double curPrice = mainPg == null ? seriesRealPrice : mainPg.curPrice;
        double oriPrice = mainPg == null ? seriesBasePrice : mainPg.oriPrice;

        Series series = new Series(seriesId, seriesIdentifier, companyId, companyIdentifier, seriesName, seriesTypeId,
                coverUrl, thumhmailUrl, seriesUse, curPrice, oriPrice,
                seriesUrl, seriesChannelCoverUnit, bookAll, books, 0, null,
                0, 0, seriesUpdateTime, seriesIntro,
                seriesWebPageId, annotations, pgsList, hasTickerTag, seriesShortName, seriesStyle, displayType);
        series.bookTags = (Set) tagsPair.second;
        series.mainPeriod = mainPg;
        if (mainPg != null) series.chargeType = mainPg.charge;

        return series;
    }

    /**
     * Builds a ChannelGroup. Keys read with a null fallback stay null when the group object lacks
     * them. Only when a content object is given are its "item" entries parsed and saved as
     * favourites under webPageId and serverUrl. Without it, libraryList stays null.
     */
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
            // The library id passed on is 0, so every parsed item gets 0 as its web page id, while
            // webPageId becomes the class id used to save the favourites.
            libraryList = parseAndSaveMicrolibs(libraryArray, 0, webPageId
                    , serverUrl, true, null, 0);
        }

        return new ChannelGroup(group_id, group_identify, library_id, group_name, group_description,
                group_online, group_deleted, create_time, update_time, group_filter_type,
                group_param, group_cover_url, group_cover_pad_x_url, group_cover_pad_y_url,
                company_id, channel_id, group_order, channel_cover_url, group_intr1, group_intr2, libraryList);
    }

    /**
     * Reads one micro library item. The int fields default to -1, and three text blocks with their
     * styles are built for the intro, word head and history lists, with indexes 1, 2 and 3. The
     * web page id comes from the caller.
     */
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
        // Without "mix_conf" all three styles stay null; with it, each style is built even when
        // its own sub-object is missing.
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

    /**
     * A missing sub-object gives tag 1 and style 1. A present object whose keys are missing gives
     * 0 for either, because optInt defaults to 0. For example, {"type":2} yields tag 2 and style
     * 0.
     */
    private static ViewStyle parseMixConf(JSONObject confJSONObject, int index) {
        int confTag = 1;
        int confStyle = 1;
        if (confJSONObject != null) {
            confTag = confJSONObject.optInt("type");
            confStyle = confJSONObject.optInt("style");
        }
        return new ViewStyle(confTag, confStyle, index);
    }

    /**
     * A null array gives a block with an empty list, so callers never receive a null block.
     */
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

    /**
     * Builds the lesson list of a media, column or course book and stores it when
     * forceRefreshMediaList is set. The playlist returned is read back from the viewer database,
     * not the object built here. A nonempty cover becomes serverUrl + "/" + cover + "/t1.jpg";
     * with the empty serverUrl from parseCachedBookMedia, cover "a/b" becomes "/a/b/t1.jpg".
     */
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
            // Column books reuse oldCList when it has entries and only parse the "column" array
            // when it is empty.
            cList = parseColumns(bookId, type, jsonObject, oldCList, videoStreamList);
        }
        // course with exam info
        else if (isCourse) {

            JSONObject courseJSONObject = jsonObject.optJSONObject("course");
            if (courseJSONObject != null) {
                JSONArray examArrJSONArray = courseJSONObject.optJSONArray("exam_info");
                String webPath = courseJSONObject.optString("view_url");
                // parseRelations gets the book id and the media provider id, and view_url becomes
                // the web template for the lessons. Element 0 of its result holds the lessons from
                // the relation tree; the exam list in element 1 is not used here.
                cList = (List) parseRelations(viewerAccessor, bookId, courseJSONObject, examArrJSONArray, webPath, mediaProviderId, mediaItemList, videoStreamList).get(0);

                // Replaces timeInt with the highest index among the parsed lessons whose group id
                // equals the incoming timeInt, or -1 when none match. For example, timeInt 5 with
                // lessons of group 5 at index 2 and 7 gives 7.
                timeInt = getMaxLessonIndex(timeInt, cList);
            }
        }
        // lesson-based media
        else {
            // Lesson books use the media provider id as each lesson's source id, which decides
            // whether its file URLs are read as video-on-demand data.
            cList = parseLessons(bookId, type, jsonObject, mediaProviderId, mediaItemList, videoStreamList);
        }

        MediaPlaylist mediaPlaylist = new MediaPlaylist(bookId, type, bookName, bookAuthor,
                bookCoverUrl, "", updateTime, timeInt, cList != null ? cList.size() : 0, 0L,
                null, null, 0, 0, null, null);

        // saveLessonData writes nothing unless forceRefreshMediaList is true, so an unchanged book
        // keeps its stored menu, lessons and streams.
        saveLessonData(bookshelfAccessor, viewerAccessor, bookId, forceRefreshMediaList, mediaItemList, videoStreamList, cList, mediaPlaylist);
        return BookDao.getInstance().queryMultimediaBook(viewerAccessor, bookId, type, !isCourse, false);
    }

    /**
     * Handles only media, column and course types and returns null for everything else. The stored
     * course update time is compared with the book's update time. For example, local 100 and book
     * 120 force a rebuild, while local 120 and book 120 leave the stored data alone. A time of 0
     * or below means nothing has been stored yet and also forces a rebuild.
     */
    private static MediaPlaylist parseCachedBookMedia(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, JSONObject jsonObject) throws JSONException {
        if (!(StatusChecks.isMediaBook(book.type) || StatusChecks.isColumn(book.type) || StatusChecks.isCourse(book.type))) {
            return null;
        } else {
            long localCourseUpdateTime = BookDao.getInstance().queryCourseUpdateTime(viewerAccessor, book.id);
            boolean forceRefreshMediaList = localCourseUpdateTime <= 0 || book.updateTime > localCourseUpdateTime;

            // Downloads for the book are removed before the lesson data is replaced, so no
            // download entry outlives the lessons it belonged to.
            if (forceRefreshMediaList)
                DownloadInfoStore.getInstance().deleteDownload(viewerAccessor, book.id);

            return parseBookMedia(bookshelfAccessor, viewerAccessor, book.id, book.type, forceRefreshMediaList,
                    jsonObject, -1, book.timeInt, "", book.mediaDetails);
        }
    }

    /**
     * Forwards to parseLesson with no template, no name and an empty extra text. category becomes
     * the lesson id, success the order number, course_version the display order, and
     * mediaProviderId the extra type.
     */
    private static MediaDetail parseMediaItem(int bookId, int type, List<MediaDetail> cList, List<VideoStream> videoStreamList
            , JSONObject lessonJSONObject, int category, Calendar calendar, int success, int course_version, int mediaProviderId) throws JSONException {
        return parseLesson(bookId, type, cList, videoStreamList
                , lessonJSONObject, category, calendar, success, course_version, false, false, null, mediaProviderId, "");
    }

    /**
     * Parses one lesson entry into a {@link MediaDetail} and appends it to the given list.
     *
     * @return the parsed lesson, or null if its type is skipped
     */
    private static MediaDetail parseLesson(int bookId, int sourceId, List<MediaDetail> lessons,
            List<VideoStream> streams, JSONObject lesson, int lessonId, Calendar calendar, int orderNum,
            int displayOrder, boolean forceTemplate, boolean withName, String templateUrl, int extraType,
            String extraInfo) throws JSONException {
        // The title falls back from lesson_name to name before TextFormatter formats it; name
        // itself is only kept when withName is set.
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
        // Ignored lesson types return before anything is added to the lesson or stream lists, so
        // callers must undo any counters they already moved.
        if (MediaDetail.isIgnoredType(lessonType)) {
            return null;
        }
        // An order of -1 means the caller does not number the lessons, so order_num from the entry
        // is used for both the order and the display order.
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
        // Web data comes either from a nested "web" object or from flat web_ fields on the lesson.
        // In the flat form the web title falls back to the lesson title.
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
        // In template mode with a template, the URL is rebuilt from it. sub_book_id and the text
        // bookId + "_" + lessonId are Base64-encoded into their placeholders, and the platform
        // placeholder gets "2". For example, book 12 and lesson 7 encode "12_7".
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
        // For a video-on-demand source the vid, cover and subtitle are read and every stream of
        // the lesson is parsed. Otherwise lesson type 2 reads the audio URL and sets media status
        // 4, and type 3 reads the video URL and cover. Other types keep empty URLs.
        if (fileUrls != null) {
            if (MediaDetail.isVodSource(sourceId)) {
                vid = fileUrls.optString("vid");
                imageUrl = fileUrls.optString("vidio_image_url");
                subtitleUrl = hasSubtitle == 1 ? fileUrls.optString("audio_subtitle_url") : "";
                // A null stream list, as passed by parseBook and applyLessonOrder, skips stream
                // parsing. The lesson then keeps lesson_size as its size.
                if (streams != null) {
                    List<VideoStream> lessonStreams = new ArrayList<>();
                    parseVideos(lessonStreams, fileUrls.optJSONArray("info"), sourceId, bookId, vid, playTime);
                    VideoStream.sortByPriority(lessonStreams);
                    if (!lessonStreams.isEmpty()) {
                        // After sorting by priority, the first stream's file size replaces
                        // lesson_size; the streams are then added to the shared list, which is
                        // sorted again.
                        size = VideoStream.getFirst(lessonStreams).fileSize;
                    }
                    streams.addAll(lessonStreams);
                    VideoStream.sortByPriority(streams);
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
        // create_time is in seconds. In template mode the year and month are 0 and the calendar is
        // not used, which is why applyLessonOrder can pass null for it.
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
        // The lesson is appended here, so the caller's list and the return value refer to the same
        // object.
        lessons.add(detail);
        return detail;
    }

    /**
     * Decodes a playback credentials reply and returns the three credential values with the vid.
     * Null means the result was not 1 or the "Credentials" object was missing.
     */
    public static PlaybackTrack parsePlaybackCredentials(String response, Map<String, String> headers,
            String vid) throws IOException {
        JSONObject object = parseJson(requestService(headers, response));
        if (getResultCode(object) == 1) {
            JSONObject credentials = object.optJSONObject("Credentials");
            if (credentials != null) {
                String accessKeyId = credentials.optString("AccessKeyId");
                String accessKeySecret = credentials.optString("AccessKeySecret");
                String securityToken = credentials.optString("SecurityToken");
                return new PlaybackTrack(vid, accessKeyId, accessKeySecret, securityToken);
            }
        }
        return null;
    }

    /**
     * Returns the decoded body text, with the arguments passed to requestService in its own order.
     */
    public static String decodeResponse(String response, Map<String, String> headers) throws IOException {
        return requestService(headers, response);
    }

    /**
     * Joins the book ids, not names, with commas and removes the trailing comma. For example,
     * books 3 and 8 give "3,8", and an empty list gives "".
     */
    private static String joinChannelNames(ArrayList<Book2> books){
        StringBuilder names = new StringBuilder();
        for(Book2 book : books){
            names.append(book.id);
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
        // The body is checked for "</div>" before anything is decoded.
        if(url.contains("</div>")){
            throw new IOException("service error");
        } else {
            String xno = params.get("X-NO");
            final String uid = params.get("X-UID");
            final String ts = params.get("X-TS");
            final String appID = params.get("X-APPID");

            // The four signature headers are read by name from the header map of the same request
            // and combined by RequestBuilder.buildSignature into the key used next.
            String appInfo = RequestBuilder.buildSignature(xno, ts, appID, uid);

            // The result of DemoTool.socialEJinx must be Base64 text, since it is decoded right
            // after; the decoded bytes are the compressed stream that inflateToString expands.
            final String buffer64 = DemoTool.socialEJinx(appInfo, url);
            final byte[] buffer = Base64.decode(buffer64, Base64.DEFAULT);
            return inflateToString(buffer);
        }
    }

    private static String webTitleOrDefault(JSONObject lesson, String fallback) {
        String webTitle = lesson.optString("web_title");
        return TextUtils.isEmpty(webTitle) ? fallback : webTitle;
    }

    /**
     * Expands a zlib stream, the format InflaterInputStream reads by default, one byte at a time
     * into a buffer that starts at 512 bytes. The result is decoded with the platform's default
     * charset, which is UTF-8 on Android. Damaged input fails in read with an IOException.
     */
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

    /**
     * Parses the message list and saves the items under appId. fullData is passed on as the login
     * check, and channelId as the message type.
     */
    public static ArrayList<ItemWrapper> parseAndSaveItems(BookshelfAccessor shelf, ViewerAccessor viewer,
            String json, boolean fullData, int appId, int channelId) throws JSONException {
        ArrayList<ItemWrapper> items = parseMessages(shelf, viewer, json, fullData, appId, channelId);
        BookItemFactory.getInstance().saveItems(shelf, items, appId);
        return items;
    }

    private static ArrayList<Book2> parseBooks(BookshelfAccessor shelf, ViewerAccessor viewer, JSONArray array)
            throws JSONException {
        // Always saves the parsed books and their period goods.
        return parseBookList(shelf, viewer, array, true);
    }

    private static ArrayList<Channel> parseChannels(BookshelfAccessor shelf, ViewerAccessor viewer,
            JSONArray array, int pageId, int appId, int libId, String libIdentifier) throws JSONException {
        // Saves to the bookshelf database, not the micro library store, with no style key. The int
        // arguments pass through as page id, app id and library id.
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
            // Each channel holds its sections from "cat", its series from "series", its groups,
            // its components and its phone style. Series are parsed with appId as their style and
            // without saving their books.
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
                        List<Section> categories = parseSections(object.optJSONObject("cat"), channelId, appId,
                                appIdentifier, companyId, companyIdentifier);
                        List<Series> seriesList = parseItems(shelf, viewer, object.optJSONArray("series"), appId);
                        int inPage = object.optInt("channel_in_page");
                        int topSplit = object.optInt("top_split");
                        int modelPc = object.optInt("model_pc");
                        int modelPhone = object.optInt("model_phone");
                        String colorText = object.optString("color_phone");
                        // Only a value starting with "#" is given to Color.parseColor; any other
                        // text, including an empty one, gives color 0.
                        int color = colorText.startsWith("#") ? Color.parseColor(colorText) : 0;
                        String logo = object.optString("logo_phone");
                        JSONObject background = object.optJSONObject("background_color_phone");
                        String backgroundColor;
                        int navIconColor;
                        String historyColor;
                        int backgroundType;
                        // Nav icon color and history color are read from the channel object
                        // itself, and only when "background_color_phone" exists; without it they
                        // are -1 and null.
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
                        ProductInfo style = new ProductInfo(styleKey, colorText, logo, navIconColor,
                                backgroundType, backgroundColor, historyColor, channelId, appId, pageId);
                        List<ChannelGroup> groups = parseCategoryNodes(object.optJSONArray("group"), libId, libIdentifier);
                        List<ComponentInfo> components = parseComponents(object.optJSONArray("comp"));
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
            // The tags are set after every channel is built: group identifiers for the micro
            // library store, series identifiers otherwise.
            for (Channel channel : channels) {
                List<String> identifiers = new ArrayList<>();
                if (isMicroLib) {
                    for (ChannelGroup group : channel.groupList) {
                        identifiers.add(group.groupIdentify);
                    }
                } else {
                    for (Series series : channel.sections) {
                        identifiers.add(series.identifier);
                    }
                }
                channel.tags = identifiers;
            }
            // An array that exists but is empty still reaches the save call, with an empty list.
            if (isMicroLib) {
                ChannelRepository.getInstance().saveChannels(libId, libIdentifier, channels, pageId, appId);
            } else {
                ChannelDao.getInstance().saveChannels(shelf, viewer, channels, pageId, appId);
            }
        } else {
            channels = null;
        }
        return channels;
    }

    /**
     * Parses the books, dropping entries that parseBook rejects, and saves them only when save is
     * set and the array is not empty. A null or empty array returns an empty list without touching
     * the database.
     */
    private static ArrayList<Book2> parseBookList(BookshelfAccessor shelf, ViewerAccessor viewer,
            JSONArray array, boolean save) throws JSONException {
        ArrayList<Book2> books = new ArrayList<>();
        if (array != null) {
            int length = array.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        Book2 book = parseBook(shelf, jsonObject);
                        if (book != null) {
                            books.add(book);
                        }
                    }
                }
                if (save) {
                    ChannelDao.getInstance().saveBooks(shelf, viewer, books);
                    // All the period goods are saved inside one transaction; endTransaction runs
                    // in finally, so an exception ends the transaction without marking it
                    // successful.
                    try {
                        shelf.beginTransaction();
                        Iterator<Book2> iterator = books.iterator();
                        while (iterator.hasNext()) {
                            Goods goods = iterator.next();
                            BuyRecordManager.getInstance().savePeriodGoodsList(shelf, goods.periods, goods);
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

    /**
     * On status 1 it stamps request slot 6 and collects keyword_text from each entry. The cache is
     * replaced even when the status is not 1, in which case it becomes an empty list.
     */
    public static ArrayList<String> parseHotKeywords(BookshelfAccessor shelf, String json) throws JSONException {
        JSONObject object = parseJson(json);
        int result = checkStatus(object, shelf);
        ArrayList<String> keywords = new ArrayList<>();
        if (result == 1) {
            AppDataDao.getInstance().updateApiRequestTime(shelf, 6);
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

    /**
     * Builds one PeriodGoods per entry, including its part-sale values, buy history and team-buy
     * data. A missing "payed" becomes Integer.MIN_VALUE, which parseBook and parseSeries later use
     * to fill the pay state from local data. A sale status other than 1 marks the period inactive.
     */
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

                    // Part-sale values stay 0 when "sale_part_param" is absent, so such a period
                    // has no part price or period.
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

                    // Each buy record gets its own validity from its buy time, period and team-buy
                    // state. Team-buy values stay -1 and team status stays 2 when the record has
                    // no team parameters.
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

                            boolean valid = BookCatalog.isGoodsAvailable(goodsBuyTime, buyStart, goodsBuyPeriod,
                                    teamEnd, teamStatus, teamBuyingStatus);

                            buyGoods.add(new GoodsInfo(goodsBuyTime, buyStart, goodsBuyPeriod, buyPartStatus,
                                    buyLessonId, valid, teamBuyingStatus, teamStatus, teamBuyingPrice,
                                    teamBuyingTimes, teamBuyingTotal, teamEnd, teamId, teamCount, buyPrice, buyAppId));
                        }
                    }

                    // Team-buy status defaults to 0, and the initial team price, times and total
                    // stay -1 when "team_buying_param" is missing.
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

                    // Each period is refreshed before it is added, so callers receive goods whose
                    // purchase state is already computed.
                    BookCatalog.refreshGoodsPurchased(pGoods);

                    goodsList.add(pGoods);
                }
            }
        }

        return goodsList;
    }

    /**
     * Reads one level of child categories into GoodsSummary objects and keeps only those with a
     * nonzero open book count. child_order becomes the category type. For example, children with
     * open counts 0, 3 and 1 yield two summaries.
     */
    private static ArrayList<GoodsSummary> parseCategories(JSONArray arrayCate, int productKind, int lessonId, int contentAuthority, String contentName, int productId, String productName) {
        ArrayList<GoodsSummary> list = new ArrayList<GoodsSummary>();
        if (arrayCate != null) {
            for (int i = 0; i < arrayCate.length(); i++) {
                JSONObject objCate = arrayCate.optJSONObject(i);
                if (objCate != null) {
                    int categoryId = objCate.optInt("category_id");
                    String categoryName = objCate.optString("category_text");
                    int bookCount = objCate.optInt("book_count");
                    int openBookCount = objCate.optInt("open_book_count");
                    int categoryType = objCate.optInt("child_order");

                    if (openBookCount != 0) {
                        GoodsSummary summary = new GoodsSummary(categoryId, contentAuthority, contentName, productId, productName, productKind, categoryName, bookCount, categoryType, openBookCount, lessonId);
                        list.add(summary);
                    }
                }
            }
        }
        return list;
    }

    /**
     * libId is the book id, sortBookId the book type used for sorting and filtering, and the third
     * int the media provider id, which becomes each lesson's source id. The menu items are linked
     * into a tree after the lessons are sorted.
     */
    private static List<MediaDetail> parseLessons(int libId, int sortBookId, JSONObject object, int bookId, ArrayList<MediaItem> itemList, ArrayList<VideoStream> videoStreamList) throws JSONException {
        List<MediaDetail> lessons = parseFileTree(object.optJSONArray("lesson"), libId, bookId, itemList, videoStreamList);
        MediaDetail.sortAndFilter(lessons, sortBookId, false);
        PlaylistUtils.linkTree(itemList);
        return lessons;
    }

    /**
     * An old list with entries is only sorted and filtered again; otherwise the "column" array is
     * parsed and its streams go into videoStreamList.
     */
    private static List<MediaDetail> parseColumns(int libId, int bookId, JSONObject object, List<MediaDetail> list, ArrayList<VideoStream> videoStreamList) throws JSONException {
        if (list == null || list.isEmpty()) {
            list = parseVideoLessons(object.optJSONArray("column"), videoStreamList, libId, bookId);
        } else {
            MediaDetail.sortAndFilter(list, bookId, false);
        }
        return list;
    }

    /**
     * Returns null, not an empty list, for a missing or empty array. contentType is stored in
     * every field; loadItemContents passes the item id for it.
     */
    private static List<ExtendField> parseExtendFields(int contentType, JSONArray extendArray) throws JSONException {
        if (extendArray == null) return null;
        final int extendSize = extendArray.length();
        if (extendSize == 0) return null;
        List<ExtendField> extendList = new ArrayList<>();
        for (int i = 0; i < extendSize; i++) {
            final JSONObject extendObj = extendArray.getJSONObject(i);
            final int contentId = extendObj.optInt("content_id");
            final int extendFieldId = extendObj.optInt("extend_field_id");
            final int extendFieldType = extendObj.optInt("extend_field_type");
            final String contentHtml = extendObj.optString("content_html");
            final String extendFieldName = extendObj.optString("extend_field_name");
            final ExtendField extendField = new ExtendField(contentType, contentId, extendFieldId, extendFieldType, contentHtml, extendFieldName);
            extendList.add(extendField);
        }
        return extendList;
    }

    /**
     * Reads only the body in resultAndParams.first. Each "collect_source" entry becomes a
     * CardItemStatus with the caller's libId, the entry's own lib_id and the current member's id,
     * so a member must be logged in.
     */
    public static List<CardItemStatus> parseCollectSources(Pair<String, Map<String, String>> resultAndParams, int libId) {
        List<CardItemStatus> list = new ArrayList<>();

        JSONObject rootObj = parseJson(resultAndParams.first);
        int code = getResultCode(rootObj);
        if (code == 1) {
            JSONObject bodyObj = rootObj.optJSONObject("body");
            if (bodyObj != null) {
                JSONArray sourceArray = bodyObj.optJSONArray("collect_source");

                if (sourceArray != null) {
                    for (int i = 0, n = sourceArray.length(); i < n; i++) {
                        JSONObject obj = sourceArray.optJSONObject(i);
                        int libIdSource = obj.optInt("lib_id");
                        final int categoryId = obj.optInt("group_id");
                        final int bookId = obj.optInt("item_id");
                        final int itemId = obj.optInt("collect_id");
                        long collectTime = obj.optLong("time");
                        int userId = VVPApplication.instance.member.id;
                        CardItemStatus status = new CardItemStatus(libId, libIdSource, categoryId, bookId, itemId, userId, collectTime);
                        list.add(status);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each key of "body" maps to one collected item id, and every status shares the root "time".
     * The order follows the JSONObject's key iterator.
     */
    public static List<CardItemStatus> parseCollectItems(Pair<String, Map<String, String>> resultAndParams, CardItem targetCardItem, CardInfo targetCardInfo, int bookId, int userId) {
        List<CardItemStatus> list = new ArrayList<>();

        JSONObject rootObj = parseJson(resultAndParams.first);
        int code = getResultCode(rootObj);
        if (code == 1) {
            final long collectTime = rootObj.optLong("time");
            JSONObject collectBody = rootObj.optJSONObject("body");
            Iterator it = collectBody.keys();

            while (it.hasNext()) {
                String key = (String) it.next();
                int itemId = collectBody.optInt(key);
                CardItemStatus item = new CardItemStatus(bookId, targetCardItem.libraryId, targetCardInfo.groupId, targetCardItem.itemId, itemId, userId, collectTime);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Each series is parsed with itemType as its style and without saving its books. Its book id
     * string and id list are then filled.
     */
    private static List<Series> parseItems(BookshelfAccessor bookshelf, ViewerAccessor viewer, JSONArray books, int itemType) throws JSONException {
        List<Series> list = new ArrayList<>();
        if (books != null) {
            int n = books.length();
            if (n != 0) {
                for (int i = 0; i < n; i++) {
                    JSONObject item = books.optJSONObject(i);
                    if (item != null) {
                        Series series = parseSeries(bookshelf, viewer, item, false, itemType);
                        fillSeriesInfo(series);
                        list.add(series);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Decodes a growth record reply whose fields sit at the top level, saves it by update or
     * insert as isUpdate says, and returns every stored record. A result other than 1 returns null
     * and writes nothing.
     */
    public static List<GrowthItem> saveAndLoad(BookshelfAccessor bookshelf, String command, Map<String, String> params, boolean isUpdate) throws IOException {
        String response = requestService(params, command);
        JSONObject rootObj = parseJson(response);
        int code = getResultCode(rootObj);

        if (code != 1) return null;

        GrowthItem item = parseBabyRecord(rootObj);

        // record
        if (isUpdate) {
            GrowthRecordDao.getInstance().updateGrowthRecord(bookshelf,item);
        } else {
            GrowthRecordDao.getInstance().insertGrowthRecord(bookshelf, item);
        }

        // reload records
        return GrowthRecordDao.getInstance().getGrowthRecords(bookshelf);
    }

    /**
     * Returns a list of two lists. Element 0 holds the lessons built from the relation tree and
     * "details"; element 1 holds the lessons from the ordered exam array. columnAuthority is the
     * book id; bookId becomes the lessons' source id; secret is the web template URL. The course
     * card style from "expand" is saved first.
     */
    private static List<List<MediaDetail>> parseRelations(ViewerAccessor viewer, int columnAuthority, JSONObject relationObj, JSONArray lessonOrderArray, String secret, int bookId,
                                                          ArrayList<MediaItem> itemList, ArrayList<VideoStream> videoStreamList) throws JSONException {
        List<List<MediaDetail>> list = new ArrayList<>();
        JSONArray relationArr = relationObj.optJSONArray("relation");
        JSONObject columns = relationObj.optJSONObject("details");
        JSONObject courseCardObj = relationObj.optJSONObject("expand");
        ColorStyle courseCard = parseCourseCard(courseCardObj);
        CourseExpandDao.getInstance().saveCourseExpand(viewer, courseCard);

        List<MediaDetail> relations = new ArrayList<>();
        fillLessonCategories(columnAuthority, bookId, itemList, videoStreamList, relationArr, columns, relations, secret);

        List<MediaDetail> lessonOrder = new ArrayList<>();
        applyLessonOrder(columnAuthority, lessonOrderArray, lessonOrder, secret);
        list.add(relations);
        list.add(lessonOrder);

        return list;
    }

    /**
     * Builds one assignment per entry and skips entries that lack any of the limit time, finished
     * bonus or bonus limit objects.
     */
    private static List<AppConfig.Assignment> parseAssignments(JSONArray arrayAssignments) {
        List<AppConfig.Assignment> list = new ArrayList<>();

        if (arrayAssignments != null) {
            int n = arrayAssignments.length();
            for (int i = 0; i < n; i++) {
                JSONObject objAssignment = arrayAssignments.optJSONObject(i);
                if (objAssignment != null) {
                    int assignmentId = objAssignment.optInt("assignment_id");
                    String assignmentName = objAssignment.optString("assignment_name");
                    int assignmentAction = objAssignment.optInt("assignment_action");
                    int assignmentType = objAssignment.optInt("assignment_type");
                    int assignmentCycle = objAssignment.optInt("assignment_cycle");
                    JSONObject assignmentLimitTime = objAssignment.optJSONObject("assignment_limit_time");
                    JSONObject assignmentFinishedBp = objAssignment.optJSONObject("assignment_finished_bp");
                    JSONObject assignmentLimitBp = objAssignment.optJSONObject("assignment_limit_bp");
                    String assignmentDesc = objAssignment.optString("assignment_desc");

                    if (assignmentLimitTime == null || assignmentFinishedBp == null || assignmentLimitBp == null) continue;

                    AppConfig.Assignment.AssignmentTime _AssignmentLimitTime = new AppConfig.Assignment.AssignmentTime(assignmentLimitTime.optInt("status"), assignmentLimitTime.optLong("start"),
                            assignmentLimitTime.optLong("end"));
                    AppConfig.Assignment.AssignmentBonus _AssignmentFinishedBp = new AppConfig.Assignment.AssignmentBonus(assignmentFinishedBp.optInt("bp"), assignmentFinishedBp.optInt("freq"));
                    AppConfig.Assignment.AssignmentBonusLimit _AssignmentLimitBp = new AppConfig.Assignment.AssignmentBonusLimit(assignmentLimitBp.optInt("status"), assignmentLimitBp.optInt("upper_limit"));

                    AppConfig.Assignment assignment = new AppConfig.Assignment(assignmentId, assignmentName, assignmentAction, assignmentType, assignmentCycle,
                            _AssignmentLimitTime, _AssignmentFinishedBp, _AssignmentLimitBp, assignmentDesc);
                    list.add(assignment);
                }
            }
        }

        return list;
    }

    /**
     * Parses every item with libId as its web page id and, when keywords are given, adds highlight
     * spans in the color passed as type. The list is saved as favourites synchronously when isFav
     * is set, or as history asynchronously otherwise. The save also runs for a null array, with an
     * empty list.
     */
    private static List<MicroLibDetail> parseAndSaveMicrolibs(JSONArray arrayClass, int libId, int classId, String targetItemPid,
                                                              boolean isFav, String keywords, int type) {
        List<MicroLibDetail> list = new ArrayList<>();

        if (arrayClass != null) {
            int n = arrayClass.length();

            for (int i = 0; i < n; i++) {
                JSONObject objClass = arrayClass.optJSONObject(i);
                MicroLibDetail microLibDetail = parseLibraryItem(libId, objClass);
                list.add(microLibDetail);

                if (keywords != null && keywords.length() > 0) {
                    highlightMatches(microLibDetail, keywords, type);
                }
            }
        }

        // save
        if (isFav) {
            ItemRepository.getInstance().saveFavItems(classId, targetItemPid, list);
        } else {
            ItemRepository.getInstance().saveHistoryItemsAsync(classId, targetItemPid, list);
        }
        return list;
    }

    /**
     * Walks a flat file tree: folders become menu items of type 1, and other entries become type 2
     * items with their lesson id. Only "file" entries produce lessons. menuIndex counts every
     * entry and is not rolled back, while lessonIndex counts files that parsed. For example,
     * folder, good file, ignored file, good file give menu indexes 1, 2 and 4 with lesson indexes
     * 0, 1 and 2.
     */
    private static List<MediaDetail> parseFileTree(JSONArray arrayFile, int libId, int bookId, ArrayList<MediaItem> itemList, ArrayList<VideoStream> videoStreamList) throws JSONException {
        ArrayList<MediaDetail> list = new ArrayList<>();
        if (arrayFile != null) {
            int n = arrayFile.length();
            if (n > 0) {
                Calendar currentTime = Calendar.getInstance();

                int menuIndex = 0;

                // 资源索引
                int lessonIndex = 0;

                for (int i = 0; i < n; i++) {
                    JSONObject objFile = arrayFile.optJSONObject(i);
                    if (objFile == null) continue;

                    menuIndex++;
                    int relationId = objFile.optInt("parent_id", 0);
                    int nodeId = objFile.optInt("level_num", 0);
                    String type = objFile.optString("is_type");

                    int categoryId = -1, type2LessonId = -1;
                    String catName = "";
                    int type2ItemType = 2;

                    if (type.equals("folder")) {
                        categoryId = objFile.optInt("id");
                        catName = objFile.optString("name");
                        type2ItemType = 1;
                    } else {
                        type2LessonId = parseIdOrLessonId(objFile);
                    }

                    if (type.equals("file")) {
                        lessonIndex++;
                        MediaDetail lesson = parseMediaItem(libId, bookId, list, videoStreamList, objFile, type2LessonId, currentTime, lessonIndex, 
                                lessonIndex, categoryId);
                        // An ignored file gives back its lesson number and gets no menu item, so
                        // the next good file reuses that number.
                        if (lesson == null) {
                            lessonIndex--;
                            continue;
                        }
                    }

                    MediaItem menuItem = new MediaItem(libId, relationId, categoryId, catName, nodeId, menuIndex, type2ItemType, type2LessonId, lessonIndex, null, "");
                    itemList.add(menuItem);
                }
            }
        }

        return list;
    }

    /**
     * Each group is built without a content object, so no library items are parsed or saved and
     * each group's library list is null.
     */
    private static List<ChannelGroup> parseCategoryNodes(JSONArray arrayCategory, int libId, String targetItemPid) {
        List<ChannelGroup> list = new ArrayList<>();
        if (arrayCategory != null) {
            int n = arrayCategory.length();
            if (n != 0) {
                for (int i = 0; i < n; i++) {
                    JSONObject objCategory = arrayCategory.optJSONObject(i);
                    ChannelGroup category = parseChannelGroup(objCategory, null, libId, targetItemPid);
                    list.add(category);
                }
            }
        }
        return list;
    }

    private static List<MediaDetail> parseVideoLessons(JSONArray arrayLesson, List<VideoStream> videoStreamList, int libId, int bookId) throws JSONException {
        // 课程资源列表
        ArrayList<MediaDetail> lessons = new ArrayList<>();

        Calendar currentTime = Calendar.getInstance();

        if (arrayLesson != null) {
            int count = arrayLesson.length();

            // Each lesson uses its own order_num, source id -1 and extra type -1; the streams go
            // into videoStreamList when it is not null.
            for (int i = 0; i < count; i++) {
                final JSONObject objLess = arrayLesson.getJSONObject(i);
                final int type2LessonId = parseIdOrLessonId(objLess);
                parseMediaItem(libId, -1, lessons, videoStreamList, objLess, type2LessonId, currentTime, -1, -1, -1);
            }
        }

        MediaDetail.sortAndFilter(lessons, bookId, false);

        return lessons;
    }

    /**
     * A missing "cat" object returns an empty list. The display style returned by parseCategories
     * is dropped, and the category type preference is set to 2 whenever the object exists.
     */
    private static List<Section> parseSections(JSONObject objCate, int libraryId, int f_model, String targetItemPid, int displayMode, String pageName) throws JSONException {
        ArrayList<Section> list = new ArrayList<>();
        if (objCate == null) return list;

        parseCategories(objCate, list, libraryId, f_model, targetItemPid, displayMode, pageName);
        AppPrefs.markCategoryTypeTwo(2);

        return list;
    }

    /**
     * Builds the JSONObject and records the server time from its "time" field. Any failure,
     * including JSONException for an empty text, is rethrown unchanged and undeclared, so callers
     * that declare no JSONException can still receive one.
     */
    static JSONObject parseJson(String text) {
        try {
            checkJsonText(text);
            JSONObject object = new JSONObject(text);
            cleanJsonObject(object);
            return object;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static void checkJsonText(String text) throws JSONException {
        if (text == null || text.isEmpty()) {
            throw new JSONException("empty response");
        }
    }

    /**
     * Never returns normally; the return type lets callers write throw rethrow$(...) so the
     * compiler sees the path end.
     */
    private static RuntimeException rethrow$(Throwable thrown) {
        ApiResponseParser.<RuntimeException>throwUnchecked(thrown);
        return null;
    }

    /**
     * Because T is erased, the cast does nothing at runtime, and the checked exception leaves as
     * it is while the compiler treats it as the unchecked type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds the course menu and lessons from a relation list. A category of type 2 adds a header
     * item, then one lesson item per id in its comma-separated lesson_files, looked up in
     * objLesson. Other categories add a plain item. catIndex numbers every menu item, lessIndex
     * counts type-2 categories, and lessonIndex counts lessons.
     */
    private static void fillLessonCategories(int libId, int bookId, ArrayList<MediaItem> itemList, ArrayList<VideoStream> videoStreamList, JSONArray arrayCate, JSONObject objLesson, List<MediaDetail> list, String secret) throws JSONException {
        if (arrayCate == null) return;
        int len = arrayCate.length();
        if (len <= 0) return;
        Calendar currentTime = Calendar.getInstance();
        int catIndex = 0, lessIndex = 0, lessonIndex = 0;

        // parse item
        for (int i = 0; i < len; i++) {
            JSONObject objCate = null;
            objCate = arrayCate.getJSONObject(i);

            if (objCate == null) continue;
            catIndex++;

            int catId = objCate.optInt("id");
            String catName = objCate.optString("cate_name");
            int catLevel = objCate.optInt("level_num");
            int relationId = objCate.optInt("pid");
            int catType = objCate.optInt("category_type");
            String catCoverUrl = objCate.optString("category_cover");

            // For a type-2 category the lessons get lessonIndex as their order and lessIndex as
            // their display order; the category id and cover go in as extra type and extra text.
            if (catType == 2) {
                lessIndex++;
                // lesson item
                MediaItem lessItem = new MediaItem(libId, relationId, catId, catName, catLevel, catIndex, 1, -1, -1, null, false,
                        catType, catCoverUrl);
                itemList.add(lessItem);

                String lessonsStr = objCate.optString("lesson_files");
                String[] lessonIds = lessonsStr.split(",");

                // sub item
                for (String lessonId : lessonIds) {
                    catIndex++;
                    lessonIndex++;

                    if (objLesson != null) {
                        JSONObject objLess = objLesson.optJSONObject(lessonId);
                        if (objLess != null) {
                            final int type2LessonId = parseIdOrLessonId(objLess);
                            // 该处传入false
                            MediaDetail lesson = parseLesson(libId, bookId, list, videoStreamList, objLess, type2LessonId, currentTime, lessonIndex, lessIndex,
                                    true, false, secret, catId, catCoverUrl);

                            // An ignored lesson gives back both counters, so the next lesson of
                            // the category takes its catIndex and lessonIndex.
                            if (lesson == null) {
                                catIndex--;
                                lessonIndex--;
                                continue;
                            }

                            final int _relationId;

                            // A type-seventeen lesson removes the last menu item, which is the
                            // category header or the previous lesson, and hangs from the
                            // category's parent; with an empty menu it hangs from the category.
                            if (lesson.isTypeSeventeen()) {
                                if (!itemList.isEmpty()) {
                                    itemList.remove(itemList.size() - 1);
                                    _relationId = relationId;
                                } else {
                                    _relationId = catId;
                                }
                            } else {
                                _relationId = catId;
                            }

                            MediaItem lessonItem = new MediaItem(libId, _relationId, -1, catName, catLevel, catIndex, 2, type2LessonId, lessonIndex, lesson, false, catCoverUrl);
                            itemList.add(lessonItem);
                        }
                    }
                }
            } else {
                // A non-lesson category records the current lessonIndex, so it points to the
                // number of lessons placed before it.
                MediaItem catItem = new MediaItem(libId, relationId, catId, catName, catLevel, catIndex, 1, -1, lessonIndex, null, false,
                        catType, catCoverUrl);
                itemList.add(catItem);
            }
        }
    }

    /**
     * On result 1 it saves the kinds under the dimension, stamps PageApiDao with page kind 4 and
     * the fixed value 1524710833, and posts the kinds. Otherwise it posts a holder with null, so
     * subscribers always get a reply.
     */
    public static void saveCategories(int dimensionId, String dimensionName, String response) throws JSONException {
        JSONObject object = parseJson(response);
        int code = getResultCode(object);

        if (code == 1) {
            JSONArray categories = object.optJSONArray("cateResult");
            List<BookKind> kinds = parseBookKinds(categories);
            CategoryDao.getInstance().saveKinds(dimensionId, dimensionName, kinds);
            PageApiDao.getInstance().saveTime(0, 1524710833, dimensionId, dimensionName, 4);
            EventBus.getDefault().post(new ItemListHolder(kinds));
        } else {
            EventBus.getDefault().post(new ItemListHolder(null));
        }
    }

    /**
     * 更新书籍的状态与播放权限(列表项)
     */
    private static void updateItemStatus(int status, String targetItemPid, ArrayList<ItemWrapper> allLessonList, HashMap<String, Integer> splitMap,
                                         int openType) {
        // Acts only on status 1 or 4005, and only when the index stored for the code lies inside
        // the list. The item's state becomes 2. A type-one book with open type 2 is only flagged
        // for refresh; any other item is marked as purchased.
        if (allLessonList != null && splitMap != null) {
            if (status == 1 || status == 4005) {
                Integer index = splitMap.get(targetItemPid);
                if (index != null && index >= 0 && index < allLessonList.size()) {
                    ItemWrapper item = allLessonList.get(index);
                    if (item.book != null && item.state != null) {
                        item.state.status = 2;

                        if (StatusChecks.isTypeOne(item.book.type) && openType == 2) {
                            item.book.refreshFlag = true;
                        } else {
                            BookCatalog.markGoodsPurchased(item.book, item.state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each entry's lesson_id, default -1, becomes the lesson id and its "id" the extra type; its
     * index i is both order and display order. Template mode is used with no calendar or streams,
     * and every parsed lesson gets sort index 9999.
     */
    private static void applyLessonOrder(int bookId, JSONArray lessonOrderArray, List<MediaDetail> list, String secret) throws JSONException {
        if (lessonOrderArray == null) return;
        int n = lessonOrderArray.length();
        if (n <= 0) return;

        for (int i = 0; i < n; i++) {
            JSONObject objOrder = lessonOrderArray.getJSONObject(i);
            final int type2LessonId = objOrder.optInt("lesson_id", -1);
            MediaDetail lesson = parseLesson(bookId, 0, list, null, objOrder, type2LessonId, null, i, i,
                    true, true, secret, objOrder.optInt("id", -1), "");
            if (lesson != null) {
                lesson.sortIndex = 9999;
            }
        }
    }

    /**
     * Logs the user out. If clearing the data throws, the error is logged and a blank member is
     * installed instead. The kicked broadcast is sent in both cases.
     */
    private static void dispatchBookStatus(BookshelfAccessor bookshelf) {
        try {
            clearUserData(bookshelf);
        } catch (Exception e) {
            ErrorLogger.log(e);
            updateAppConfig((Member) null);
        }
        BroadcastHelper.sendBeenKicked();
    }

    /**
     * States -1 and 6 skip the item record, but the annotation is always saved. A signed status of
     * -1 also sets needReload so the app reloads its data.
     */
    private static void saveItem(BookshelfAccessor bookshelf, int type, int status, long serviceTime, Annotation item) {
        // item status
        int itemStatus = item.state;
        if (itemStatus != -1 && itemStatus != 6) {
            ContentValues cv = new ContentValues();
            BookItemFactory.getInstance().insertBookItem(bookshelf, type, cv, new BookRecord(item.bookId, type, item.pageNo, serviceTime, item.content, item.extra, status, item.state));
            if (status == -1) {
                VVPApplication.instance.needReload = true;
            }
        }
        BookItemFactory.getInstance().saveAnnotation(bookshelf, item);
    }

    /**
     * Passes its arguments on in a different order. From parseAppConfig the DAO receives appType,
     * appIdentifier, companyId, companyIdentifier, coinName, speedUrl and shareUrl, in that order.
     */
    private static void saveMeta(BookshelfAccessor bookshelf, int f_model, int linkId, String linkedId, String url, String metaHash, String bookCoverUrl, String deviceLimit) {
        // 更新client setting
        AppDataDao.getInstance().saveClientSetting(bookshelf, f_model, url, linkId, linkedId, metaHash, bookCoverUrl, deviceLimit);
    }

    /**
     * Replaces a course's stored data only when mustSaveBook is set; type is the book id. Old
     * menu, encrypted media and transcodes are removed before the new ones are written, and the
     * playlist is saved after them. The current member's read record is deleted and the book's
     * shelf items are removed, so a member must be logged in.
     */
    private static void saveLessonData(BookshelfAccessor bookshelf, ViewerAccessor viewer, int type, boolean mustSaveBook, ArrayList<MediaItem> itemList, ArrayList<VideoStream> videoStreamList,
                                       List<MediaDetail> lessons, MediaPlaylist playlist) {
        if (mustSaveBook) {
            // 删除旧的目录
            BookDao.getInstance().deleteCourseMenu(viewer, type);

            // 当目录存在时保存目录
            if (!itemList.isEmpty()) {
                BookDao.getInstance().saveCourseMenu(viewer, itemList);
            }

            // 插入lesson列表
            LessonDao.replaceCourseLessons(viewer, type, lessons, null);

            EncryptMediaDao.getInstance().deleteByBookId(viewer, type);
            TranscodeDao.getInstance().deleteTranscodes(viewer, type);

            // save video streams
            if (!videoStreamList.isEmpty()) {
                TranscodeDao.getInstance().insertTranscodes(viewer, videoStreamList);
            }

            // save playlists
            BookDao.getInstance().saveCourseInfo(viewer, playlist);

            BookDao.getInstance().deleteCourseReadRecord(viewer, playlist.bookId, VVPApplication.instance.member.id);

            ArrayList<Integer> list = new ArrayList<>();
            list.add(playlist.bookId);

            BookItemFactory.getInstance().removeItems(bookshelf, list);
        }
    }

    /**
     * Parses and saves the "book" array on status 1 and sends the playback broadcast only when at
     * least one book was accepted.
     */
    public static void parseAndSaveBooks(BookshelfAccessor bookshelf, ViewerAccessor viewer, String response) throws JSONException {
        final JSONObject rootObj = parseJson(response);
        int code = checkStatus(rootObj, bookshelf);
        if (code == 1) {
            final JSONArray bookArray = rootObj.optJSONArray("book");
            List<Book2> seriesList = parseBooks(bookshelf, viewer, bookArray);

            if (!seriesList.isEmpty()) {
                BroadcastHelper.sendMultimediaPlayEnable();
            }
        }
    }

    private static void saveAssignmentInfo(BookshelfAccessor bookshelf, AppConfig appConfig) {
        // The OSS URL is written without a check because requestAppConfig only gets here when it
        // is not empty.
        AppDataDao.getInstance().updateSpeedOssUrl(bookshelf, appConfig.urlInfo.ossUrl);
        VVPApplication.instance.appInfo.setSpeedOssUrl(appConfig.urlInfo.ossUrl);

        // Empty speed or share URLs leave the stored values and app info unchanged.
        if (!TextUtils.isEmpty(appConfig.urlInfo.speedUrl)) {
            AppDataDao.getInstance().updateSpeedUrl(bookshelf, appConfig.urlInfo.speedUrl);
            VVPApplication.instance.appInfo.setSpeedUrl(appConfig.urlInfo.speedUrl);
        }
        if (!TextUtils.isEmpty(appConfig.urlInfo.shareUrl)) {
            AppDataDao.getInstance().updateShareUrl(bookshelf, appConfig.urlInfo.shareUrl);
            VVPApplication.instance.appInfo.setShareUrl(appConfig.urlInfo.shareUrl);
        }
    }

    /**
     * On status 1 it stamps request slot 7 and updates each series' cover and book id list. Ids
     * missing from the known series are counted as new. Known series that changed are gathered and
     * submitted together, but only when both maps have entries. For example, known ids {1,2} and
     * reply [1,2,3] store "1,2,3" with one new book, "3".
     */
    public static void updateSeriesBooks(BookshelfAccessor accessor, String body, SparseArray<Series> sparseArray) throws JSONException {
        JSONObject jsonObject = parseJson(body);
        int resultCode = checkStatus(jsonObject, accessor);

        if (resultCode == 1) {
            AppDataDao.getInstance().updateApiRequestTime(accessor, 7);
            JSONArray seriesArray = jsonObject.optJSONArray("result");
            if (seriesArray != null) {
                int size = seriesArray.length();
                if (size != 0) {
                    HashMap<String, String> map = new HashMap<>();
                    HashMap<String, String> mapFree = new HashMap<>();

                    for (int i = 0; i < size; i++) {
                        JSONObject seriesObj = seriesArray.optJSONObject(i);
                        if (seriesObj != null) {
                            int seriesId = seriesObj.optInt("series_id");
                            String seriesCover = seriesObj.optString("thumbnail");
                            // getJSONArray throws when "book_ids" is missing, which stops the
                            // whole update.
                            JSONArray bookArr = seriesObj.getJSONArray("book_ids");
                            Series originSeries = sparseArray.get(seriesId);

                            // book ids that the known series does not hold yet
                            StringBuilder bookStringBuilder = new StringBuilder();
                            ArrayList<String> list = new ArrayList<>();
                            int newBookCount = 0;
                            if (bookArr != null) {
                                int bookSize = bookArr.length();
                                for (int k = 0; k < bookSize; k++) {
                                    String bid = bookArr.optString(k);
                                    if (!TextUtils.isEmpty(bid)) {
                                        bookStringBuilder.append(bid).append(",");
                                        // A series missing from sparseArray still gets its cover
                                        // and id string saved, but with 0 new books and no entry
                                        // in the maps.
                                        if (originSeries != null && !originSeries.bookIds.contains(bid)) {
                                            newBookCount += 1;
                                            list.add(bid);
                                        }
                                    }
                                }
                            }
                            int length = bookStringBuilder.length();
                            String tempBuyBooks;
                            if (length > 0) {
                                bookStringBuilder.deleteCharAt(length - 1);
                                tempBuyBooks = bookStringBuilder.toString();
                            } else {
                                tempBuyBooks = "";
                            }

                            boolean success = BookItemFactory.getInstance().updateSeries(accessor, seriesId, seriesCover, false, tempBuyBooks, newBookCount, list);

                            if (success && originSeries != null) {
                                map.put(String.valueOf(seriesId), String.valueOf(originSeries.name));
                                mapFree.put(String.valueOf(seriesId), String.valueOf(originSeries.category));
                            }
                        }
                    }
                    if (!map.isEmpty() && !mapFree.isEmpty())
                        BookLoader.submitMapAsyncAlt(map, mapFree);
                }
            }
        }
    }

    /**
     * On result 1 the west field of promoBounds is set to 0.0 before it is saved for the current
     * member, and true is posted; any other result posts false.
     */
    public static void applyPromo(BookshelfAccessor accessor, String body, Map<String, String> params, PromoBounds promoBounds) throws IOException {
        int code = getResultCode(parseJson(requestService(params, body)));
        if (code == 1) {
            promoBounds.west = 0.0;
            RebateCashDao.getInstance().saveRebateCash(accessor, promoBounds, VVPApplication.instance.member.id);

            EventBus.getDefault().post(new BooleanHolder(true));
        } else {
            EventBus.getDefault().post(new BooleanHolder(false));
        }
    }

    /**
     * Looks only at the last item of the list, which is the one parseMessages just added when the
     * message was kept. When the message has an accessory name and the period's pay status is 1,
     * the item key and its list index are recorded for activation. When it has an accessory name
     * or the bookshelf flag is 1, the goods are inserted and uploaded.
     */
    private static void collectLastItem(BookshelfAccessor accessor, ArrayList<ItemWrapper> orderItems, HashMap<String, String> nameMap, HashMap<String, String> categoryMap, HashMap<String, String> typeOneNameMap, HashMap<String, String> typeOneCategoryMap, int orderPayFlag, boolean isNow, StringBuilder periodBuilder, HashMap<String, Integer> periodMap) {
        if (!orderItems.isEmpty()) {
            int lastIndex = orderItems.size() - 1;
            ItemWrapper backItem = orderItems.get(lastIndex);

            if ((backItem.itemType == 1 || backItem.itemType == 2) && backItem.goods != null) {
                if (isNow) {
                    if (backItem.period != null && backItem.period.payStatus == 1) {
                        periodBuilder.append(backItem.itemKey).append(",");
                        periodMap.put(backItem.itemKey, lastIndex);
                    }
                }

                if (isNow || orderPayFlag == 1) {
                    // sendFlag is 1 for item type 1 and 2 otherwise; StatusChecks.isTypeOne on it
                    // decides which pair of maps receives the entry.
                    int sendFlag = backItem.itemType == 1 ? 1 : 2;

                    long flag = DatabaseTasks.insertAndUpload(accessor, VVPApplication.instance.member.id, backItem.goods.goodsId, sendFlag, backItem.goods.quantity, backItem.goods.category, backItem.goods.name, null, false);

                    // Only the result -66666 records the goods in the maps, which flushPending
                    // later submits.
                    if (flag == -66666L) {
                        HashMap<String, String> tempNameMap;
                        HashMap<String, String> tempCategoryMap;
                        if (StatusChecks.isTypeOne(sendFlag)) {
                            tempNameMap = typeOneNameMap;
                            tempCategoryMap = typeOneCategoryMap;
                        } else {
                            tempNameMap = nameMap;
                            tempCategoryMap = categoryMap;
                        }

                        tempNameMap.put(String.valueOf(backItem.goods.goodsId), String.valueOf(backItem.goods.name));
                        tempCategoryMap.put(String.valueOf(backItem.goods.goodsId), String.valueOf(backItem.goods.category));
                    }
                }
            }
        }
    }

    /**
     * Adds the items parsed from the array to the list, skipping those already in it.
     *
     * @param buyItems     items to parse
     * @param orderPayFlag order pay flag
     */
    private static void appendItems(BookshelfAccessor accessor, ArrayList<Order> orders, JSONArray buyItems, int orderPayFlag, boolean isLast) throws JSONException {
        // isLast is inverted into the company check: false drops rows bought under another
        // company, and true keeps them. Equal orders, as Order.equals judges, are added only once.
        if (buyItems != null) {
            int length = buyItems.length();

            for (int i = 0; i < length; i++) {
                JSONObject itemObject = buyItems.getJSONObject(i);
                Order buyItem = buildBuyItem(accessor, itemObject, orderPayFlag, !isLast);
                if (buyItem != null && !orders.contains(buyItem))
                    orders.add(buyItem);
            }
        }
    }

    /**
     * Stores the items of the array and notifies the loader of the changed entries.
     *
     * @param buyItems     items to parse
     * @param orderPayFlag order pay flag
     */
    private static void saveChannelItems(BookshelfAccessor accessor, JSONArray buyItems, int orderPayFlag) throws JSONException {
        // Passes false as isLast, so rows bought under another company are dropped before saving.
        ArrayList<Order> orders = new ArrayList<>();
        appendItems(accessor, orders, buyItems, orderPayFlag, false);

        HashMap<String, String> bookTempMap = new HashMap<>();
        HashMap<String, String> bookFreeTempMap = new HashMap<>();
        HashMap<String, String> courseTempMap = new HashMap<>();
        HashMap<String, String> courseFreeTempMap = new HashMap<>();
        BookItemFactory.getInstance().saveItems(accessor, bookTempMap, courseTempMap, bookFreeTempMap, courseFreeTempMap, orders);

        // Each pair of maps filled by saveItems is submitted only when both maps have entries.
        if (!bookTempMap.isEmpty() && !courseTempMap.isEmpty())
            BookLoader.submitMapAsync(bookTempMap, courseTempMap);

        if (!bookFreeTempMap.isEmpty() && !courseFreeTempMap.isEmpty())
            BookLoader.submitMapAsyncAlt(bookFreeTempMap, courseFreeTempMap);

        // Buy records are saved after the items, then the stored paid orders are checked with the
        // same flag and a refresh broadcast is sent.
        BuyRecordManager.getInstance().saveBuyRecords(accessor, orders);
        BuyRecordManager.getInstance().hasPaidAlipayOrder(accessor, orderPayFlag);
        BroadcastHelper.sendRecRefreshData();
    }

    /**
     * Replaces the stored course menu, lessons, transcodes and templates of one book. Unlike
     * saveLessonData it does not touch encrypted media, read records or shelf items. transcodes is
     * the exam lesson list from parseRelations.
     */
    private static void saveBookData(ViewerAccessor viewerAccessor, int bookId, ArrayList<MediaItem> mediaItems, ArrayList<VideoStream> videoStreamList, List<MediaDetail> lessons, List<CourseTemplate> courseTemplateList, List<MediaDetail> transcodes) {
        BookDao.getInstance().deleteCourseMenu(viewerAccessor, bookId);

        if (!mediaItems.isEmpty()) {
            BookDao.getInstance().saveCourseMenu(viewerAccessor, mediaItems);
        }

        LessonDao.replaceCourseLessons(viewerAccessor, bookId, lessons, transcodes);
        TranscodeDao.getInstance().deleteTranscodes(viewerAccessor, bookId);
        if (!videoStreamList.isEmpty()) {
            TranscodeDao.getInstance().insertTranscodes(viewerAccessor, videoStreamList);
        }

        CourseTemplateDao.saveCourseTemplates(viewerAccessor, bookId, courseTemplateList);
    }

    /**
     * Loads the ad image, and its pop-up image if there is one, ahead of use.
     *
     * @param ad ad whose images are loaded
     */
    private static void preloadImages(final AppConfig.Ad ad) {
        // Waits on each load with get(), so the calling thread blocks until the image is loaded or
        // fails. Failures are only printed.
        String appImage = ImageLoader2.getAdImageName(ad);
        String appImagePath = ImageLoader2.getImageUrl(appImage);

        try {
            ImageLoader.with(VVPApplication.instance).load(appImagePath).submit().get();

            if (ad.hasPopImage()) {
                String popImage = ImageLoader2.getImageUrl(ad.logoUrl);
                ImageLoader.with(VVPApplication.instance).load(popImage).submit().get();
            }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty title is replaced with a string resource before the configuration is stored.
     */
    private static void fillDefaultTitle(AppConfig appConfig) {
        if (TextUtils.isEmpty(appConfig.title))
            appConfig.title = VVPApplication.instance.getString(R.string.sts_19008);
    }

    /**
     * Passes changed as false, so of the two checks in handleBookStatus only the limit check can
     * act from here.
     */
    private static void dispatchBookStatus(ApiStatus apiStatus) {
        handleBookStatus(apiStatus, false, null);
    }

    private static void handleBookStatus(ApiStatus apiStatus, boolean changed, BookshelfAccessor accessor) {

        // Logs out only when the status changed and the token expired; otherwise a reached limit
        // sends "book_invalid".
        if (changed && apiStatus.isTokenExpired()) {
            dispatchBookStatus(accessor);
        } else if (apiStatus.isLimitReached()) {
            BroadcastHelper.sendBroadcast(new Intent("book_invalid"));
        }
    }

    /**
     * Only flag 2 sets free; other values leave the current value.
     */
    private static void markSpecialFlag(Goods goods, int specialFlag) {
        if (specialFlag == 2)
            goods.free = true;
    }

    /**
     * A null member is replaced by a blank member with id 0 and the current time as both its
     * birthday and login time. Listeners are then notified through onMemberChanged.
     */
    private static void updateAppConfig(Member member) {
        if (member == null) {
            long regTs = System.currentTimeMillis();
            member = new Member(0, 2, 1, regTs, 0.0, "", "", "", "", "", "", "", 1, 1, regTs, 0, "");
        }

        VVPApplication.instance.member = member;
        VVPApplication.instance.onMemberChanged();
    }

    /**
     * Collects every order's period and picks the first one whose id matches periodId, unless a
     * period was already chosen. hasSelf is then true for a type-one item with pay status 2, or
     * when the collected periods show a purchase; the && is evaluated before the ||.
     */
    private static void selectCurrentItem(QrResult qrResult, ArrayList<Order> orderItems, int periodId, int payStatus) {
        if (qrResult != null) {
            ArrayList<PeriodGoods> periodGoodsList = new ArrayList<>();
            for (Order order : orderItems) {
                periodGoodsList.add(order.period);
                if (qrResult.period == null && order.period.id == periodId)
                    qrResult.period = order.period;
            }
            if (qrResult.period != null) {
                qrResult.hasSelf = StatusChecks.isTypeOne(qrResult.itemType) && payStatus == 2 || ((Boolean) BookCatalog.collectPurchaseStatus(periodGoodsList).first);
            }
        }
    }

    /**
     * Builds the id string from the book list only when it is empty, then splits it into the id
     * list. A series with neither keeps its existing ids.
     */
    private static void fillSeriesInfo(Series series) {
        if (TextUtils.isEmpty(series.bookIdStr) && !series.bookList.isEmpty()) {
            series.bookIdStr = joinChannelNames(series.bookList);
        }
        if (!TextUtils.isEmpty(series.bookIdStr)) {
            series.bookIds = BuyRecordManager.getInstance().splitIds(series.bookIdStr);
        }
    }

    /**
     * Puts highlight spans on the item's name and description. "*" colors both texts whole.
     * Otherwise each space-separated keyword is escaped, its "*" becomes ".*" and its "?" becomes
     * ".?", and every case-insensitive match is colored.
     */
    private static void highlightMatches(MicroLibDetail detail, String keyword, int highlightColor) {
        SpannableStringBuilder title = new SpannableStringBuilder(detail.itemName);
        SpannableStringBuilder summary = new SpannableStringBuilder(detail.itemDesc);

        if (keyword.equals("*")) {
            int endTitle = detail.itemName.length();
            title.setSpan(new ForegroundColorSpan(highlightColor),
                    0, endTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int endSummary = detail.itemDesc.length();
            summary.setSpan(new ForegroundColorSpan(highlightColor),
                    0, endSummary, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String[] pendingKeywords = keyword.split(" ");

            for (String pendingKeyword : pendingKeywords) {

                String pattern = SearchUtils.escapeKeyword(pendingKeyword);

                if (pattern.contains("*"))
                    pattern = pattern.replace("*", ".*");
                if (pattern.contains("?"))
                    pattern = pattern.replace("?", ".?");

                Pattern pt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

                Matcher mTitle = pt.matcher(detail.itemName);
                Matcher mSummary = pt.matcher(detail.itemDesc);

                while (mTitle.find()) {
                    int start = mTitle.start();
                    int end = mTitle.end();
                    title.setSpan(new ForegroundColorSpan(highlightColor),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                while (mSummary.find()) {
                    int start = mSummary.start();
                    int end = mSummary.end();
                    summary.setSpan(new ForegroundColorSpan(highlightColor),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        detail.titleSpan = title;
        detail.summarySpan = summary;
    }

    @SuppressLint("CheckResult")
    public static void fetchGroupDetail(String body, final int libraryId, final String key) {
        // Runs on an io thread with its own bookshelf accessor, released in finally. On status 1
        // it parses the group with its items, saves the items as favourites and the group under
        // libraryId and key, and posts a ProgressState with the group and page total. Otherwise it
        // posts a failed state. An exception is only logged and posts nothing.
        Completable.create(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);

                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    JSONObject target = jsonObject.optJSONObject("group");
                    JSONObject groupItemList = jsonObject.optJSONObject("group_items");

                    int totalPage = jsonObject.optInt("pageTotal");

                    ChannelGroup group = parseChannelGroup(target, groupItemList, libraryId, key);
                    ProgressState ProgressState = new ProgressState(true, code);
                    ProgressState.target = group;
                    ProgressState.count = totalPage;

                    ArrayList<ChannelGroup> list = new ArrayList<>();
                    list.add(group);
                    GroupDao.getInstance().saveGroupList(libraryId, key, list);

                    EventBus.getDefault().post(ProgressState);

                } else {
                    EventBus.getDefault().post(new ProgressState(false, code));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    @SuppressLint("CheckResult")
    public static void loadPageList(String body, final int companyId, final String token, final int isSubscribe) {
        // On status 1 the pages are sorted by PageInfo's own ordering before being saved under
        // companyId and token and posted. A reply with no pages still posts a successful but empty
        // list.
        Completable.create(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);

                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    List<PageInfo> pages = new ArrayList<>();

                    JSONArray pageInfos = jsonObject.optJSONArray("pageInfo");

                    if (pageInfos != null) {
                        int size = pageInfos.length();

                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject pageInfo = pageInfos.optJSONObject(i);

                                int pageId = pageInfo.optInt("page_id");
                                String pageName = pageInfo.optString("page_name");
                                String pageNameEn = pageInfo.optString("page_name_en");
                                int pageOrder = pageInfo.optInt("page_order");
                                int pageDisplay = pageInfo.optInt("page_display");
                                int pageType = pageInfo.optInt("page_type");
                                int companyIdDb = pageInfo.optInt("company_id");
                                int libraryIdDb = pageInfo.optInt("library_id");

                                pages.add(new PageInfo(pageId, pageName, pageNameEn, pageOrder,
                                        pageDisplay, pageType, companyIdDb, libraryIdDb));
                            }
                        }
                    }

                    Collections.sort(pages);

                    PageInfoDao.getInstance().savePages(companyId, token, pages);

                    EventBus.getDefault().post(new GroupHolder(true, pages));
                } else {
                    EventBus.getDefault().post(new GroupHolder(false));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    @SuppressLint("CheckResult")
    public static void loadThemeInfo(
            String body, final int companyId, final String token, final int index,
            final int isSubscribe, final int libraryId) {
        // Opens both accessors on an io thread and releases them in finally. On status 1 it stamps
        // PageApiDao, saves the channels to the micro library store under companyId and token with
        // the theme color as style key, and posts them with the trial header. The channels' page
        // id is isSubscribe and their app id is the fixed value 1524710833.
        Completable.create(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);

                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    PageApiDao.getInstance().saveTime(isSubscribe, libraryId, companyId, token, index);

                    JSONArray baseInfo = jsonObject.optJSONArray("baseInfo");
                    String themeColor = "";
                    if (baseInfo != null) {
                        // Every entry overwrites the color, so the last one wins; for example,
                        // "#111" then "#222" gives "#222", and an entry without theme_color sets
                        // "".
                        for (int i = 0; i < baseInfo.length(); i++) {
                            JSONObject jsonObjectTemp = baseInfo.optJSONObject(i);
                            if (jsonObjectTemp != null) {
                                themeColor = jsonObjectTemp.optString("theme_color");
                            }
                        }
                    }

                    JSONArray channelArray = jsonObject.optJSONArray("channel");
                    ArrayList<Channel> channelList = parseChannelList(accessor, viewerAccessor, channelArray, isSubscribe, 1524710833, true, companyId, token, themeColor);

                    int bookKind = jsonObject.optInt("book_kind", -1);
                    // The trial course is keyed by companyId and carries the theme color as its
                    // date period text.
                    Course course = parseBookTrial(jsonObject, companyId, themeColor, bookKind);

                    SectionState sectionState = new SectionState(true, code);
                    sectionState.sections = channelList;
                    sectionState.header = course;

                    EventBus.getDefault().post(sectionState);
                } else {
                    EventBus.getDefault().post(new SectionState(false, code));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);

    }

    @SuppressLint("CheckResult")
    public static void searchBooks(String body, final int companyId, final String world, String keyword, String requestKey, String label) {
        Completable.create(emitter -> {
            // The highlight color is read inside the worker, before the accessor is opened.
            int highlightColor = VVPApplication.instance.getResources().getColor(R.color.search_list_highlight);
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);

                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    JSONArray array = jsonObject.optJSONArray("searchResult");
                    int totalPage = jsonObject.optInt("totalPage");

                    // Results are saved as favourites with companyId as the class id and world as
                    // the key, and highlighted in highlightColor.
                    List<MicroLibDetail> details = parseAndSaveMicrolibs(array, 0, companyId, world, true, keyword, highlightColor);

                    ItemSnapshot itemSnapshot = new ItemSnapshot(true, code, requestKey);
                    itemSnapshot.entries = details;
                    itemSnapshot.count = totalPage;
                    itemSnapshot.label = label;
                    EventBus.getDefault().post(itemSnapshot);
                } else {
                    EventBus.getDefault().post(new ItemSnapshot(false, code, requestKey));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                // A failed search posts a failed snapshot with code 0, both from this catch and
                // from the error handler, so the screen for requestKey is always told.
                EventBus.getDefault().post(new ItemSnapshot(false, 0, requestKey));
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, e -> {
            ErrorLogger.log(e);
            EventBus.getDefault().post(new ItemSnapshot(false, 0, requestKey));
        });
    }

    @SuppressLint("CheckResult")
    public static void loadItemContents(String body, MicroLibDetail detail, int companyId, int pageId, String token) {
        // On status 1 the item contents become the detail's extend fields, and the collected flag
        // is set from FavDao. The same detail object is then posted; otherwise a failed ModeState
        // is posted.
        Completable.create(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);
                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    JSONArray contents = jsonObject.optJSONArray("item_contents");
                    List<ExtendField> list = parseExtendFields(detail.itemId, contents);

                    ModeState modeState = new ModeState(true, code);
                    detail.extendFields = list;
                    modeState.detail = detail;
                    detail.collected = FavDao.getInstance().checkFav(detail.libraryId, detail.itemId, companyId, pageId, token) ? 1 : 0;
                    EventBus.getDefault().post(modeState);
                } else {
                    EventBus.getDefault().post(new ModeState(false, code));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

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
        // From parseMessages, the gt maps are the shelf maps and go to submitMapAsync, while the
        // ali maps are the accessory maps and go to submitMapAsyncAlt. Each pair is submitted only
        // when both maps have entries.
        if (!gtItemsMap.isEmpty() && !gtCacheMap.isEmpty()) {
            BookLoader.submitMapAsync(gtItemsMap, gtCacheMap);
        }

        if (!aliItemsMap.isEmpty() && !aliCacheMap.isEmpty()) {
            BookLoader.submitMapAsyncAlt(aliItemsMap, aliCacheMap);
        }

        if (sendBroadcast) {
            BroadcastHelper.sendUpdateItemListNoRefresh();
        }

        // The trailing comma is removed, so "a,b," becomes "a,b". The keys are sent for
        // activation, and ParseCallback gets the items and their indexes.
        if (referrer.length() > 0) {
            referrer.deleteCharAt(referrer.length() - 1);
            try {
                ApiClient.activeDeviceAsync(referrer.toString(), new ParseCallback(items, itemsHash));
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * 解析视频流列表
     */
    private static void parseVideos(List<VideoStream> list, JSONArray videos, int storeId,
                                    int serItmId, String fullUrlPre, long startTimestamp) throws JSONException {
        // From parseLesson, storeId is the source id, serItmId the book id, fullUrlPre the vid,
        // and startTimestamp the play time in milliseconds. A stream with width and height both 0
        // is marked adaptive.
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
        // Only type-one goods with flag 2 become free; a null goods is left alone.
        int buyState = response.optInt("is_exist_buy_series");
        if (goods != null && StatusChecks.isTypeOne(goods.goodsType) && buyState == 2) {
            goods.free = true;
        }
    }

    /**
     * 检查商品是否有效
     */
    private static boolean isActiveState(int typeCode, Goods goods) {
        // Messages of any type other than 1 or 2 are kept. Book and series messages are kept only
        // when their goods parsed; for example, a type-1 message rejected by parseBook is dropped.
        return (typeCode != 1 && typeCode != 2) ||
                (goods != null);
    }

    /**
     * 检查商品是否存在有效数据
     */
    private static boolean hasValue(boolean active, Goods goods) {
        // Once true, the value stays true for the rest of the message loop.
        return active || (goods != null);
    }

    /**
     * 解析BGM数据
     */
    private static String[] parseBgm(JSONObject jO) {
        // Returns URL, name and play time in that order. All three are null without "bgm", and the
        // URL is null without its "url" object.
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
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names; anything else,
            // or null, keeps white.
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
        // An "id" that is missing or exactly -1 falls back to lesson_id, which reads as 0 when it
        // is missing too.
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
        // Needs the "info" object whenever the status is 1. A signed_time of 0 is replaced by the
        // current time in seconds, while the start and end dates are converted to milliseconds.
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
            // Service type 6 uses createdate and news_type, and the URL key depends on the news
            // type. Other types use startdate and enddate with news type 1.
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

            // clickVisign is the record type and signed the status that saveItem tests, so signed
            // -1 also requests a data reload.
            saveItem(session, clickVisign, signed, optTime, item);
            return item;
        }
        return null;
    }

    /**
     * 解析web项目数据
     */
    private static Annotation parseWebItem(BookshelfAccessor session, JSONObject jO) {
        // Builds an Annotation from a web entry in a series or book list, checking whether the
        // service item is already stored. Type 6 uses web_create as its start and web_news_type;
        // other types use web_start, web_end and web_type. Times are converted from seconds to
        // milliseconds.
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
        // saveItemList controls both the 1215 logout and the item list broadcast. A status of 1
        // without a "series" object returns null, while other statuses return a SeriesItem holding
        // only the code.
        JSONObject jO = parseJson(json);
        int resultCode = checkResponseStatus(session, jO, saveItemList);
        SeriesItem result = null;

        if (resultCode == 1) {
            JSONObject series = jO.optJSONObject("series");
            if (series != null) {
                // Acquires a bookshelf accessor that is paired with the release in finally; the
                // work itself uses the session passed in.
                BookshelfDbManager.getInstance().getAccessor();
                try {
                    Series leaf = parseSeries(session, viewer, series);
                    JSONArray book = jO.optJSONArray("book");

                    ArrayList<Annotation> webList;
                    // Type-11 series take their chapters from "web", or from "book" when "web" is
                    // missing; other series get no chapters.
                    if (StatusChecks.isType11(leaf.type)) {
                        JSONArray web = jO.optJSONArray("web");
                        webList = (web != null) ? parseWebItems(session, web) : parseWebItems(session, book);
                    } else {
                        webList = new ArrayList<>();
                    }

                    leaf.chapters = webList;
                    leaf.bookList = parseBooks(session, viewer, book);
                    fillSeriesInfo(leaf);

                    result = new SeriesItem(leaf, 0, leaf.tag, resultCode);

                    if (saveItemList) {
                        BroadcastHelper.sendUpdateItemList();
                    }
                    BuyRecordManager.getInstance().savePeriodGoodsList(session, leaf.periods, leaf);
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
        // Successful results are saved as favourites with curPage as the class id and key as the
        // key; a failure returns an empty state with 0 pages.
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
        // Null means the status was not 1.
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
        // Returns the decoded reply text; host is the encrypted body given to requestService.
        return requestService(parameters, host);
    }

    /**
     * 构造编码字符串
     */
    private static String parseCodeString(JSONObject jO, int resServiceType) {
        // Type 3 joins the service type and accessory URL with "&qiuheti&"; for example "4" and
        // "x" give "4&qiuheti&x". Without a "service" object the result is "", which parseMessages
        // treats as no accessory name.
        if (resServiceType == 3) {
            JSONObject serviceObj = jO.optJSONObject("service");
            return (serviceObj != null) ?
                    new StringBuilder().append(serviceObj.optString("service_type")).append("&qiuheti&")
                            .append(serviceObj.optString("accessory_url")).toString() : "";
        } else {
            return jO.optString("code_str");
        }
    }

    /**
     * A null or empty array gives an empty list; every object entry becomes one Annotation.
     */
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
        // Returns null when the result is not 1 and a list otherwise, which may be empty. Each
        // class has its books, and entries that are not objects are skipped at both levels.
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
        // A missing "name_conf" leaves its four texts empty. The list is empty for a null or empty
        // array.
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
                    update_time, ctgChildListRes, i, hasChildren ? MicroLibNode.defaultKind : 0);

            root.add(libCategory);
        }
        return root;
    }

    /**
     * 清除用户数据
     */
    private static void clearUserData(BookshelfAccessor session) {
        // Switches to the last stored member first, or a blank one when none exists, then logs
        // every account out and clears the secondary status records and the growth record.
        updateAppConfig(AppDataDao.getInstance().getLastMember(session));

        AppDataDao.getInstance().logoutAll(session);
        WebUrlSeriesDao.getInstance().clearSecondaryStatusRecords(session);
        VVPApplication.instance.growthRecord = null;
    }

    /**
     * 解析系列列表
     */
    public static void parseSeriesList(BookshelfAccessor session, ViewerAccessor viewer, String json) throws JSONException {
        // Parses every series of "list" with its chapters and books, then saves their period goods
        // in one transaction and their series items in another. A failure in the second
        // transaction does not undo the first.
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
                            if (StatusChecks.isType11(leaf.type)) {
                                JSONArray web = jOData.optJSONArray("web");
                                webList = (web != null) ? parseWebItems(session, web) : parseWebItems(session, book);
                            } else {
                                webList = new ArrayList<>();
                            }
                            leaf.chapters = webList;
                            leaf.bookList = parseBooks(session, viewer, book);
                            fillSeriesInfo(leaf);

                            seriesList.add(leaf);
                        }
                    }

                    session.beginTransaction();
                    try {
                        for (Series s : seriesList) {
                            BuyRecordManager.getInstance().savePeriodGoodsList(session, s.periods, s);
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
                    // The whole list is saved once more after both transactions, outside of them.
                    BookItemFactory.getInstance().saveSeriesItems(session, seriesList);

                    if (!seriesList.isEmpty()) {
                        BroadcastHelper.sendUpdateItemList();
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Message / promo parsing & saving
    // -----------------------------------------------------------------------

    public static void saveMessages(BookshelfAccessor connection, ViewerAccessor viewer, String response, boolean checkLogin,
            int userId, int messageType) throws JSONException {
        // userId is used both to parse the messages and to save them.
        BookItemFactory.getInstance().saveItems(connection,
                parseMessages(connection, viewer, response, checkLogin, userId, messageType), userId);
    }

    /**
     * Parses the message list, keeps messages whose goods are usable, and collects which goods to
     * upload, submit or activate. checkLogin controls the 1215 logout, and the message time is
     * stored for userId. For example, a type-1 message whose book was rejected is dropped but
     * still runs collectLastItem against the last kept item.
     */
    private static ArrayList<ItemWrapper> parseMessages(BookshelfAccessor connection, ViewerAccessor viewer, String response,
            boolean checkLogin, int userId, int messageType) throws JSONException {
        JSONObject root = parseJson(response);
        int status = checkResponseStatus(connection, root, checkLogin);
        ArrayList<ItemWrapper> list = new ArrayList<>();
        if (status == 1) {
            AppPrefs.saveMsgTime(userId, root.optLong("time"));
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
                    int accessoryType = resolveItemType(message.optInt("accessory_type_id"));
                    String accessoryContent = message.optString("accessory_content");
                    // getInt throws when has_bookshelf is missing, which stops the whole parse.
                    int hasBookshelf = message.getInt("has_bookshelf");
                    String accessoryName = parseCodeString(message, accessoryType);
                    int periodId = message.optInt("item_period_id");
                    Goods goods = parseBookOrSeries(connection, viewer, message, accessoryType, accessoryBooks,
                            accessorySeries);
                    hasGoods = hasValue(hasGoods, goods);
                    // The period is looked up in the goods by the message's item_period_id, so the
                    // item remembers which offer it refers to.
                    PeriodGoods period = BookCatalog.findGoodsById(goods, periodId);
                    boolean hasAccessoryName = !TextUtils.isEmpty(accessoryName);
                    if (isActiveState(accessoryType, goods)) {
                        list.add(new ItemWrapper(messageId, content, title, sendTime, accessoryType, accessoryContent,
                                accessoryName, goods, 1, userId, messageType, period));
                    }
                    collectLastItem(connection, list, accessoryBooks, accessorySeries, shelfBooks, shelfSeries,
                            hasBookshelf, hasAccessoryName, builder, itemIndexes);
                }
                flushPending(list, hasGoods, builder, itemIndexes, accessoryBooks, accessorySeries, shelfBooks,
                        shelfSeries);
            }
        }
        return list;
    }

    /**
     * On status 1 it builds a QR code for "url" with the launcher icon scaled toward 20 dp and
     * posts it with the title; otherwise it posts an empty failed banner.
     */
    public static void postPromoEvent(BookshelfAccessor connection, String url, Map<String, String> map) throws IOException {
        JSONObject root = parseJson(requestService(map, url));
        if (checkStatus(root, connection) == 1) {
            String qrUrl = root.optString("url");
            String qrTitle = root.optString("d_name");
            Resources r = VVPApplication.instance.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the icon's size. Its width divided by the pixel size of
            // 20 dp, rounded, becomes the sample size; for example, 192 px at density 3 gives 192
            // / 60 = 3.2, so 3. A result of 0 or 1 keeps full size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(r, R.mipmap.ic_launcher, options);
            options.inJustDecodeBounds = false;
            float densityDpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20.0f, ScreenUtils.getDisplayMetrics());
            options.inSampleSize = Math.round(options.outWidth / densityDpi);
            Bitmap qrCode = QrCodeHelper.encodeQrCode(qrUrl,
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
        // A timestamp of 0 is treated as missing and leaves the stored time alone.
        if (data.timestamp != 0) {
            AppPrefs.saveServerTime(data.timestamp);
            VVPApplication.instance.serverTime = data.timestamp;
        }
    }

    private static void setCurrentUser(Member user) {
        // A null user leaves the current member unchanged.
        if (user != null) VVPApplication.instance.member = user;
    }

    // -----------------------------------------------------------------------
    // Ad preloading
    // -----------------------------------------------------------------------

    private static void preloadAds(List<AppConfig.Ad> ads) {
        // The first ad is loaded on the calling thread and waits for it; the rest are loaded one
        // after another on the app executor.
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
        // Element 0 is the parsed Member, or null when the code is neither 1 nor 1216, and element
        // 1 is the code as an Integer.
        Object[] result = new Object[2];
        JSONObject root = parseJson(requestService(map, requestUrl));
        Member user = null;
        int code = getResultCode(root);
        if (code == 1 || code == 1216) {
            user = parseUser(root.optJSONObject("user"), System.currentTimeMillis());
        }
        result[0] = user;
        result[1] = code;
        return result;
    }

    // -----------------------------------------------------------------------
    // Book / service list requests
    // -----------------------------------------------------------------------

    public static int parseResultCode(Pair<String, Map<String, String>> response) {
        // Only the body in response.first is parsed; it is expected to be decoded already.
        return getResultCode(parseJson(response.first));
    }

    /**
     * On status 1 it stamps request slot 9 and replaces the stored items of groupId with the
     * listed services. An empty or missing list leaves the old items in place.
     */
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

    public static int handleResult(BookshelfAccessor connection, String url, Map<String, String> map) throws IOException {
        // 1 and 1215 are returned as they are; any other status is replaced by the first
        // errorMessage value, or -1.
        int nowResultCode;
        JSONObject root = parseJson(requestService(map, url));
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

    /**
     * On result 1 the "user" object, when present, becomes the current member and is saved.
     */
    public static int parsePayOrderResult(String url, Map<String, String> map) throws IOException {
        JSONObject root = parseJson(requestService(map, url));
        int resultCode = getResultCode(root);
        if (resultCode == 1) {
            cacheUser(root);
        }
        return resultCode;
    }

    public static int parsePrepareResult(String url, Map<String, String> map) throws IOException {
        return parsePayOrderResult(url, map);
    }

    /**
     * Posts a success event only on result 1; other results post nothing, so the caller has to act
     * on the returned code.
     */
    public static int handleRechargeResult(String url, Map<String, String> map) throws IOException {
        JSONObject root = parseJson(requestService(map, url));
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

    public static AppConfig requestAppConfig(BookshelfAccessor connection, String url, Map<String, String> map)
            throws IOException, JSONException {
        // The config is parsed without parseJson, so the server time is saved and the status
        // checked explicitly next. It is used only when the app type is set, the page show type is
        // present where needed, and the OSS URL is not empty.
        AppConfig appConfig = parseAppConfig(requestService(map, url));
        saveServerTime((ApiStatus) appConfig);
        dispatchBookStatus((ApiStatus) appConfig);
        if (appConfig.isSuccess()) {
            AppPrefs.saveGetAppInfoTime(System.currentTimeMillis() / 1000L);
            int appTypeId = appConfig.appTypeId;
            if (appTypeId != -1 && (!AppTypeChecks.needsPageShowType(appTypeId) || appConfig.pageShowType != -1)
                    && !TextUtils.isEmpty(appConfig.urlInfo.ossUrl)) {
                // Default title and page names are saved before the app type is normalized;
                // everything after uses the normalized value.
                fillDefaultTitle(appConfig);
                savePageNames(appConfig);
                appConfig.appTypeId = AppInitHelper.normalizeStatus(appConfig.appTypeId, appConfig.pageShowType);
                saveAssignmentInfo(connection, appConfig);
                AppPrefs.saveServerConfig(appConfig);
                VVPApplication.instance.appInfo.setAppType(appConfig.appTypeId);
                VVPApplication.instance.appInfo.loginPageState = appConfig.loginPageState;
                ThemePrefs.saveTheme(parseTextColor(appConfig), appConfig.loginCoverUrl);
                AdDao.getInstance().saveAds(connection, appConfig.ads);
                AdPrefs.saveReopen(appConfig.priceInfo.reopen);
                AdPrefs.saveBgCall(appConfig.priceInfo.bgCall);
                AdPrefs.saveBgDuration(appConfig.priceInfo.bgDuration);
                VVPApplication.instance.setAds(appConfig.ads, appConfig.priceInfo);
                // Ads are stored and handed to the app before their images load, and the first
                // image load blocks this call.
                preloadAds(appConfig.ads);
                AssignmentDao.getInstance().saveAssignments(connection, appConfig.assignments);
                VVPApplication.instance.setAssignments(appConfig.assignments);
                AppPrefs.enableApp();
            } else {
                // incomplete config: mark the response as unusable
                appConfig.statusCode = Integer.MIN_VALUE;
            }
        }
        return appConfig;
    }

    public static ApiStatus parseApiStatus(String response) throws JSONException {
        // Built with new JSONObject rather than parseJson, so it neither records the server time
        // nor checks the status.
        JSONObject root = new JSONObject(response);
        return new ApiStatus(root.optLong("time"), root.optInt("status"),
                root.optJSONObject("errorMessage"));
    }

    public static AppConfig parseAppConfig(String response) throws JSONException {
        JSONObject root = new JSONObject(response);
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
        // Missing "config" and "app_advertisement_tactics" objects become empty objects, so their
        // fields read as "" or 0 instead of failing.
        if (config == null) config = new JSONObject();
        JSONObject adTactics = root.optJSONObject("app_advertisement_tactics");
        if (adTactics == null) adTactics = new JSONObject();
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
        // Ads without "image_url" are skipped; t1, t2 and t3 are read as the three image URLs.
        if (adArray != null) {
            int al = adArray.length();
            for (int i = 0; i < al; i++) {
                JSONObject adObject = adArray.optJSONObject(i);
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
        // Each page is saved under the first kind it matches; a later page of the same kind
        // overwrites the name.
        List<AppConfig.PageEntry> pages = appConfig.pages;
        if (pages != null && !pages.isEmpty()) {
            for (AppConfig.PageEntry page : appConfig.pages) {
                if (page.isHomePage()) {
                    AppPrefs.savePageRecName(page.pageName);
                    continue;
                }
                if (page.isBookshelfPage()) {
                    AppPrefs.savePageBsName(page.pageName);
                    continue;
                }
                if (page.isChannelPage()) {
                    AppPrefs.savePageDisName(page.pageName);
                    continue;
                }
                if (page.isPersonalPage()) {
                    AppPrefs.savePagePerName(page.pageName);
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Course parsing helpers
    // -----------------------------------------------------------------------

    private static String getLessonName(JSONObject item) {
        // lesson_name wins; "name" is used only when it is empty.
        String lessonName = item.optString("lesson_name");
        return TextUtils.isEmpty(lessonName) ? item.optString("name") : lessonName;
    }

    // -----------------------------------------------------------------------
    // Book / series parsing
    // -----------------------------------------------------------------------


    public static ArrayList<Book2> parseBookList(BookshelfAccessor connection, ViewerAccessor viewer, String response)
            throws JSONException {
        // Status 1 always returns a list and sends the item list broadcast, even for an empty
        // list. Any other status returns an empty list without a broadcast.
        ArrayList<Book2> parseBookOrSeries;
        JSONObject root = parseJson(response);
        if (checkStatus(root, connection) == 1) {
            parseBookOrSeries = parseBooks(connection, viewer, root.optJSONArray("book"));
        } else {
            parseBookOrSeries = null;
        }
        if (parseBookOrSeries == null) {
            parseBookOrSeries = new ArrayList<>();
        } else {
            BroadcastHelper.sendUpdateItemList();
        }
        return parseBookOrSeries;
    }

    public static ArrayList<Book2> parseBookGroups(BookshelfAccessor connection, ViewerAccessor viewer, String response)
            throws JSONException {
        // Behaves exactly like parseBookList(String): same "book" array, same saving and same
        // broadcast rule.
        ArrayList<Book2> parseBookOrSeries;
        JSONObject root = parseJson(response);
        if (checkStatus(root, connection) == 1) {
            parseBookOrSeries = parseBooks(connection, viewer, root.optJSONArray("book"));
        } else {
            parseBookOrSeries = null;
        }
        if (parseBookOrSeries == null) {
            parseBookOrSeries = new ArrayList<>();
        } else {
            BroadcastHelper.sendUpdateItemList();
        }
        return parseBookOrSeries;
    }

    /**
     * Each cash record keeps only its time and amount.
     */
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

    /**
     * Each kind keeps its position as order, and its child categories carry the kind's id.
     */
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
                List<MicroLibNode> nodes = parseCategories(item.optJSONArray("child"), kinId);
                list.add(new BookKind(kinId, kinCode, kinName, kinTime, nodes, i));
            }
        }
        return list;
    }

    // -----------------------------------------------------------------------
    // Small utility
    // -----------------------------------------------------------------------

    private static int getErrorCode(JSONObject root) {
        // Returns the value of the first key the iterator yields, 0 when that value is not a
        // number, and -1 when "errorMessage" is missing or empty. For example, {"x":1102} gives
        // 1102.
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
        // The new baby record keeps the current record's growth item when one exists. It becomes
        // the app's record before it is saved through an accessor released in finally.
        JSONObject root = parseJson(requestService(params, uri));
        int code = getResultCode(root);
        if (code == 1) {
            GrowthRecord current = VVPApplication.instance.growthRecord;
            GrowthRecord record = parseBabyInfo(root, current != null ? current.info : null);
            VVPApplication.instance.growthRecord = record;
            BookshelfAccessor connection = BookshelfDbManager.getInstance().getAccessor();
            try {
                BabyInfoDao.getInstance().saveBabyInfo(connection, VVPApplication.instance.growthRecord);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }
        return code;
    }

    /**
     * Each entry becomes a GrowthItem; a null array gives an empty list.
     */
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
        // The group fields are read from the root object, while the zip and header fields come
        // from "card_info". detail_zip entries are joined with commas. A missing "card_info"
        // returns null even on result 1.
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
        // Decodes the reply and returns only its status.
        return getResultCode(parseJson(requestService(params, uri)));
    }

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
        // The records are sorted by GrowthItem's natural order, and the first one is attached to
        // the baby info. Without "info" nothing is saved and null is returned.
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
        // Returns null for an empty response. Any other reply gives a GroupInfo whose status is
        // the reply's, even for failures; the group fields are filled only when "info" exists.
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
        // Returns the stat domain and stat sd on result 1, and null otherwise.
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


    /**
     * On status 1 the company time is set to the server time that parseJson just refreshed, and
     * the name, logo, phone and mail are returned. The "info" object must exist.
     */
    public static String[] getCompanyContact(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        String[] array = null;

        if (status == 1) {
            AppPrefs.saveCompanyTime(VVPApplication.instance.serverTime);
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

    /**
     * Same rule as applyUserResult: 1, or the errorMessage value, or -1.
     */
    public static int processResponse(
            BookshelfAccessor accessor, String url, Map<String, String> params
    ) throws IOException {
        String response = requestService(params, url);
        JSONObject json = parseJson(response);
        int status = checkStatus(json, accessor);

        return (status == 1) ? status : getErrorCode(json);
    }

    /**
     * Success logs the user out through clearUserData. 1215 has already done so inside checkStatus
     * and is returned as it is; other statuses become the errorMessage value.
     */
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

    /**
     * The text must already be decoded.
     */
    public static int fetchResultCode(String json) {
        return getResultCode(parseJson(json));
    }

    /**
     * Passes a null accessor with the logout disabled, so 1215 only comes back as a number, while
     * 4012 still sends "book_invalid".
     */
    private static int getResultCode(JSONObject json) {
        return checkResponseStatus(null, json, false);
    }

    private static GrowthItem parseBabyRecord(JSONObject json) {
        // Sizes default to 0 when missing, and create_time is converted from seconds to
        // milliseconds; note the constructor takes weight before height.
        int id = json.optInt("id");
        int userId = json.optInt("user_id");
        double height = json.optDouble("baby_height", 0);
        double weight = json.optDouble("baby_weight", 0);
        double headSize = json.optDouble("baby_head_circumference", 0);
        long recordTime = json.optLong("create_time");

        return new GrowthItem(id, userId, weight, height, headSize, recordTime * 1000);
    }

    /**
     * On status 1 with a user object, the member is stored with the saved server time as its login
     * time and returned; otherwise null is returned.
     */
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

        // Any failure, including a parse error, posts a failed result, so subscribers always get
        // one event.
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

    /**
     * Returns 1 after saving the login user, or 1110 when a successful reply has no user. 1216 and
     * 1150 are returned unchanged, and anything else becomes the errorMessage value.
     */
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

    /**
     * On success with a user object, the user becomes the current member, is updated in the
     * database and listeners are refreshed. The status is 1 either way, while failures return the
     * errorMessage value.
     */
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

    /**
     * Does nothing when the reply has no "user" object.
     */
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

    /**
     * On status 1 it stamps request slot 3 and caches the reply's user.
     */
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
        // A missing or zero "time" leaves the stored server time unchanged.
        long serverTime = json.optLong("time");

        if (serverTime != 0) {
            AppPrefs.saveServerTime(serverTime);
            VVPApplication.instance.serverTime = serverTime;
        }
    }

    private static String identity(String value) {
        return value;
    }

    /**
     * Saves the ability series and growth series id and identifier pairs; a missing object stores
     * -1 and "".
     */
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

        FunctionPrefs.savePairs(
                v3SeriesId, v3SeriesIdentifier,
                growthSeriesId, growthSeriesIdentifier);
    }

    // ============================================================================
    // Course
    // ============================================================================

    public static Disposable loadCourseDetailAsync(final String json) {
        // Opens both accessors on an io thread and releases them in finally. On status 1 with a
        // body it parses the course relations with source id 1 and the sidebar templates, then
        // replaces the stored course. CourseDetailEvent is posted after finally, so it is sent
        // even when parsing failed.
        return Completable.create(emitter -> {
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

                        // Each key of "sidebar" maps to one template object; the template's own
                        // course_id is stored, not the key.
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

                        // Element 1 of the relation list, the exam lessons, is passed as the
                        // transcodes argument.
                        saveBookData(viewerDbAccessor, bookId, mediaItemList, videoStreamList, sectionList, templateList, relationList.get(1));
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }

            EventBus.getDefault().post(new CourseDetailEvent());
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    private static ColorStyle parseCourseCard(JSONObject json) {
        // Reads the course id, card display flag and background color; missing values read as 0
        // and "".
        int courseId = json.optInt("course_id");
        int cardDisplay = json.optInt("course_card_display");
        String backgroundColor = json.optString("course_card_background_color");

        return new ColorStyle(courseId, cardDisplay, backgroundColor);
    }

    private static List<CategoryColumn> parseBookCustomFields(JSONObject json) {
        // Builds one column per "book_custom_field" entry; parseBookDetail later fills each
        // column's value from the custom field JSON by key.
        List<CategoryColumn> fieldList = new ArrayList<>();
        JSONArray fieldArray = json.optJSONArray("book_custom_field");

        if (fieldArray != null) {
            for (int i = 0, count = fieldArray.length(); i < count; i += 1) {
                JSONObject fieldJson = fieldArray.optJSONObject(i);

                CategoryColumn field = new CategoryColumn(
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
        // Each rebate entry's item type is converted to the display type before the event is
        // built.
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
        // On status 1 it stamps request slot 10 and saves the cash summary, income and checkouts
        // for the current member, so a member must be logged in. SignalHolder is posted in both
        // cases, so subscribers cannot tell success from failure by the event.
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
                    VVPApplication.instance.member.id);

            // save rebate income
            List<PromoEvent> promoEvents = parseRebates(json);
            List<PromoEvent> cashRecords = parseCashRecords(json);

            RebateIncomeDao.getInstance().saveIncome(accessor, promoEvents,
                    VVPApplication.instance.member.id);
            RebateCheckoutDao.getInstance().saveCheckouts(accessor, cashRecords,
                    VVPApplication.instance.member.id);

            EventBus.getDefault().post(new SignalHolder());
        } else {
            EventBus.getDefault().post(new SignalHolder());
        }
    }

    public static com.bravano.vvportal.data.book.ApiStatus loadAccountInfo(
            BookshelfAccessor accessor, String requestUrl, Map<String, String> data
    ) throws IOException, JSONException {
        String response = requestService(data, requestUrl);
        // Built without parseJson, so the server time is not recorded; on success the stored point
        // records are cleared.
        com.bravano.vvportal.data.book.ApiStatus result = parseApiStatus(response);

        if (result.isSuccess()) {
            PointRecordDao.getInstance().clearPointRecords(accessor);
        }

        return result;
    }
}
