package com.bravano.vvportal.api;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import cn.touchv.aXXjBG1.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.catalog.BookCatalog;
import com.bravano.vvportal.data.book.ApiStatus;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.book.CourseTemplateDao;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.book.TranscodeDao;
import com.bravano.vvportal.model.holder.BooleanHolder;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.launch.BookLoader;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.data.dao.BookshelfLoader;
import com.bravano.vvportal.microlib.dao.GroupDao;
import com.bravano.vvportal.microlib.dao.PageApiDao;
import com.bravano.vvportal.microlib.dao.PageInfoDao;
import com.bravano.vvportal.microlib.data.GroupHolder;
import com.bravano.vvportal.microlib.data.ItemSnapshot;
import com.bravano.vvportal.microlib.data.ModeState;
import com.bravano.vvportal.microlib.data.ProgressState;
import com.bravano.vvportal.microlib.data.SectionState;
import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.model.ExtendField;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.bean.PageInfo;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Course;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.promo.db.RebateCashDao;
import com.bravano.vvportal.promo.model.PromoBounds;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.SearchUtils;
import com.bravano.vvportal.util.StatusChecks;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses API response bodies, stores their content and posts the results.
 */
public final class ApiResponseParser {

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
                        BookLoader.notifyUpdated(map, mapFree);
                }
            }
        }
    }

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
                    int sendFlag = backItem.itemType == 1 ? 1 : 2;

                    long flag = DatabaseTasks.insertAndUpload(accessor, VVPApplication.instance.member.id, backItem.goods.goodsId, sendFlag, backItem.goods.quantity, backItem.goods.category, backItem.goods.name, null, false);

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
        ArrayList<Order> orders = new ArrayList<>();
        appendItems(accessor, orders, buyItems, orderPayFlag, false);

        HashMap<String, String> bookTempMap = new HashMap<>();
        HashMap<String, String> bookFreeTempMap = new HashMap<>();
        HashMap<String, String> courseTempMap = new HashMap<>();
        HashMap<String, String> courseFreeTempMap = new HashMap<>();
        BookItemFactory.getInstance().saveItems(accessor, bookTempMap, courseTempMap, bookFreeTempMap, courseFreeTempMap, orders);

        if (!bookTempMap.isEmpty() && !courseTempMap.isEmpty())
            BookLoader.notifyPurchased(bookTempMap, courseTempMap);

        if (!bookFreeTempMap.isEmpty() && !courseFreeTempMap.isEmpty())
            BookLoader.notifyUpdated(bookFreeTempMap, courseFreeTempMap);

        BuyRecordManager.getInstance().saveOrders(accessor, orders);
        BuyRecordManager.getInstance().updatePayStatus(accessor, orderPayFlag);
        BroadcastHelper.sendBookshelfRefresh();
    }

    private static void saveBookData(ViewerAccessor viewerAccessor, int bookId, ArrayList<MediaItem> mediaItems, ArrayList<VideoStream> videoStreamList, List<MediaDetail> lessons, List<CourseTemplate> courseTemplateList, List<MediaDetail> transcodes) {
        BookDao.getInstance().deleteMedia(viewerAccessor, bookId);

        if (!mediaItems.isEmpty()) {
            BookDao.getInstance().insertMedia(viewerAccessor, mediaItems);
        }

        LessonDao.saveLessons(viewerAccessor, bookId, lessons, transcodes);
        TranscodeDao.getInstance().deleteStreams(viewerAccessor, bookId);
        if (!videoStreamList.isEmpty()) {
            TranscodeDao.getInstance().insertStreams(viewerAccessor, videoStreamList);
        }

        CourseTemplateDao.saveTemplates(viewerAccessor, bookId, courseTemplateList);
    }

    /**
     * Loads the ad image, and its pop-up image if there is one, ahead of use.
     *
     * @param ad ad whose images are loaded
     */
    private static void preloadImages(final AppConfig.Ad ad) {
        String appImage = ImageLoader2.getAdImageName(ad);
        String appImagePath = ImageLoader2.getImageUrl(appImage);

        try {
            ImageLoader.with(VVPApplication.instance).load(appImagePath).submit().get();

            if (ad.hasPopImage()) {
                String popImage = ImageLoader2.getImageUrl(ad.popImage);
                ImageLoader.with(VVPApplication.instance).load(popImage).submit().get();
            }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private static void fillDefaultTitle(AppConfig appConfig) {
        if (TextUtils.isEmpty(appConfig.title))
            appConfig.title = VVPApplication.instance.getString(R.string.sts_19008);
    }

    private static void dispatchBookStatus(ApiStatus apiStatus) {
        handleBookStatus(apiStatus, false, null);
    }

    private static void handleBookStatus(ApiStatus apiStatus, boolean changed, BookshelfAccessor accessor) {

        if (changed && apiStatus.isConfigChanged()) {
            reloadAppInfo(accessor);
        } else if (apiStatus.isBookInvalid()) {
            BroadcastHelper.sendBroadcast(new Intent("book_invalid"));
        }
    }

    private static void markSpecialFlag(Goods goods, int specialFlag) {
        if (specialFlag == 2)
            goods.free = true;
    }

    private static void updateAppConfig(Member member) {
        if (member == null) {
            long regTs = System.currentTimeMillis();
            member = new Member(0, 2, 1, regTs, 0.0, "", "", "", "", "", "", "", 1, 1, regTs, 0, "");
        }

        VVPApplication.instance.member = member;
        VVPApplication.instance.onMemberChanged();
    }

    private static void selectCurrentItem(QrResult qrResult, ArrayList<Order> orderItems, int periodId, int payStatus) {
        if (qrResult != null) {
            ArrayList<PeriodGoods> periodGoodsList = new ArrayList<>();
            for (Order order : orderItems) {
                periodGoodsList.add(order.period);
                if (qrResult.period == null && order.period.id == periodId)
                    qrResult.period = order.period;
            }
            if (qrResult.period != null) {
                qrResult.hasSelf = StatusChecks.isTypeOne(qrResult.itemType) && payStatus == 2 || ((Boolean) BookCatalog.checkOwned(periodGoodsList).first);
            }
        }
    }

    private static void fillSeriesInfo(Series series) {
        if (TextUtils.isEmpty(series.bookIdStr) && !series.bookList.isEmpty()) {
            series.bookIdStr = joinChannelNames(series.bookList);
        }
        if (!TextUtils.isEmpty(series.bookIdStr)) {
            series.bookIds = BuyRecordManager.getInstance().splitIds(series.bookIdStr);
        }
    }

    private static void highlightMatches(MicroLibDetail detail, String keyword, int highlightColor) {
        SpannableStringBuilder title = new SpannableStringBuilder(detail.title);
        SpannableStringBuilder summary = new SpannableStringBuilder(detail.summary);

        if (keyword.equals("*")) {
            int endTitle = detail.title.length();
            title.setSpan(new ForegroundColorSpan(highlightColor),
                    0, endTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int endSummary = detail.summary.length();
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

                Matcher mTitle = pt.matcher(detail.title);
                Matcher mSummary = pt.matcher(detail.summary);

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
        d.a.b_2.a(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);

                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    JSONObject target = jsonObject.optJSONObject("group");
                    JSONObject groupItemList = jsonObject.optJSONObject("group_items");

                    int totalPage = jsonObject.optInt("pageTotal");

                    ChannelGroup group = parseGroup(target, groupItemList, libraryId, key);
                    ProgressState ProgressState = new ProgressState(true, code);
                    ProgressState.target = group;
                    ProgressState.count = totalPage;

                    ArrayList<ChannelGroup> list = new ArrayList<>();
                    list.add(group);
                    GroupDao.getInstance().saveGroups(libraryId, key, list);

                    EventBus.getDefault().post(ProgressState);

                } else {
                    EventBus.getDefault().post(new ProgressState(false, code));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().close();
            }
        }).b(d.a.h.b_2.b()).a(() -> {
        }, ErrorLogger::log);
    }

    @SuppressLint("CheckResult")
    public static void loadPageList(String body, final int companyId, final String token, final int isSubscribe) {
        d.a.b_2.a(emitter -> {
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
                BookshelfDbManager.getInstance().close();
            }
        }).b(d.a.h.b_2.b()).a(() -> {
        }, ErrorLogger::log);
    }

    @SuppressLint("CheckResult")
    public static void loadThemeInfo(
            String body, final int companyId, final String token, final int index,
            final int isSubscribe, final int libraryId) {
        d.a.b_2.a(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);

                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    PageApiDao.getInstance().markLoaded(isSubscribe, libraryId, companyId, token, index);

                    JSONArray baseInfo = jsonObject.optJSONArray("baseInfo");
                    String themeColor = "";
                    if (baseInfo != null) {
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
                BookshelfDbManager.getInstance().close();
                ViewerDbManager.getInstance().close();
            }
        }).b(d.a.h.b_2.b()).a(() -> {
        }, ErrorLogger::log);

    }

    @SuppressLint("CheckResult")
    public static void searchBooks(String body, final int companyId, final String world, String keyword, String requestKey, String label) {
        d.a.b_2.a(emitter -> {
            int highlightColor = VVPApplication.instance.getResources().getColor(R.color.search_list_highlight);
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                JSONObject jsonObject = parseJson(body);

                int code = checkStatus(jsonObject, accessor);

                if (code == 1) {
                    JSONArray array = jsonObject.optJSONArray("searchResult");
                    int totalPage = jsonObject.optInt("totalPage");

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
                EventBus.getDefault().post(new ItemSnapshot(false, 0, requestKey));
            } finally {
                BookshelfDbManager.getInstance().close();
            }
        }).b(d.a.h.b_2.b()).a(() -> {
        }, e -> {
            ErrorLogger.log(e);
            EventBus.getDefault().post(new ItemSnapshot(false, 0, requestKey));
        });
    }

    @SuppressLint("CheckResult")
    public static void loadItemContents(String body, MicroLibDetail detail, int companyId, int pageId, String token) {
        d.a.b_2.a(emitter -> {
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
                    detail.collected = BookshelfLoader.getInstance().isCollected(detail.groupId, detail.itemId, companyId, pageId, token) ? 1 : 0;
                    EventBus.getDefault().post(modeState);
                } else {
                    EventBus.getDefault().post(new ModeState(false, code));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().close();
            }
        }).b(d.a.h.b_2.b()).a(() -> {
        }, ErrorLogger::log);
    }
}
