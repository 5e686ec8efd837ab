package com.bravano.vvportal.api;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.coursecache.dao.CardInfo;
import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.coursecache.dao.CardItemStatus;
import com.bravano.vvportal.catalog.BookCatalog;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.GrowthRecordDao;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.book.CourseExpandDao;
import com.bravano.vvportal.database.book.EncryptMediaDao;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.book.TranscodeDao;
import com.bravano.vvportal.database.model.ColorStyle;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.dao.CategoryDao;
import com.bravano.vvportal.microlib.dao.ItemRepository;
import com.bravano.vvportal.microlib.dao.PageApiDao;
import com.bravano.vvportal.microlib.data.ItemListHolder;
import com.bravano.vvportal.microlib.bean.BookKind;
import com.bravano.vvportal.microlib.model.ExtendField;
import com.bravano.vvportal.microlib.model.MicroLibCategory;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.BookRecord;
import com.bravano.vvportal.model.GoodsSummary;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.util.PlaylistUtils;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.tracking.StatisticTracker;
import com.bravano.vvportal.util.StatusChecks;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponseParser {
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

    private static List<MediaDetail> parseLessons(int libId, int sortBookId, JSONObject object, int bookId, ArrayList<MediaItem> itemList, ArrayList<VideoStream> videoStreamList) throws JSONException {
        List<MediaDetail> lessons = parseFileTree(object.optJSONArray("lesson"), libId, bookId, itemList, videoStreamList);
        MediaDetail.sortAndFilter(lessons, sortBookId, false);
        PlaylistUtils.linkTree(itemList);
        return lessons;
    }

    private static List<MediaDetail> parseColumns(int libId, int bookId, JSONObject object, List<MediaDetail> list, ArrayList<VideoStream> videoStreamList) throws JSONException {
        if (list == null || list.isEmpty()) {
            list = parseVideoLessons(object.optJSONArray("column"), videoStreamList, libId, bookId);
        } else {
            MediaDetail.sortAndFilter(list, bookId, false);
        }
        return list;
    }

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
                        int userId = VVPApplication.appState.user.id;
                        CardItemStatus status = new CardItemStatus(libId, libIdSource, categoryId, bookId, itemId, userId, collectTime);
                        list.add(status);
                    }
                }
            }
        }
        return list;
    }

    public static List<CardItemStatus> parseCollectItems(Pair<String, Map<String, String>> resultAndParams, CardItem targetCardItem, CardInfo targetCardInfo, int userId, int isFav) {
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
                CardItemStatus item = new CardItemStatus(userId, targetCardItem.libraryId, targetCardInfo.groupId, targetCardItem.itemId, itemId, isFav, collectTime);
                list.add(item);
            }
        }
        return list;
    }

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
                        MediaDetail lesson = parseLesson(libId, bookId, list, videoStreamList, objFile, type2LessonId, currentTime, lessonIndex, 
                                lessonIndex, categoryId);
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

    private static List<MicroLibCategory> parseCategoryNodes(JSONArray arrayCategory, int libId, String targetItemPid) {
        List<MicroLibCategory> list = new ArrayList<>();
        if (arrayCategory != null) {
            int n = arrayCategory.length();
            if (n != 0) {
                for (int i = 0; i < n; i++) {
                    JSONObject objCategory = arrayCategory.optJSONObject(i);
                    MicroLibCategory category = parseCategoryNode(objCategory, null, libId, targetItemPid);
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

            for (int i = 0; i < count; i++) {
                final JSONObject objLess = arrayLesson.getJSONObject(i);
                final int type2LessonId = parseIdOrLessonId(objLess);
                parseLesson(libId, -1, lessons, videoStreamList, objLess, type2LessonId, currentTime, -1, -1, -1);
            }
        }

        MediaDetail.sortAndFilter(lessons, bookId, false);

        return lessons;
    }

    private static List<Section> parseSections(JSONObject objCate, int libraryId, int f_model, String targetItemPid, int displayMode, String pageName) throws JSONException {
        ArrayList<Section> list = new ArrayList<>();
        if (objCate == null) return list;

        fillSections(objCate, list, libraryId, f_model, targetItemPid, displayMode, pageName);
        StatisticTracker.markCategoryTypeTwo(2);

        return list;
    }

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
                            MediaDetail lesson = parseCourseLesson(libId, bookId, list, videoStreamList, objLess, type2LessonId, currentTime, lessonIndex, lessIndex,
                                    true, false, secret, catId, catCoverUrl);

                            if (lesson == null) {
                                catIndex--;
                                lessonIndex--;
                                continue;
                            }

                            final int _relationId;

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
                MediaItem catItem = new MediaItem(libId, relationId, catId, catName, catLevel, catIndex, 1, -1, lessonIndex, null, false,
                        catType, catCoverUrl);
                itemList.add(catItem);
            }
        }
    }

    public static void saveCategories(int dimensionId, String dimensionName, String response) throws JSONException {
        JSONObject object = parseJson(response);
        int code = getResultCode(object);

        if (code == 1) {
            JSONArray categories = object.optJSONArray("cateResult");
            List<BookKind> kinds = parseBookKinds(categories);
            CategoryDao.getInstance().saveKinds(dimensionId, dimensionName, kinds);
            PageApiDao.getInstance().saveRequest(0, 1524710833, dimensionId, dimensionName, 4);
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
        if (allLessonList != null && splitMap != null) {
            if (status == 1 || status == 4005) {
                Integer index = splitMap.get(targetItemPid);
                if (index != null && index >= 0 && index < allLessonList.size()) {
                    ItemWrapper item = allLessonList.get(index);
                    if (item.book != null && item.state != null) {
                        item.state.status = 2;

                        if (StatusChecks.isTypeOne(item.book.type) && openType == 2) {
                            item.book.pendingUpdate = true;
                        } else {
                            BookCatalog.updateStatus(item.book, item.state);
                        }
                    }
                }
            }
        }
    }

    private static void applyLessonOrder(int bookId, JSONArray lessonOrderArray, List<MediaDetail> list, String secret) throws JSONException {
        if (lessonOrderArray == null) return;
        int n = lessonOrderArray.length();
        if (n <= 0) return;

        for (int i = 0; i < n; i++) {
            JSONObject objOrder = lessonOrderArray.getJSONObject(i);
            final int type2LessonId = objOrder.optInt("lesson_id", -1);
            MediaDetail lesson = parseCourseLesson(bookId, 0, list, null, objOrder, type2LessonId, null, i, i,
                    true, true, secret, objOrder.optInt("id", -1), "");
            if (lesson != null) {
                lesson.sortIndex = 9999;
            }
        }
    }

    private static void dispatchBookStatus(BookshelfAccessor bookshelf) {
        try {
            clearUserData(bookshelf);
        } catch (Exception e) {
            ErrorLogger.log(e);
            updateAppConfig((Member) null);
        }
        BroadcastHelper.sendBeenKicked();
    }

    private static void saveItem(BookshelfAccessor bookshelf, int type, int status, long serviceTime, Annotation item) {
        // item status
        int itemStatus = item.state;
        if (itemStatus != -1 && itemStatus != 6) {
            ContentValues cv = new ContentValues();
            BookItemFactory.getInstance().insertBookItem(bookshelf, type, cv, new BookRecord(item.bookId, type, item.pageNo, serviceTime, item.content, item.extra, status, item.state));
            if (status == -1) {
                VVPApplication.appState.needReload = true;
            }
        }
        BookItemFactory.getInstance().saveAnnotation(bookshelf, item);
    }

    private static void saveMeta(BookshelfAccessor bookshelf, int f_model, int linkId, String linkedId, String url, String metaHash, String bookCoverUrl, String deviceLimit) {
        // 更新client setting
        AppDataDao.getInstance().saveClientSetting(bookshelf, f_model, url, linkId, linkedId, metaHash, bookCoverUrl, deviceLimit);
    }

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

            BookDao.getInstance().deleteCourseReadRecord(viewer, playlist.bookId, VVPApplication.appState.user.id);

            ArrayList<Integer> list = new ArrayList<>();
            list.add(playlist.bookId);

            BookItemFactory.getInstance().deleteItems(bookshelf, list);
        }
    }

    public static void parseAndSaveBooks(BookshelfAccessor bookshelf, ViewerAccessor viewer, String response) throws JSONException {
        final JSONObject rootObj = parseJson(response);
        int code = checkStatus(rootObj, bookshelf);
        if (code == 1) {
            final JSONArray bookArray = rootObj.optJSONArray("book");
            List<Series> seriesList = parseItemsWithoutSave(bookshelf, viewer, bookArray);

            if (!seriesList.isEmpty()) {
                BroadcastHelper.sendMultimediaPlayEnable();
            }
        }
    }

    private static void saveAssignmentInfo(BookshelfAccessor bookshelf, AppConfig appConfig) {
        AppDataDao.getInstance().updateSpeedOssUrl(bookshelf, appConfig.urlInfo.ossUrl);
        VVPApplication.appState.cache.setId(appConfig.urlInfo.ossUrl);

        if (!TextUtils.isEmpty(appConfig.urlInfo.speedUrl)) {
            AppDataDao.getInstance().updateSpeedUrl(bookshelf, appConfig.urlInfo.speedUrl);
            VVPApplication.appState.cache.setSpeedUrl(appConfig.urlInfo.speedUrl);
        }
        if (!TextUtils.isEmpty(appConfig.urlInfo.shareUrl)) {
            AppDataDao.getInstance().updateShareUrl(bookshelf, appConfig.urlInfo.shareUrl);
            VVPApplication.appState.cache.setShareUrl(appConfig.urlInfo.shareUrl);
        }
    }
}
