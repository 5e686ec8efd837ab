/*
 * Reads and writes the viewer's SQLite tables for books and multimedia courses through the
 * ViewerAccessor each method receives, so the class keeps no state besides its lazily created
 * singleton. For a book, saveBookFiles wipes its file_info rows, inserts fixed rows for whole-book
 * URLs, then derives per-media rows from book_link, book_page_bgm and media_list, so those tables
 * must be filled first. Query methods turn file_info rows back into BookFileItem objects through
 * readFileItem. Page rendering feeds queryMediaMap's lookup and each book_link row through
 * readLinkRecord into a PageBucket. For courses, queryMultimediaBookFull joins lessons,
 * course_menu nodes, the last read record and course_info into a MediaPlaylist.
 */
package com.bravano.vvportal.database.book;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.database.session.SqliteAccessor;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.model.ColorStyle;
import com.bravano.vvportal.database.model.IntPair;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.LessonNodeHelper;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.multimedia.DurationFormatter;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.util.ExpandableNode;
import com.bravano.vvportal.multimedia.util.PlaylistUtils;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookBgm;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.model.book.BookLink;
import com.bravano.vvportal.model.book.BookMedia;
import com.bravano.vvportal.viewer.pageload.PageLoader;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.model.link.PageBucket;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The only field is the singleton reference, so nothing is cached between calls. Each method works
 * on whatever connection, and whatever transaction the caller opened, through the accessor it is
 * handed.
 */
public class BookDao {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to threads that skip the synchronized block.
     */
    private static volatile BookDao instance;

    /**
     * Private so every caller goes through getInstance and shares one instance.
     */
    private BookDao() {
    }

    /**
     * Removes every file_info row of the book. saveBookFiles and resetBookMedia call it before
     * inserting, because insertFileInfo only adds rows and a second save would otherwise leave the
     * old set in place beside the new one.
     */
    private void deleteFileInfo(ViewerAccessor accessor, int bookId) {
        accessor.delete(
                "file_info",
                "file_book_id =?",
                new String[]{
                        String.valueOf(bookId)
                }
        );
    }

    /**
     * Counts the file_info rows of a book through the cursor's row count instead of a COUNT query.
     * A null cursor leaves the count at 0, which hasNoPendingPdf and hasNoPendingNonPdf read as
     * "book has no files yet" and answer false.
     */
    private int countFileInfo(ViewerAccessor accessor, int bookId) {
        Cursor cursor = accessor.query(
                "file_info",
                new String[]{"file_book_id"},
                "file_book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int count = 0;

        if (cursor != null) {
            count = cursor.getCount();
        }

        accessor.closeCursor(cursor);

        return count;
    }

    /**
     * Gathers the (page, value) pairs whose media need their own file rows: first showLinks adds
     * show types 3, 4 and 5 without an icon, then loadEventLinks appends event types 5 and 6.
     * insertMediaFiles walks the list in that order.
     */
    private ArrayList<BookLink> queryLinkEntries(ViewerAccessor accessor, int bookId) {
        ArrayList<BookLink> linkEntries = new ArrayList<>();

        showLinks(accessor, bookId, linkEntries);
        loadEventLinks(accessor, bookId, linkEntries);

        return linkEntries;
    }

    /**
     * Maps every BookConfig field to its book_info column for the full insert in saveBookInfo.
     * book_update_time, book_update_status and read_auth_ts are not put, so after saveBookInfo's
     * delete and insert those columns hold the table's defaults until the dedicated update methods
     * write them.
     */
    private ContentValues toBookValues(BookConfig bookConfig) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookConfig.bookId);
        values.put("book_page", bookConfig.pageCount);
        values.put("book_free_page", bookConfig.freePage);
        values.put("book_size", bookConfig.size);
        values.put("book_width", bookConfig.width);
        values.put("book_height", bookConfig.height);
        values.put("book_bgm", bookConfig.bgm);
        values.put("book_bgm_start", bookConfig.bgmStart);
        values.put("book_bgm_end", bookConfig.bgmEnd);
        values.put("book_bgm_loop", bookConfig.bgmLoop);
        values.put("book_page_bgm_loop", bookConfig.pageBgmLoop);
        values.put("book_display", bookConfig.display);
        values.put("book_menu_visible", bookConfig.menuVisible);
        values.put("book_file_url", bookConfig.fileUrl);
        values.put("book_font_url", bookConfig.fontUrl);
        values.put("book_type", bookConfig.bookType);
        values.put("book_big_zip_url", bookConfig.bigZipUrl);
        values.put("book_big_pdf_url", bookConfig.bigPdfUrl);
        values.put("book_first_pdf_url", bookConfig.firstPdfUrl);
        values.put("book_big_pdf_map_url", bookConfig.bigPdfMapUrl);
        values.put("book_big_auth_url", bookConfig.bigAuthUrl);
        values.put("book_big_auth_map_url", bookConfig.bigAuthMapUrl);
        values.put("book_orientation", bookConfig.orientation);
        values.put("book_type_setting", bookConfig.typeSetting);
        values.put("book_page_show_type", bookConfig.pageShowType);
        values.put("ppt_page_show_type", bookConfig.pptPageShowType);
        values.put("bgm_play_state", bookConfig.bgmPlayState);
        values.put("question_text_size", bookConfig.questionTextSize);
        values.put("book_pdf_download_active", bookConfig.pdfDownloadActive);
        values.put("book_pdf_download_url", bookConfig.pdfDownloadUrl);
        return values;
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static BookDao getInstance() {
        if (instance == null) {
            synchronized (BookDao.class) {
                if (instance == null) {
                    instance = new BookDao();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a BookFileItem from the row the cursor currently points at, so the caller must have
     * moved the cursor and must have selected all the file_info columns read here. The transcode
     * list is only looked up when MediaDetail.isValidType accepts the service id; otherwise the
     * item gets null. The status argument is passed through unchanged and the two values after it
     * are always zero.
     */
    private BookFileItem readFileItem(ViewerAccessor accessor, Cursor cursor, int bookId, int downloadFileStatus) {
        int type = cursor.getInt(cursor.getColumnIndex("file_type"));
        int pageNo = cursor.getInt(cursor.getColumnIndex("file_page_no"));
        int mediaId = cursor.getInt(cursor.getColumnIndex("file_media_id"));
        long size = cursor.getLong(cursor.getColumnIndex("file_size"));
        String url = cursor.getString(cursor.getColumnIndex("file_url"));
        String eVideoId = cursor.getString(cursor.getColumnIndex("e_video_id"));
        int eVideoServiceId = cursor.getInt(cursor.getColumnIndex("e_video_service_id"));

        ArrayList list = null;
        if (MediaDetail.isValidType(eVideoServiceId)) {
            list = TranscodeDao.getInstance().getEncryptedTranscodes(accessor, bookId, eVideoServiceId, eVideoId);
        }

        return new BookFileItem(bookId, type, pageNo, mediaId, size, url, downloadFileStatus, 0, 0, eVideoId, eVideoServiceId, list);
    }

    /**
     * Turns one book_link row into a PageItem and attaches the resources it refers to. mediaMap is
     * queryMediaMap's result keyed by media id as text; questionSetHashMap is keyed by the show
     * value. A stored x of 250000 becomes 0.25 after the division.
     */
    private PageItem readLinkRecord(int pageNo,
                                    HashMap<String, ArrayList<Object>> mediaMap,
                                    HashMap<String, QuestionSet> questionSetHashMap,
                                    Cursor cursor) {
        PageItem item = new PageItem();
        item.pageNo = pageNo;
        item.linkId = cursor.getInt(cursor.getColumnIndex("link_id"));
        // positions are stored as millionths
        item.x = cursor.getFloat(cursor.getColumnIndex("link_pos_x")) / 1E06F;
        item.y = cursor.getFloat(cursor.getColumnIndex("link_pos_y")) / 1E06F;
        item.width = cursor.getFloat(cursor.getColumnIndex("link_pos_w")) / 1E06F;
        item.height = cursor.getFloat(cursor.getColumnIndex("link_pos_h")) / 1E06F;
        item.imageShowIcon = cursor.getInt(cursor.getColumnIndex("link_image_show_icon"));
        item.showType = cursor.getInt(cursor.getColumnIndex("link_show_type"));
        item.showValue = cursor.getString(cursor.getColumnIndex("link_show_value"));
        item.eventType = cursor.getInt(cursor.getColumnIndex("link_event_type"));
        item.eventValue = cursor.getString(cursor.getColumnIndex("link_event_value"));

        String showFontColor = cursor.getString(cursor.getColumnIndex("link_show_font_color"));
        int showFontSize = cursor.getInt(cursor.getColumnIndex("link_show_font_size"));

        String eventFontColor = cursor.getString(cursor.getColumnIndex("link_event_font_color"));
        int eventFontSize = cursor.getInt(cursor.getColumnIndex("link_event_font_size"));

        // Show types 3, 4 and 5 resolve showValue as a media id; type 7 resolves it as a question
        // set. Any other show type keeps only the raw row values.
        if (3 == item.showType || 4 == item.showType || 5 == item.showType) {
            applyLinkMedia(mediaMap, item, showFontColor, showFontSize);
        } else if (7 == item.showType) {
            assignQuestionBank(questionSetHashMap, item);
        }

        // Event types 2 and 3 become a list of playable media entries. A value containing "_"
        // holds one or more "id_start_end" segments, while a value without it is a single media id
        // played from 0 to 0. Event types 4, 5 and 6 instead point eventFilePath at one media
        // file.
        if (2 == item.eventType || 3 == item.eventType) {
            if (item.eventValue.contains("_")) {
                loadMultiMediaKeys(mediaMap, item);
            } else {
                loadSingleMediaKey(mediaMap, item);
            }
        } else if (4 == item.eventType || 5 == item.eventType || 6 == item.eventType) {
            applyLinkQuestionMedia(mediaMap, item, eventFontColor, eventFontSize);
        }
        return item;
    }

    /**
     * Returns a SQL fragment that starts with " AND " so it can be appended to an existing
     * selection. [3] gives " AND file_page_no = 3"; [3,5,7] gives " AND (file_page_no = 3 OR
     * file_page_no = 5 OR file_page_no = 7)". An empty list gives "". The numbers are written into
     * the SQL text rather than bound as arguments.
     */
    private String buildAndCondition(ArrayList<Integer> pageNos, String columnName) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int size = pageNos.size();
        // A single value needs no parentheses, so it takes this branch instead of the loop.
        if (size == 1) {
            String pageNo = String.valueOf(pageNos.get(index));
            builder.append(" AND ");
            builder.append(columnName);
            builder.append(" = ");
            builder.append(pageNo);
        } else {
            for (Integer pageNo : pageNos) {
                String pageValue = String.valueOf(pageNo);
                // First value: opens the parenthesis and leaves the value to the shared append at
                // the end of the loop body.
                if (index == 0) {
                    builder.append(" AND ");
                    builder.append("(");
                    builder.append(columnName);
                    builder.append(" = ");
                } else if (index == size - 1) {
                    builder.append(" OR ");
                    builder.append(columnName);
                    builder.append(" = ");
                    // Last value: its number is appended here and pageValue is swapped for ")" so
                    // the shared append below closes the group. With two values the loop produces
                    // " AND (col = 3" then " OR col = 5)".
                    builder.append(pageValue);
                    pageValue = ")";
                } else {
                    builder.append(" OR ");
                    builder.append(columnName);
                    builder.append(" = ");
                }
                builder.append(pageValue);
                index++;
            }
        }

        return builder.toString();
    }

    /**
     * Picks the source of the course's menu nodes. Lesson-list mode and column-type courses get
     * one flat node per lesson from buildMenuFromMedia; other types read the course_menu tree,
     * flagged as single-track when the type is not a course.
     */
    private ArrayList<MediaItem> loadMenuNodes(ViewerAccessor accessor,
                                               int courseId,
                                               int courseType,
                                               List<MediaDetail> lessonList,
                                               boolean isForLessonList) {
        if (isForLessonList || StatusChecks.isColumn(courseType)) {
            return buildMenuFromMedia(courseId, lessonList);
        }
        return loadCourseMenu(accessor, courseId, lessonList, !StatusChecks.isCourse(courseType));
    }

    /**
     * Reads the course's course_menu rows in node_order and pairs each node with the lesson from
     * lessonList whose id matches the row's lesson_id. PlaylistUtils.linkTree runs on the complete
     * list after the cursor is closed, so every node exists before the nodes are linked to each
     * other.
     */
    private ArrayList<MediaItem> loadCourseMenu(ViewerAccessor accessor,
                                                int courseId,
                                                List<MediaDetail> lessonList,
                                                boolean isSingleTrack) {
        ArrayList<MediaItem> nodeList = new ArrayList<>();

        Cursor cursor = accessor.query(
                "course_menu",
                new String[]{
                        "course_id",
                        "parent_node_id",
                        "node_id",
                        "menu_node_name",
                        "node_level",
                        "node_order",
                        "node_type",
                        "lesson_id",
                        "lesson_no",
                        "raw_type",
                        "node_cover"
                },
                "course_id =?",
                new String[]{
                        String.valueOf(courseId)
                },
                null,
                null,
                "node_order"
        );

        int columnIndex;
        int parentNodeId;
        int nodeId;
        String nodeName;
        int level;
        int nodeOrder;
        int node_type;
        int lessonId;
        int lessonNo;
        int rawType;
        String nodeCover;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("parent_node_id");
                parentNodeId = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("node_id");
                nodeId = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("menu_node_name");
                nodeName = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("node_level");
                level = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("node_order");
                nodeOrder = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("node_type");
                node_type = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("lesson_id");
                lessonId = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("lesson_no");
                lessonNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("raw_type");
                rawType = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("node_cover");
                nodeCover = cursor.getString(columnIndex);

                MediaDetail lesson = DurationFormatter.findById(lessonList, lessonId);

                nodeList.add(new MediaItem(
                        courseId,
                        parentNodeId,
                        nodeId,
                        nodeName,
                        level,
                        nodeOrder,
                        node_type,
                        lessonId,
                        lessonNo,
                        lesson,
                        isSingleTrack,
                        rawType,
                        nodeCover));
            }
        }

        accessor.closeCursor(cursor);

        PlaylistUtils.linkTree(nodeList);

        return nodeList;
    }

    /**
     * Static helper that reads one integer column from every row of any table, with no filter and
     * no ordering. It returns an empty list when the query gives no cursor.
     */
    public static ArrayList<Integer> queryIntColumn(SqliteAccessor accessor, String table, String column) {
        ArrayList<Integer> numbers = new ArrayList<>();

        Cursor cursor = accessor.query(
                table,
                new String[]{column},
                null,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getInt(cursor.getColumnIndex(column)));
            }
        }

        accessor.closeCursor(cursor);

        return numbers;
    }

    /**
     * Keeps the top-level nodes (level 0) that are directories or carry a playable lesson; &&
     * binds before ||, so a directory needs no lesson. trialState is set on every candidate,
     * including those dropped, so the input nodes are changed as a side effect.
     */
    private ArrayList<MediaItem> filterMenuNodes(MediaPlaylist playlist, ArrayList<MediaItem> nodes) {
        ArrayList<MediaItem> filtered = new ArrayList<>();
        for (MediaItem candidate : nodes) {
            candidate.trialState = PlaylistUtils.resolveDetail(candidate, playlist.trial);
            if (candidate.level == 0 && (candidate.isDirectory() || candidate.lesson != null && candidate.lesson.isPlayable())) {
                filtered.add(candidate);
            }
        }
        return filtered;
    }

    /**
     * Lesson nodes (node type 2) stay only with a playable lesson. Any other node stays only when
     * PlaylistUtils.findChildNodes finds children for it, and those children replace its children
     * field, so empty directories disappear from the result.
     */
    private ArrayList<MediaItem> filterCourseNodes(ArrayList<MediaItem> nodes) {
        ArrayList<MediaItem> filtered = new ArrayList<>();
        for (MediaItem candidate : nodes) {
            if (candidate.nodeType == 2) {
                MediaDetail lesson = candidate.lesson;
                if (lesson != null && lesson.isPlayable()) {
                    filtered.add(candidate);
                }
            } else {
                ArrayList<ExpandableNode> children = PlaylistUtils.findChildNodes(candidate);
                if (!children.isEmpty()) {
                    candidate.children = children;
                    filtered.add(candidate);
                }
            }
        }
        return filtered;
    }

    /**
     * Only course types are touched. menuNodes is narrowed to playable top-level entries, and
     * built into a tree when the menu is tree-shaped and sorting is wanted. lessonNodes comes from
     * a second loadMenuNodes call, so its MediaItem objects are separate from those in menuNodes.
     */
    private void fillLessonMedia(int courseType,
                                 MediaPlaylist playlist,
                                 ViewerAccessor accessor,
                                 List<MediaDetail> lessonList,
                                 boolean needSort) {
        if (StatusChecks.isCourse(courseType)) {
            playlist.menuNodes = filterMenuNodes(playlist, playlist.menuNodes);
            if (playlist.isTreeMenu() && needSort) {
                PlaylistUtils.buildTree(playlist.menuNodes, false);
            }
            playlist.lessonNodes = filterCourseNodes(
                    filterMenuNodes(
                            playlist,
                            loadMenuNodes(accessor, playlist.courseId, courseType, lessonList, false)));
        }
    }

    /**
     * Records the page of a media id, replacing any earlier entry for it; reading the existing
     * value does not change what is stored. The loaders sort by page descending, so within one
     * loader the lowest page of a media id is the one kept.
     */
    private void putPageIndex(SparseArray<Integer> sparseArray, int mediaId, int pageNo) {
        Integer existPageNo = sparseArray.get(mediaId);
        if (existPageNo != null) {
            existPageNo.intValue();
        }
        sparseArray.put(mediaId, pageNo);
    }

    /**
     * Adds each page background music to the page map from book_page_bgm. bgm_media_id is read as
     * text and parsed; a value that does not parse prints its stack trace and is left out. Rows
     * arrive with the highest page first, so the lowest page wins for a repeated media id.
     */
    private void loadBgmPages(ViewerAccessor accessor, int bookId, SparseArray<Integer> sparseArray) {
        Cursor cursor = accessor.query(
                "book_page_bgm",
                new String[]{
                        "bgm_book_page",
                        "bgm_media_id",
                },
                "bgm_book_id =?",
                new String[]{String.valueOf(bookId)},
                null,
                null,
                "bgm_book_page DESC "
        );

        int columnIndex;
        int pageNo;
        String mediaId;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("bgm_book_page");
                pageNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("bgm_media_id");
                mediaId = cursor.getString(columnIndex);

                try {
                    sparseArray.put(Integer.parseInt(mediaId), pageNo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        accessor.closeCursor(cursor);
    }

    /**
     * For every media_list row of the book with the given media type whose id has a page in
     * sparseArray, inserts a file_info row of wantedFileType on that page. pageNo is used only as
     * the order number, so with 120 pages the type 7 rows get order 121 and the type 8 rows order
     * 122, placing them after page content. Media without a mapped page get no row.
     */
    private void putMediaPages(ViewerAccessor accessor, int bookId,
                               SparseArray<Integer> sparseArray,
                               int pageNo,
                               int wantedMediaType,
                               int wantedFileType) {
        Cursor cursor = accessor.query(
                "media_list",
                new String[]{
                        "media_id",
                        "media_file_size",
                        "media_url",
                        "media_subtitle_url"
                },
                "media_book_id =? AND media_type =?",
                new String[]{String.valueOf(bookId), String.valueOf(wantedMediaType)},
                null,
                null,
                null
        );

        int columnIndex;
        int mediaId;
        long size;
        String url;
        String subtitleUrl;

        if (cursor != null) {
            // One ContentValues is reused for every insert; insertFileInfo clears it before
            // filling it.
            ContentValues values = new ContentValues();
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("media_id");
                mediaId = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("media_file_size");
                size = cursor.getLong(columnIndex);

                columnIndex = cursor.getColumnIndex("media_url");
                url = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("media_subtitle_url");
                subtitleUrl = cursor.getString(columnIndex);

                Integer pageNumber = sparseArray.get(mediaId);
                if (pageNumber != null) {
                    int page = pageNumber.intValue();
                    insertFileInfo(accessor, values, bookId, wantedFileType, page, mediaId, size, url, 0, pageNo, "", 0);
                    // File type 8 entries with a subtitle URL get a second row of type 23. It
                    // reuses the media's size and id, but its order number is the page itself
                    // rather than pageNo.
                    if (wantedFileType == 8 && !TextUtils.isEmpty(subtitleUrl)) {
                        insertFileInfo(accessor, values, bookId, 23, page, mediaId, size, subtitleUrl, 0, page, "", 0);
                    }
                }
            }
        }

        accessor.closeCursor(cursor);
    }

    /**
     * Second half of saveBookFiles. It inserts rows for media shown on links, then builds the
     * media-to-page map, then adds media type 1 as file type 7 and media type 2 as file type 8 on
     * those pages. It reads book_link, book_page_bgm and media_list, so they must already hold the
     * book's rows.
     */
    private void buildBookPageMap(ViewerAccessor accessor, int bookId, BookConfig config) {
        insertMediaFiles(accessor, bookId, queryLinkEntries(accessor, bookId));

        SparseArray<Integer> sparseArray = buildPageIndexMap(accessor, bookId, config.bgm);

        putMediaPages(accessor, bookId, sparseArray, config.pageCount + 1, 1, 7);
        putMediaPages(accessor, bookId, sparseArray, config.pageCount + 2, 2, 8);
    }

    /**
     * Inserts one file type 13 row per page from 1 to pageCount, all sharing bigPdfUrl and the
     * order number pageCount + 3. A page count of 0 inserts nothing. hasNoPendingFile checks these
     * rows.
     */
    private void insertPageMedia(ViewerAccessor accessor, int bookId, BookConfig config, ContentValues values) {
        for (int index = 1; index <= config.pageCount; index++) {
            insertFileInfo(accessor, values, bookId, 13, index, 0, 0, config.bigPdfUrl, 0, config.pageCount + 3, "", 0);
        }
    }

    /**
     * Decides whether one file_info row joins the list built by queryFileItemsPaged. Types -1, 11,
     * 15 and 12 are kept whatever their download status, which is carried into the item. File
     * types 8 and 23 are kept in landscape, or in portrait when their media id is in
     * unDownloadSubMediaIdList. All other types are kept only while their status is still 0.
     */
    private void collectFileItem(ViewerAccessor accessor,
                                 int bookId,
                                 boolean isLandScape,
                                 ArrayList<Integer> unDownloadSubMediaIdList,
                                 ArrayList<BookFileItem> fileItems,
                                 Cursor cursor,
                                 int fileDownloadStatus,
                                 int fileType,
                                 boolean isCloseTranslate) {
        if (fileType == -1 || fileType == 11 || fileType == 15 || fileType == 12) {
            // Skips one member of the pair: with isCloseTranslate true the test becomes fileType
            // == 11, with it false fileType == -1. So a closed-translate list keeps -1, 15 and 12,
            // and the other list keeps 11, 15 and 12.
            if ((!isCloseTranslate || fileType == 11) && (isCloseTranslate || fileType == -1)) {
                return;
            }
            BookFileItem item = readFileItem(accessor, cursor, bookId, fileDownloadStatus);

            fileItems.add(item);
        } else if (fileType == 8 || fileType == 23) {
            boolean isOk;
            // The portrait list holds the ids of media type 2 whose state is 4. It is the only
            // thing deciding whether a type 8 or 23 row is included there.
            if (!isLandScape) {
                int mediaId = cursor.getInt(cursor.getColumnIndex("file_media_id"));
                isOk = false;
                for (int i : unDownloadSubMediaIdList) {
                    if (mediaId == i) {
                        isOk = true;
                        break;
                    }
                }
            } else {
                isOk = true;
            }
            if (isOk) {
                BookFileItem item = readFileItem(accessor, cursor, bookId, 0);
                fileItems.add(item);
            }
        } else {
            // Rows that are already downloaded or in any non-zero status are left out, so only
            // files still to fetch are returned for these types.
            if (fileDownloadStatus != 0) {
                return;
            }
            BookFileItem item = readFileItem(accessor, cursor, bookId, 0);
            fileItems.add(item);
        }
    }

    /**
     * Gives the item a fresh media list and adds one entry played from "0" to "0" when the event
     * value names a known media. The size check matches the four-element lists queryMediaMap
     * builds. A missing id leaves an empty list rather than null.
     */
    private void loadSingleMediaKey(HashMap<String, ArrayList<Object>> mediaMap, PageItem item) {
        item.mediaInfos = new ArrayList<>();

        ArrayList<Object> media = mediaMap.get(item.eventValue);
        if (media != null && media.size() == 4) {
            HashMap<String, String> m = new HashMap<>();
            m.put("KEY_MEDIA_ID", item.eventValue);
            m.put("KEY_START_TIME", "0");
            m.put("KEY_END_TIME", "0");
            m.put("KEY_FILE_NAME", String.valueOf(media.get(0)));
            m.put("KEY_MEDIA_PWD", String.valueOf(media.get(1)));
            item.mediaInfos.add(m);
        }
    }

    /**
     * Fills the item's display file from the media named by showValue and leaves it unchanged when
     * there is no such entry. Only show type 3 takes the subtitle URL and file state, and only
     * type 5 takes the font settings read from the link row.
     */
    private void applyLinkMedia(HashMap<String, ArrayList<Object>> mediaMap, PageItem item, String showFontColor, int showFontSize) {
        ArrayList<Object> media = mediaMap.get(item.showValue);
        if (media != null && media.size() == 4) {
            item.showFilePath = (String) media.get(0);
            item.mediaPassword = (String) media.get(1);

            if (3 == item.showType) {
                item.subtitleUrl = (String) media.get(2);
                item.fileState = (Integer) media.get(3);
            }

            if (5 == item.showType) {
                item.showFontColor = showFontColor;
                item.showFontSize = showFontSize;
            }
        }
    }

    /**
     * The columns rewritten by updateBookInfoValues. Page count, size, dimensions, book type, file
     * and font URLs, the zip, big PDF and map URLs and bgm_play_state are not in it, so an update
     * leaves them as they were.
     */
    private ContentValues toUpdateValues(BookConfig bookConfig) {
        ContentValues values = new ContentValues();
        values.put("book_free_page", bookConfig.freePage);
        values.put("book_bgm", bookConfig.bgm);
        values.put("book_bgm_start", bookConfig.bgmStart);
        values.put("book_bgm_end", bookConfig.bgmEnd);
        values.put("book_bgm_loop", bookConfig.bgmLoop);
        values.put("book_page_bgm_loop", bookConfig.pageBgmLoop);
        values.put("book_display", bookConfig.display);
        values.put("book_menu_visible", bookConfig.menuVisible);
        values.put("book_orientation", bookConfig.orientation);
        values.put("book_type_setting", bookConfig.typeSetting);
        values.put("book_page_show_type", bookConfig.pageShowType);
        values.put("ppt_page_show_type", bookConfig.pptPageShowType);
        values.put("book_first_pdf_url", bookConfig.firstPdfUrl);
        values.put("book_big_auth_url", bookConfig.bigAuthUrl);
        values.put("question_text_size", bookConfig.questionTextSize);
        values.put("book_pdf_download_active", bookConfig.pdfDownloadActive);
        values.put("book_pdf_download_url", bookConfig.pdfDownloadUrl);
        return values;
    }

    /**
     * Same construction as buildAndCondition but with no leading " AND ", so the result is a whole
     * WHERE clause. [10] gives "book_id = 10"; [10,11] gives "(book_id = 10 OR book_id = 11)". An
     * empty list gives "", which the callers pass as the WHERE clause.
     */
    private String buildOrCondition(ArrayList<Integer> bookIds, String columnName) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int size = bookIds.size();
        if (size == 1) {
            String pageNo = String.valueOf(bookIds.get(index));

            builder.append(columnName);
            builder.append(" = ");
            builder.append(pageNo);
        } else {
            for (Integer bookId : bookIds) {
                String bookIdStr = String.valueOf(bookId);
                if (index == 0) {
                    builder.append("(");
                    builder.append(columnName);
                    builder.append(" = ");
                } else if (index == size - 1) {
                    builder.append(" OR ");
                    builder.append(columnName);
                    builder.append(" = ");
                    builder.append(bookIdStr);
                    bookIdStr = ")";
                } else {
                    builder.append(" OR ");
                    builder.append(columnName);
                    builder.append(" = ");
                }
                builder.append(bookIdStr);
                index++;
            }
        }

        return builder.toString();
    }

    /**
     * Adds the pages of media played by links with event types 2, 3 and 4. Each row is handled
     * like the event values in readLinkRecord, so "12_0_30&nichousha&15_30_60" maps ids 12 and 15
     * to the row's page.
     */
    private void loadLinkEventPages(ViewerAccessor accessor, int bookId, SparseArray<Integer> sparseArray) {
        Cursor cursor = accessor.query(
                "book_link",
                new String[]{
                        "link_page",
                        "link_event_value",
                        "link_event_type"
                },
                "(link_event_type =? OR link_event_type =? OR link_event_type =?) AND link_book_id =?",
                new String[]{
                        String.valueOf(2),
                        String.valueOf(3),
                        String.valueOf(4),
                        String.valueOf(bookId)},
                null,
                null,
                "link_page DESC "
        );

        int columnIndex;
        int pageNo;
        String mediaId;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("link_page");
                pageNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_event_value");
                mediaId = cursor.getString(columnIndex);

                if (!TextUtils.isEmpty(mediaId)) {
                    // Segments that do not split into exactly three parts, and ids that do not
                    // parse, are skipped one by one without dropping the rest of the value.
                    if (mediaId.contains("_")) {
                        String[] eventIdArr2 = mediaId.split("&nichousha&");
                        for (String m : eventIdArr2) {
                            String[] eventIdArr = m.split("_");
                            if (eventIdArr.length == 3) {
                                mediaId = eventIdArr[0];
                                try {
                                    int _mediaId = Integer.parseInt(mediaId);
                                    putPageIndex(sparseArray, _mediaId, pageNo);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        try {
                            int _mediaId = Integer.parseInt(mediaId);
                            putPageIndex(sparseArray, _mediaId, pageNo);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        accessor.closeCursor(cursor);
    }

    /**
     * Adds the cover image row (file type 18, page 0, order -1). queryDisplayFileItems keeps type
     * 18 rows in every case.
     */
    private void insertDocumentFile(ViewerAccessor accessor, MediaPlaylist playlist) {
        ContentValues values = new ContentValues();
        insertFileInfo(accessor, values, playlist.courseId, 18, 0, 0, 0, playlist.coverUrl, 0, -1, "", 0);
    }

    /**
     * Rows for this book type: types 101, 102 and 103 hold bigPdfUrl, firstPdfUrl and bigAuthUrl,
     * with order numbers equal to their types. queryFileItems later drops 101 or 102 depending on
     * isCloseTranslate.
     */
    private void insertFreeFileRows(ViewerAccessor accessor, Book2 book, BookConfig config) {
        ContentValues values = new ContentValues();
        insertFileInfo(accessor, values, book.id, 101, 0, 0, 0, config.bigPdfUrl, 0, 101, "", 0);
        insertFileInfo(accessor, values, book.id, 102, 0, 0, 0, config.firstPdfUrl, 0, 102, "", 0);
        insertFileInfo(accessor, values, book.id, 103, 0, 0, 0, config.bigAuthUrl, 0, 103, "", 0);
    }

    /**
     * The set stays null when no question set is stored under the link's show value.
     */
    private void assignQuestionBank(HashMap<String, QuestionSet> questionSetHashMap, PageItem item) {
        item.questionSet = questionSetHashMap.get(item.showValue);
    }

    /**
     * Sets the event file from the media named by eventValue, leaving the item untouched when
     * there is no entry. All of types 4, 5 and 6 take the path and the second list element; only
     * type 4 takes subtitle and file state, and only type 6 takes the event font settings.
     */
    private void applyLinkQuestionMedia(HashMap<String, ArrayList<Object>> mediaMap, PageItem item, String eventFontColor, int eventFontSize) {
        ArrayList<Object> media = mediaMap.get(item.eventValue);
        if (media != null && media.size() == 4) {
            item.eventFilePath = String.valueOf(media.get(0));
            item.mediaPassword = String.valueOf(media.get(1));

            if (4 == item.eventType) {
                item.subtitleUrl = (String) media.get(2);
                item.fileState = (Integer) media.get(3);
            }

            if (6 == item.eventType) {
                item.eventFontColor = eventFontColor;
                item.eventFontSize = eventFontSize;
            }
        }
    }

    /**
     * Adds the pages of show type 3 links. A value that fails to parse is mapped as media id 0
     * rather than skipped, unlike loadBgmPages and loadLinkEventPages.
     */
    private void loadShowValuePages(ViewerAccessor accessor, int bookId, SparseArray<Integer> sparseArray) {
        Cursor cursor = accessor.query(
                "book_link",
                new String[]{
                        "link_page",
                        "link_show_value"
                },
                "link_show_type =? AND link_book_id =?",
                new String[]{
                        String.valueOf(3),
                        String.valueOf(bookId)},
                null,
                null,
                "link_page DESC "
        );

        int columnIndex;
        int pageNo;
        String value;
        int linkValue;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("link_page");
                pageNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_show_value");
                value = cursor.getString(columnIndex);

                if (!TextUtils.isEmpty(value)) {
                    try {
                        linkValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        linkValue = 0;
                        e.printStackTrace();
                    }
                    putPageIndex(sparseArray, linkValue, pageNo);
                }
            }
        }

        accessor.closeCursor(cursor);
    }

    /**
     * Collects links whose event type is 5 or 6, in no particular order, and drops rows with an
     * empty event value.
     */
    private void loadEventLinks(ViewerAccessor accessor, int bookId, ArrayList<BookLink> linkEntries) {
        Cursor cursor = accessor.query(
                "book_link",
                new String[]{
                        "link_page",
                        "link_event_value"
                },
                "(link_event_type =? OR link_event_type =?) AND link_book_id =?",
                new String[]{
                        String.valueOf(5),
                        String.valueOf(6),
                        String.valueOf(bookId)},
                null,
                null,
                null
        );

        int columnIndex;
        int pageNo;
        String value;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("link_page");
                pageNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_event_value");
                value = cursor.getString(columnIndex);

                if (!TextUtils.isEmpty(value)) {
                    BookLink linkEntry = new BookLink(pageNo, value);
                    linkEntries.add(linkEntry);
                }
            }
        }

        accessor.closeCursor(cursor);
    }

    /**
     * Rows for every book type other than the one insertFreeFileRows handles. The negative order
     * numbers -8, -7, -6, -5 and -1 sort these whole-book files ahead of page content. Page 1
     * media from insertMediaFiles take -4, -3 and -2, which fall between the font row at -5 and
     * the big PDF row at -1. The per-page type 13 rows follow.
     */
    private void insertPaidFileRows(ViewerAccessor accessor, Book2 book, BookConfig config) {
        ContentValues values = new ContentValues();
        insertFileInfo(accessor, values, book.id, -1, 0, 0, 0, config.firstPdfUrl, 0, -8, "", 0);
        insertFileInfo(accessor, values, book.id, 11, 0, 0, 0, config.bigAuthUrl, 0, -7, "", 0);
        insertFileInfo(accessor, values, book.id, 15, 0, 0, 0, config.bigZipUrl, 0, -6, "", 0);
        insertFileInfo(accessor, values, book.id, 1, 0, 0, 0, config.fontUrl, 0, -5, "", 0);
        insertFileInfo(accessor, values, book.id, 12, 0, 0, 0, config.bigPdfUrl, 0, -1, "", 0);
        insertPageMedia(accessor, book.id, config, values);
    }

    /**
     * Splits eventValue into segments on "&nichousha&" and each segment on "_". A segment of
     * exactly three parts whose id is in mediaMap adds an entry with its own start and end.
     * "12_0_30&nichousha&15_30_60" gives two entries, 12 from 0 to 30 and 15 from 30 to 60.
     * Unmatched segments add nothing.
     */
    private void loadMultiMediaKeys(HashMap<String, ArrayList<Object>> mediaMap, PageItem item) {
        item.mediaInfos = new ArrayList<>();

        String[] eventIdArr2 = item.eventValue.split("&nichousha&");
        for (String m : eventIdArr2) {
            HashMap<String, String> map = new HashMap<>();
            String[] eventIdArr = m.split("_");
            if (eventIdArr.length == 3) {
                String eventId = String.valueOf(eventIdArr[0]);
                ArrayList<Object> media = mediaMap.get(eventId);
                if (media != null && media.size() == 4) {
                    map.put("KEY_MEDIA_ID", eventId);
                    map.put("KEY_START_TIME", String.valueOf(eventIdArr[1]));
                    map.put("KEY_END_TIME", String.valueOf(eventIdArr[2]));
                    map.put("KEY_FILE_NAME", String.valueOf(media.get(0)));
                    map.put("KEY_MEDIA_PWD", String.valueOf(media.get(1)));
                    item.mediaInfos.add(map);
                }
            }
        }
    }

    /**
     * Collects show types 3, 4 and 5 whose link_image_show_icon is 0, and drops rows with an empty
     * show value.
     */
    private void showLinks(ViewerAccessor accessor, int bookId, ArrayList<BookLink> linkEntries) {
        Cursor cursor = accessor.query(
                "book_link",
                new String[]{
                        "link_page",
                        "link_show_value"
                },
                "(link_show_type =? OR link_show_type =? OR link_show_type =?) AND link_image_show_icon =? AND link_book_id =?",
                new String[]{
                        String.valueOf(4),
                        String.valueOf(5),
                        String.valueOf(3),
                        String.valueOf(0),
                        String.valueOf(bookId)},
                null,
                null,
                null
        );

        int columnIndex;
        int pageNo;
        String value;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("link_page");
                pageNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_show_value");
                value = cursor.getString(columnIndex);

                if (!TextUtils.isEmpty(value)) {
                    BookLink linkEntry = new BookLink(pageNo, value);
                    linkEntries.add(linkEntry);
                }
            }
        }

        accessor.closeCursor(cursor);
    }

    /**
     * Inserts one file_info row per link entry, using the first media_list row whose id equals the
     * entry's value. Entries with no media row add nothing. selectionArgs is a single array
     * rewritten each pass, keeping the book id in slot 1.
     */
    private void insertMediaFiles(ViewerAccessor accessor, int bookId, ArrayList<BookLink> linkEntries) {
        String[] columns = new String[]{
                "media_type",
                "media_file_size",
                "media_url"
        };
        String[] selectionArgs = new String[]{"0", String.valueOf(bookId)};

        for (BookLink linkEntry : linkEntries) {
            String mediaIdStr = linkEntry.getShowValue();
            selectionArgs[0] = mediaIdStr;

            Cursor cursor = accessor.query(
                    "media_list",
                    columns,
                    "media_id =? AND media_book_id =?",
                    selectionArgs,
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                ContentValues values = new ContentValues();
                if (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("media_type"));
                    long size = cursor.getLong(cursor.getColumnIndex("media_file_size"));
                    String url = cursor.getString(cursor.getColumnIndex("media_url"));

                    int fileType;

                    // Media type 3 becomes file type 4 and keeps its URL and size. Type 2 becomes
                    // file type 5 pointing at an image: its URL has the part after the last dot
                    // replaced, so "a/clip.mp4" becomes "a/clip.jpg", and its size is 0. Every
                    // other type becomes file type 6.
                    if (type == 3) {
                        fileType = 4;
                    } else if (type == 2) {
                        int dotIndex = url.lastIndexOf(".");
                        url = url.substring(0, dotIndex) + ".jpg";
                        size = 0;
                        fileType = 5;
                    } else {
                        fileType = 6;
                    }

                    int mediaId;
                    try {
                        mediaId = TextUtils.isEmpty(mediaIdStr) ? 0 : Integer.parseInt(mediaIdStr);
                    } catch (NumberFormatException e) {
                        mediaId = 0;
                        e.printStackTrace();
                    }
                    int orderId = linkEntry.getPage();
                    // The order number equals the page, except on page 1 where it becomes -3 for
                    // media type 3, -2 for type 2 and -4 otherwise. This places the first page's
                    // media before the -1 big PDF row and after the -5 font row. A link on page 7
                    // keeps order 7.
                    insertFileInfo(accessor, values, bookId, fileType, orderId, mediaId, size, url, 0, orderId == 1 ? type == 3 ? -3 : type == 2 ? -2 : -4 : orderId, "", 0);
                }
            }
            accessor.closeCursor(cursor);
        }
    }

    /**
     * Builds the media-id-to-page map used by putMediaPages. The loaders run in this order because
     * each can overwrite the one before: show links, then link events, then page music. The
     * book-level music, when its id is positive, is set to page 0 last and overrides any page
     * found for it.
     */
    @SuppressLint("UseSparseArrays")
    private SparseArray<Integer> buildPageIndexMap(ViewerAccessor accessor, int bookId, int bgmId) {
        SparseArray<Integer> sparseArray = new SparseArray<>();

        loadShowValuePages(accessor, bookId, sparseArray);
        loadLinkEventPages(accessor, bookId, sparseArray);
        loadBgmPages(accessor, bookId, sparseArray);

        if (bgmId > 0) {
            sparseArray.put(bgmId, 0);
        }
        return sparseArray;
    }

    /**
     * Returns the lesson number of the member's most recent record for the course, judged by
     * last_read_time, or -1 when there is none.
     */
    private int queryLastLessonNo(ViewerAccessor accessor, int courseId, int memberId) {
        int lessonNo = -1;

        Cursor cursor = accessor.query(
                "course_read_record",
                new String[]{
                        "lesson_no"
                },
                "course_id =? AND member_id =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(memberId)},
                null,
                null,
                "last_read_time DESC "
        );

        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("lesson_no");
            lessonNo = cursor.getInt(columnIndex);
        }

        accessor.closeCursor(cursor);

        return lessonNo;
    }

    /**
     * Returns the absolute path of the media's file in the book's cache directory, or "" when the
     * media has no URL or CacheDirectories throws.
     */
    private String getMediaFilePath(ViewerAccessor accessor, int bookId, int mediaId) {
        String path = "";

        String url = queryMediaUrl(accessor, bookId, mediaId);
        try {
            if (!TextUtils.isEmpty(url)) {
                File file = CacheDirectories.getHashedBookFile(bookId, url);
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Returns {lessonCount, trial} for the course, both 0 when course_info has no row for it.
     */
    public int[] queryCourseLessonInfo(ViewerAccessor accessor, int courseId) {
        int lessonCount = 0;
        int trial = 0;

        Cursor cursor = accessor.query(
                "course_info",
                new String[]{
                        "course_lesson_count",
                        "course_trial"
                },
                "course_id =?",
                new String[]{
                        String.valueOf(courseId)
                },
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("course_lesson_count");
            lessonCount = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("course_trial");
            trial = cursor.getInt(columnIndex);
        }

        accessor.closeCursor(cursor);

        return new int[]{lessonCount, trial};
    }

    /**
     * Maps each setting row of the book by its type, so a later row of the same type replaces an
     * earlier one.
     */
    public HashMap<Integer, ItemHolder> queryBookLinkSettings(ViewerAccessor accessor, int bookId) {
        HashMap<Integer, ItemHolder> holderMap = new HashMap<>();

        Cursor cursor = accessor.query(
                "book_link_setting",
                new String[]{
                        "link_blink",
                        "link_type",
                        "link_display",
                        "link_border_color",
                        "link_fill_color",
                        "link_border_opacity",
                        "link_fill_opacity"
                },
                "link_book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int columnIndex;
        int type;
        int display;
        String borderColor;
        String fillColor;
        int borderOpacity;
        int fillOpacity;
        int blink;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("link_type");
                type = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_display");
                display = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_border_color");
                borderColor = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("link_fill_color");
                fillColor = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("link_border_opacity");
                borderOpacity = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_fill_opacity");
                fillOpacity = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("link_blink");
                blink = cursor.getInt(columnIndex);

                ItemHolder holder = new ItemHolder(bookId, type, display, borderColor, fillColor, borderOpacity, fillOpacity, blink);

                holderMap.put(holder.getType(), holder);
            }
        }

        accessor.closeCursor(cursor);

        return holderMap;
    }

    /**
     * Adds up file_size over rows already downloaded (status 1) with file types 4, 6, 7, 8, 21,
     * 22, 26 and 27. Type 5 rows are left out, and insertMediaFiles gives them size 0 anyway. The
     * aggregate yields one row aliased file_size; SUM over no rows is NULL in SQLite.
     */
    public long sumDownloadedFileSize(ViewerAccessor accessor, int bookId) {
        long fileSize = 0;

        String selection = "(" +
                "file_type = " + String.valueOf(4) +
                " OR file_type = " + String.valueOf(6) +
                " OR file_type = " + String.valueOf(7) +
                " OR file_type = " + String.valueOf(8) +
                " OR file_type = " + String.valueOf(21) +
                " OR file_type = " + String.valueOf(22) +
                " OR file_type = " + String.valueOf(26) +
                " OR file_type = " + String.valueOf(27) +
                ")";

        Cursor cursor = accessor.rawQuery(
                "SELECT  SUM (file_size) AS file_size FROM file_info WHERE file_book_id =? AND file_download_status =? AND " + selection,
                new String[]{String.valueOf(bookId), String.valueOf(1)}
        );

        int columnIndex;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("file_size");
                fileSize = cursor.getLong(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return fileSize;
    }

    /**
     * Builds the lookup readLinkRecord and its helpers use: media id as text maps to a
     * four-element list of local cache path, the DemoTool string, subtitle URL and file state as
     * Integer. The helpers cast by position and check that the size is 4, so the order and length
     * of this list must stay as they are.
     */
    public HashMap<String, ArrayList<Object>> queryMediaMap(ViewerAccessor accessor, int bookId) {
        HashMap<String, ArrayList<Object>> mediaMap = new HashMap<>();

        Cursor cursor = accessor.query(
                "media_list",
                new String[]{
                        "media_id",
                        "media_url",
                        "media_subtitle_url",
                        "media_file_state"
                },
                "media_book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int columnIndex;
        String url;
        int mediaId;
        String subtitleUrl;
        int fileStatus;
        ArrayList<Object> values;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                values = new ArrayList<>();

                columnIndex = cursor.getColumnIndex("media_url");
                url = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("media_id");
                mediaId = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("media_subtitle_url");
                subtitleUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("media_file_state");
                fileStatus = cursor.getInt(columnIndex);

                File file = CacheDirectories.getHashedBookFile(bookId, url);
                String localPath = file.getAbsolutePath();
                // The same fixed array is passed for every row, so each entry carries the same
                // string in slot 1; applyLinkMedia copies it into mediaPassword.
                String pwd = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34, 12, 34, 1, 25, 34,
                        22, 1, 12, 14, 27, 34});
                values.add(localPath);
                values.add(pwd);
                values.add(subtitleUrl);
                values.add(fileStatus);
                mediaMap.put(String.valueOf(mediaId), values);
            }
        }

        accessor.closeCursor(cursor);

        return mediaMap;
    }

    /**
     * Same sum as sumDownloadedFileSize without the download status filter, giving the total size
     * of those file types whether fetched or not.
     */
    public long sumFileSize(ViewerAccessor accessor, int bookId) {
        long fileSize = 0;

        String selection = "(" +
                "file_type = " + String.valueOf(4) +
                " OR file_type = " + String.valueOf(6) +
                " OR file_type = " + String.valueOf(7) +
                " OR file_type = " + String.valueOf(8) +
                " OR file_type = " + String.valueOf(21) +
                " OR file_type = " + String.valueOf(22) +
                " OR file_type = " + String.valueOf(26) +
                " OR file_type = " + String.valueOf(27) +
                ")";

        Cursor cursor = accessor.rawQuery(
                "SELECT  SUM (file_size) AS file_size FROM file_info WHERE file_book_id =? AND " + selection,
                new String[]{String.valueOf(bookId)}
        );

        int columnIndex;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("file_size");
                fileSize = cursor.getLong(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return fileSize;
    }

    /**
     * Sets status 4 on the course's lessons that are course type 2 with status other than 3, or
     * course type 3 with status 1. AND binds before OR in SQL, and the outer parentheses keep both
     * alternatives under the course id test.
     */
    public void markLessonsPending(ViewerAccessor accessor, int courseId) {
        ContentValues values = new ContentValues();
        values.put("lesson_file_status", 4);
        String selection = "lesson_course_id =? AND (" +
                "lesson_course_type = 2 AND lesson_file_status <> 3 OR " +
                "lesson_course_type = 3 AND lesson_file_status = 1)";
        accessor.update(
                "lesson_info",
                values,
                selection,
                new String[]{
                        String.valueOf(courseId)
                }
        );
    }

    /**
     * Two separate updates on the same course: course type 2 lessons go from status 1 to 4, and
     * course type 3 lessons go from 1 or 4 to 2. values is cleared in between so the second update
     * sets only the new status. The two selections touch different course types, so neither update
     * sees the other's result.
     */
    public void resetLessonStatus(ViewerAccessor accessor, int courseId) {
        String lesson_course_id_format = "lesson_course_id =? AND ";
        String[] selectionArgs =
                new String[]{
                        String.valueOf(courseId)
                };
        ContentValues values = new ContentValues();
        values.put("lesson_file_status", 4);

        accessor.update(
                "lesson_info",
                values,
                lesson_course_id_format +
                        "lesson_course_type = 2" +
                        " AND " +
                        "lesson_file_status = 1",
                selectionArgs
        );

        values.clear();
        values.put("lesson_file_status", 2);

        accessor.update(
                "lesson_info",
                values,
                lesson_course_id_format +
                        "lesson_course_type = 3" +
                        " AND (" +
                        "lesson_file_status = 1 OR " +
                        "lesson_file_status = 4)",
                selectionArgs
        );
    }

    /**
     * Returns whatever accessor.insert returns for the new epubx_font_info row.
     */
    public long insertFontInfo(ViewerAccessor accessor, int fontId, String info) {
        ContentValues values = new ContentValues();
        values.put("font_info_id", fontId);
        values.put("font_info", info);
        return accessor.insert("epubx_font_info", "font_info_id", values);
    }

    /**
     * Same as queryMultimediaBookFull with sorting of the tree menu turned on.
     */
    public MediaPlaylist queryMultimediaBook(ViewerAccessor accessor,
                                             int courseId,
                                             int type,
                                             boolean isSingleTrack,
                                             boolean isForLessonList) {
        return queryMultimediaBookFull(accessor, courseId, type, isSingleTrack, isForLessonList, true);
    }

    /**
     * Assembles the playlist. It loads lessons and menu nodes, picks the first lesson or the
     * member's last read one as the start, then reads course_info. It returns null when
     * course_info has no row for the id.
     */
    public MediaPlaylist queryMultimediaBookFull(ViewerAccessor accessor,
                                                 int courseId,
                                                 int type,
                                                 boolean isSingleTrack,
                                                 boolean isForLessonList,
                                                 boolean needSort) {
        List<MediaDetail> lessonList = LessonDao.loadLessons(accessor, courseId, type, isSingleTrack);

        ArrayList<MediaItem> nodeList = loadMenuNodes(accessor, courseId, type, lessonList, isForLessonList);

        // With no lessons the start is position -1 and lesson number 1; otherwise position 0 and
        // the first lesson's number.
        int defaultPosition = lessonList.isEmpty() ? -1 : 0;
        int defaultLessonNo = lessonList.isEmpty() ? 1 : lessonList.get(0).lessonNo;

        int startLessonNo = defaultLessonNo;
        int startPosition = defaultPosition;

        // resume from the member's last read lesson when it is still in the list
        if (VVPApplication.instance.member != null) {
            // A last read lesson that is no longer in lessonList leaves the defaults in place.
            int lastReadLessonNo = getInstance().queryLastLessonNo(accessor, courseId, VVPApplication.instance.member.id);
            if (lastReadLessonNo != -1) {
                int index = DurationFormatter.indexOfId(lessonList, lastReadLessonNo);
                if (index != -1) {
                    startPosition = index;
                    startLessonNo = lastReadLessonNo;
                }
            }
        }

        MediaPlaylist mediaPlaylist = null;

        Cursor cursor = accessor.query(
                "course_info",
                new String[]{
                        "course_type",
                        "course_name",
                        "course_author",
                        "course_cover_url",
                        "course_media_url",
                        "course_size",
                        "course_trial",
                        "course_lesson_count",
                        "course_update_time",
                },
                "course_id =?",
                new String[]{
                        String.valueOf(courseId)
                },
                null,
                null,
                null
        );

        int columnIndex;
        int courseType;
        String courseName;
        String author;
        String coverUrl;
        String mediaUrl;
        long courseSize;
        int trial;
        int lessonCount;
        long courseUpdateTime;
        ColorStyle colorStyle;

        // Only the first course_info row is read; the playlist also receives the course's color
        // style and IntPair from the two expand tables.
        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("course_type");
            courseType = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("course_name");
            courseName = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex("course_author");
            author = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex("course_cover_url");
            coverUrl = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex("course_media_url");
            mediaUrl = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex("course_size");
            courseSize = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndex("course_trial");
            trial = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("course_lesson_count");
            lessonCount = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("course_update_time");
            courseUpdateTime = cursor.getLong(columnIndex);

            colorStyle = CourseExpandDao.getInstance().loadCourseExpand(accessor, courseId);

            IntPair intPair = BookExpandDao.getInstance().loadBookExpand(accessor, courseId);

            mediaPlaylist = new MediaPlaylist(courseId, courseType, courseName, author, coverUrl, mediaUrl, courseSize, trial, lessonCount, courseUpdateTime, lessonList, nodeList, startLessonNo, startPosition, colorStyle, intPair);

            // fillLessonMedia receives the type argument passed in, not the course_type just read
            // from the row.
            if (!isForLessonList) {
                fillLessonMedia(type, mediaPlaylist, accessor, lessonList, needSort);
            }
        }

        accessor.closeCursor(cursor);
        return mediaPlaylist;
    }

    /**
     * Looks up a stored layout result by an exact match on book, font size, line height, font kind
     * and orientation. Line height is bound as String.valueOf(height), so 1.5f is sent as "1.5".
     * Returns "" when nothing matches.
     */
    public String queryComputeResult(ViewerAccessor accessor,
                                     int bookId, int fontSize, float height, int fontKind, boolean isLandscape) {

        String computeResult = "";
        Cursor cursor = accessor.query(
                "epubx_compute_record",
                new String[]{
                        "compute_record_result"
                },
                "compute_record_book_id =?" +
                        " AND " +
                        "compute_record_fontsize =?" +
                        " AND " +
                        "compute_record_line_height =?" +
                        " AND " +
                        "compute_record_font_kind =?" +
                        " AND " +
                        "compute_record_island =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(fontSize),
                        String.valueOf(height),
                        String.valueOf(fontKind),
                        String.valueOf(isLandscape ? 1 : 0)
                },
                null,
                null,
                null
        );

        int columnIndex;

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("compute_record_result");
            computeResult = cursor.getString(columnIndex);
        }

        accessor.closeCursor(cursor);

        return computeResult;
    }

    /**
     * One flat node per lesson: parent 0, node id -1, empty name, level 0, order equal to the
     * lesson number, and node type 2, the value filterCourseNodes treats as a lesson leaf.
     */
    public ArrayList<MediaItem> buildMenuFromMedia(int courseId, List<MediaDetail> lessonList) {
        ArrayList<MediaItem> mediaItemList = new ArrayList<>();

        for (MediaDetail lesson : lessonList) {
            mediaItemList.add(new MediaItem(courseId,
                    0,
                    -1,
                    "",
                    0,
                    lesson.lessonNo,
                    2,
                    lesson.lessonId,
                    lesson.lessonNo,
                    lesson,
                    lesson.nodeCover));
        }
        return mediaItemList;
    }

    /**
     * Builds items without touching file_info: one file type 14 item per page id, each pointing at
     * the book's big PDF URL from book_info, with status 0 and no transcodes.
     */
    public ArrayList<BookFileItem> buildFileItemsForPages(ViewerAccessor accessor, int bookId, ArrayList<Integer> pageIds) {
        ArrayList<BookFileItem> fileItems = new ArrayList<>();

        String bigPdfUrl = queryBigPdfUrl(accessor, bookId);
        for (Integer id : pageIds) {
            BookFileItem fileItem = new BookFileItem(bookId, 14, id.intValue(), 0, 0, bigPdfUrl, 0, 0, 0, "", 0, null);
            fileItems.add(fileItem);
        }

        return fileItems;
    }

    /**
     * Returns every file_info row of the book except one of the two translation rows: type 101 is
     * skipped when isCloseTranslate is true and 102 when it is false. The download status is not
     * read, and each item gets 0.
     */
    public ArrayList<BookFileItem> queryFileItems(ViewerAccessor accessor, int bookId, boolean isCloseTranslate) {
        ArrayList<BookFileItem> fileItems = new ArrayList<>();

        Cursor cursor = accessor.query(
                "file_info",
                null,
                "file_book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int columnIndex;
        int fileType;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("file_type");
                fileType = cursor.getInt(columnIndex);
                if (isCloseTranslate ? fileType == 101 : fileType == 102)
                    continue;

                BookFileItem fileItem = readFileItem(accessor, cursor, bookId, 0);

                fileItems.add(fileItem);
            }
        }

        accessor.closeCursor(cursor);

        return fileItems;
    }

    /**
     * Returns the book's file rows that may be shown. Ownership comes from the bookshelf database,
     * and lesson status from a join on lesson_info, matching file_page_no to lesson_no within the
     * course whose id equals the book id.
     */
    public ArrayList<BookFileItem> queryDisplayFileItems(ViewerAccessor accessor,
                                                         int bookId,
                                                         boolean isLandScape,
                                                         int freePage) {
        Cursor cursor;
        int columnIndex;

        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();

        Goods goods;

        // The bookshelf connection is released in finally so it is given back even when getBook
        // throws.
        try {
            goods = BookItemFactory.getInstance().getBook(bookshelfAccessor, accessor, bookId);
        } finally {
            BookshelfDbManager.getInstance().release();
        }

        ArrayList<BookFileItem> fileItems = new ArrayList<>();

        boolean isPaid;

        cursor = accessor.rawQuery(
                "SELECT file_type,file_page_no,file_media_id,file_size,file_url,lesson_file_status,e_video_id,e_video_service_id,lesson_id" +
                        " FROM file_info LEFT JOIN lesson_info" +
                        " ON lesson_info.lesson_course_id = file_info.file_book_id" +
                        " AND lesson_info.lesson_no = file_info.file_page_no" +
                        " WHERE file_book_id =?" +
                        " ORDER BY file_order_no,file_type",
                new String[]{
                        String.valueOf(bookId)
                }
        );

        int lessonFileStatus;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("lesson_file_status");
                lessonFileStatus = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("lesson_id");
                int lessonId = cursor.getInt(columnIndex);

                BookFileItem fileItem = readFileItem(accessor, cursor, bookId, 0);

                // A row counts as paid when the book's authorized lessons contain this row's
                // lesson id as text.
                isPaid = goods != null && goods.authorizedLessons != null && goods.authorizedLessons.contains(String.valueOf(lessonId));

                // Kept when the row is the type 18 cover, when in landscape its lesson status is
                // not 3, when in portrait its status is 4 and its page is within freePage, or when
                // it is paid. With freePage 3 in portrait, lesson 2 with status 4 is kept, while
                // lesson 5 with status 4 is kept only if authorized.
                if (fileItem.fileType == 18
                        || (isLandScape && lessonFileStatus != 3)
                        || !isLandScape && lessonFileStatus == 4 && fileItem.pageNo <= freePage
                        || isPaid)
                    fileItems.add(fileItem);
            }
        }

        accessor.closeCursor(cursor);

        return fileItems;
    }

    /**
     * Affects every download_info row, across all books and members: PDF status 1 or 4 becomes 2.
     */
    public void markDownloadPdfPending(ViewerAccessor accessor) {
        ContentValues values = new ContentValues();
        values.put("download_pdf_status", 2);
        accessor.update(
                "download_info",
                values,
                "download_pdf_status =? OR download_pdf_status =?",
                new String[]{
                        String.valueOf(1),
                        String.valueOf(4)
                }
        );
    }

    /**
     * Sets state 2 on the book's media type 2 rows whose state is not 3; resetMediaStates uses the
     * same filter but writes 4.
     */
    public void markMediaPending(ViewerAccessor accessor, int bookId) {
        ContentValues values = new ContentValues();
        values.put("media_file_state", 2);
        accessor.update(
                "media_list",
                values,
                "media_book_id =? AND media_type = 2 AND media_file_state <> 3",
                new String[]{
                        String.valueOf(bookId)
                }
        );
    }

    /**
     * Sets download_is_offline to 2 on the row for this book and member.
     */
    public void updateDownloadOffline(ViewerAccessor accessor, int bookId, int memberId) {
        ContentValues values = new ContentValues();
        values.put("download_is_offline", 2);
        accessor.update(
                "download_info",
                values,
                "download_book_id =? AND download_member_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(memberId)
                }
        );
    }

    /**
     * Inserts a new compute record keyed like queryComputeResult. updateComputeRecord rewrites an
     * existing one, and this method does not check whether a matching row is already there.
     */
    public void saveComputeRecord(ViewerAccessor accessor, int bookId, int fontSize, float height, int fontKind, boolean isLandscape, String computeResult, long lastReadTime) {
        ContentValues values = new ContentValues();
        values.put("compute_record_book_id", bookId);
        values.put("compute_record_fontsize", fontSize);
        values.put("compute_record_line_height", height);
        values.put("compute_record_font_kind", fontKind);
        values.put("compute_record_island", isLandscape ? 1 : 0);
        values.put("compute_record_result", computeResult);
        values.put("compute_record_last_read_time", lastReadTime);
        accessor.insert("epubx_compute_record", "compute_record_book_id", values);
    }

    public void updateDownloadPdfProgress(ViewerAccessor accessor, int bookId, int memberId, int progress) {
        ContentValues values = new ContentValues();
        values.put("download_pdf_progress", progress);
        accessor.update(
                "download_info",
                values,
                "download_book_id =? AND download_member_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(memberId)
                }
        );
    }

    /**
     * Inserts without deleting earlier rows; queryEpubReadRecord reads the first row it gets, and
     * deleteEpubReadRecord clears them all.
     */
    public void saveReadRecord(ViewerAccessor accessor, int bookId, int memberId, int sectionNo, float percent, long lastReadTime) {
        ContentValues values = new ContentValues();
        values.put("read_record_book_id", bookId);
        values.put("read_record_member_id", memberId);
        values.put("read_record_section_no", sectionNo);
        values.put("read_record_percent", percent);
        values.put("read_record_last_read_time", lastReadTime);
        accessor.insert("epub_read_record", "read_record_book_id", values);
    }

    /**
     * Inserts a new record per call. queryLastLessonNo and queryCourseProgress take the newest by
     * last_read_time.
     */
    public void saveCourseReadRecord(ViewerAccessor accessor, int courseId, int memberId, int lessonNo, int position, long lastReadTime) {
        ContentValues values = new ContentValues();
        values.put("course_id", courseId);
        values.put("member_id", memberId);
        values.put("lesson_no", lessonNo);
        values.put("position", position);
        values.put("last_read_time", lastReadTime);
        accessor.insert("course_read_record", "course_id", values);
    }

    /**
     * Appends the links of one page to pageBucket, in audio order then link id. allLinks is
     * created when missing, but audioLinks, iconAudioLinks and imageAudioLinks must already exist
     * on the bucket. One item can enter several lists.
     */
    public void loadBookLinks(ViewerAccessor accessor,
                              int bookId,
                              int pageNo,
                              PageBucket pageBucket,
                              HashMap<String, ArrayList<Object>> bookMediaMap,
                              HashMap<String, QuestionSet> bookQuestionBanks,
                              HashMap<Integer, ItemHolder> bookLinkSettings) {
        if (pageBucket.allLinks == null)
            pageBucket.allLinks = new ArrayList<>();
        Cursor cursor = accessor.query(
                "book_link",
                new String[]{
                        "link_id",
                        "link_pos_x",
                        "link_pos_y",
                        "link_pos_w",
                        "link_pos_h",
                        "link_image_show_icon",
                        "link_show_type",
                        "link_show_value",
                        "link_event_type",
                        "link_event_value",
                        "link_show_font_color",
                        "link_show_font_size",
                        "link_audio_order",
                        "link_event_font_color",
                        "link_event_font_size"
                },
                "link_book_id =? AND link_page =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(pageNo)
                },
                null,
                null,
                "link_page,link_audio_order,link_id"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                PageItem item = readLinkRecord(pageNo, bookMediaMap, bookQuestionBanks, cursor);
                // The link's display setting is looked up in bookLinkSettings after readLinkRecord
                // has set its show and event types.
                item.linkSetting = PageLoader.getItemHolder(item, bookLinkSettings);
                pageBucket.allLinks.add(item);

                // Event type 2 links join audioLinks whatever their show type. Event type 3 goes
                // to iconAudioLinks with show type 4 and to imageAudioLinks with show type 1.
                if (item.eventType == 2)
                    pageBucket.audioLinks.add(item);

                if (item.showType == 4 && item.eventType == 3)
                    pageBucket.iconAudioLinks.add(item);

                if (item.showType == 1 && item.eventType == 3)
                    pageBucket.imageAudioLinks.add(item);
            }
        }

        accessor.closeCursor(cursor);
    }

    /**
     * Writes the read authorization timestamp that queryReadAuthAndParserValue returns with the
     * parser value.
     */
    public void updateBookReadAuthTs(ViewerAccessor accessor, int bookId, long authTs) {
        String[] selectionArgs = new String[]{String.valueOf(bookId)};

        ContentValues values = new ContentValues();
        values.put("read_auth_ts", authTs);

        accessor.update("book_info", values, "book_id =?", selectionArgs);
    }

    /**
     * Inserts one epub_bookmark row; deleteBookmark removes it by matching book, member, section
     * and percent.
     */
    public void saveBookmark(ViewerAccessor accessor, int bookId, BookmarkItem bookmarkItem, int memberId) {
        ContentValues values = new ContentValues();
        values.put("bookmark_book_id", bookId);
        values.put("bookmark_member_id", memberId);
        values.put("bookmark_section_no", bookmarkItem.sectionNo);
        values.put("bookmark_percent", bookmarkItem.percent);
        values.put("bookmark_text", bookmarkItem.text);
        values.put("bookmark_is_land", bookmarkItem.isLand);
        values.put("bookmark_add_time", bookmarkItem.addTime);
        accessor.insert("epub_bookmark", "bookmark_book_id", values);
    }

    /**
     * Deletes the member's bookmark at a section and percent. A null model deletes the rows with
     * section 0 and percent 0.
     */
    public void deleteBookmark(ViewerAccessor accessor, int bookId, LessonNodeHelper model, int memberId) {
        int sectionNo = 0;
        int percent = 0;

        if (model != null) {
            sectionNo = model.sectionNo;
            percent = model.percent;

            if (percent == 0) {
                // When the model has no percent, one is derived from its page as (page × 5 − 2) /
                // (pageCount × 5) × 100000. Page 2 of 8 gives 8 / 40 × 100000 = 20000. It must
                // match the percent that was stored, or no row is deleted.
                percent = (int) ((float) (model.page * 5 - 2) / (model.pageCount * 5) * 100000f);
            }
        }
        accessor.delete(
                "epub_bookmark",
                "bookmark_book_id =? AND " +
                        "bookmark_member_id =? AND " +
                        "bookmark_section_no =? AND " +
                        "bookmark_percent =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(memberId),
                        String.valueOf(sectionNo),
                        String.valueOf(percent)
                }
        );
    }

    /**
     * Rebuilds the file rows of a media book, column or course: all rows are deleted, and a cover
     * row is added back when the type qualifies and the cover URL is not empty. LessonDao then
     * refreshes the download tasks for the course.
     */
    public void resetBookMedia(ViewerAccessor accessor, int bookId, MediaPlaylist mediaPlaylist) {
        deleteFileInfo(accessor, bookId);
        if ((StatusChecks.isMediaBook(mediaPlaylist.courseType) || StatusChecks.isColumn(mediaPlaylist.courseType) || StatusChecks.isCourse(mediaPlaylist.courseType)) && !TextUtils.isEmpty(mediaPlaylist.coverUrl)) {
            insertDocumentFile(accessor, mediaPlaylist);
        }
        LessonDao.refreshDownloadTasks(accessor, mediaPlaylist.courseId);
    }

    /**
     * Common insert for file_info. values is cleared first, so a caller can reuse one
     * ContentValues across many calls. orderId goes to file_order_no, which the paged and display
     * queries sort by, and status goes to file_download_status.
     */
    public void insertFileInfo(ViewerAccessor accessor, ContentValues values, int bookId, int type, int pageNo, int mediaId, long size, String url, int status, int orderId, String eVideoId, int eVideoServiceId) {
        values.clear();
        values.put("file_book_id", bookId);
        values.put("file_type", type);
        values.put("file_page_no", pageNo);
        values.put("file_order_no", orderId);
        values.put("file_media_id", mediaId);
        values.put("file_size", size);
        values.put("file_url", url);
        values.put("file_download_status", status);
        values.put("e_video_id", eVideoId);
        values.put("e_video_service_id", eVideoServiceId);
        accessor.insert(
                "file_info",
                "file_book_id",
                values
        );
    }

    /**
     * Book types outside media book, column and course get book_update_status 1 in book_info;
     * those three types get course_update_status 1 in course_info.
     */
    public void updateBookDownload(ViewerAccessor accessor, Book2 bookshelfItem) {
        if (!StatusChecks.isMediaBook(bookshelfItem.type) && !StatusChecks.isColumn(bookshelfItem.type) && !StatusChecks.isCourse(bookshelfItem.type)) {
            StatusChecks.isBook(bookshelfItem.type);
            BookDao.getInstance().updateBookUpdateStatusValue(accessor, bookshelfItem.id, 1);
        } else {
            BookDao.getInstance().updateCourseUpdateStatus(accessor, bookshelfItem.id, 1);
        }
    }

    /**
     * Replaces the course's course_info row. The row is inserted without course_update_time or
     * course_update_status, so those columns take their defaults until updateCourseUpdateTime or
     * updateCourseUpdateStatus runs. A null playlist does nothing.
     */
    public void saveCourseInfo(ViewerAccessor accessor, MediaPlaylist mediaPlaylist) {
        if (mediaPlaylist == null)
            return;

        accessor.delete(
                "course_info",
                "course_id =?",
                new String[]{String.valueOf(mediaPlaylist.courseId)
                }
        );

        ContentValues values = new ContentValues();
        values.put("course_id", mediaPlaylist.courseId);
        values.put("course_type", mediaPlaylist.courseType);
        values.put("course_name", mediaPlaylist.name);
        values.put("course_author", mediaPlaylist.author);
        values.put("course_cover_url", mediaPlaylist.coverUrl);
        values.put("course_media_url", mediaPlaylist.mediaUrl);
        values.put("course_size", mediaPlaylist.size);
        values.put("course_trial", mediaPlaylist.trial);
        values.put("course_lesson_count", mediaPlaylist.lessonCount);
        accessor.insert("course_info", "course_id", values);
    }

    /**
     * Replaces the book's book_info row by delete and insert; a null config does nothing.
     */
    public void saveBookInfo(ViewerAccessor accessor, BookConfig bookConfig) {
        if (bookConfig != null) {
            accessor.delete(
                    "book_info",
                    "book_id =?",
                    new String[]{String.valueOf(bookConfig.bookId)}
            );
            accessor.insert("book_info", "book_id", toBookValues(bookConfig));
        }
    }

    /**
     * Regenerates all file rows of a book. The old rows go first, then the whole-book rows for its
     * type, then buildBookPageMap adds the per-media rows. That last step reads book_link,
     * book_page_bgm and media_list, so they must already be saved.
     */
    public void saveBookFiles(ViewerAccessor accessor, Book2 book, BookConfig bookConfig) {
        deleteFileInfo(accessor, book.id);
        if (StatusChecks.isType1(book.type)) {
            insertFreeFileRows(accessor, book, bookConfig);
        } else {
            insertPaidFileRows(accessor, book, bookConfig);
        }

        buildBookPageMap(accessor, book.id, bookConfig);
    }

    /**
     * Marks as downloaded every row matching the item on book, type, page, size and media id. Size
     * is bound as text of the long value, so an item read through readFileItem matches its own
     * row.
     */
    public void markFileDownloaded(ViewerAccessor accessor, BookFileItem fileItem) {
        ContentValues values = new ContentValues();
        values.put("file_download_status", 1);
        accessor.update(
                "file_info",
                values,
                "file_book_id =?"
                        + " AND file_type =?"
                        + " AND file_page_no =?"
                        + " AND file_size =?"
                        + " AND file_media_id =?",
                new String[]{
                        String.valueOf(fileItem.bookId),
                        String.valueOf(fileItem.fileType),
                        String.valueOf(fileItem.pageNo),
                        String.valueOf(fileItem.size),
                        String.valueOf(fileItem.mediaId)
                }
        );
    }

    /**
     * Sets book_update_time to 0 on every listed book in one update; the ids are written into the
     * WHERE clause, so no selection arguments are passed.
     */
    public void resetBookUpdateTime(ViewerAccessor accessor, ArrayList<Integer> bookIds) {
        String where = buildOrCondition(bookIds, "book_id");
        ContentValues values = new ContentValues();
        values.put("book_update_time", 0);
        accessor.update(
                "book_info",
                values,
                where,
                null
        );
    }

    /**
     * One update for all listed books, with ids written into the WHERE clause by buildOrCondition.
     */
    public void updateBookUpdateStatus(ViewerAccessor accessor, ArrayList<Integer> bookIds, int status) {
        String where = buildOrCondition(bookIds, "book_id");
        ContentValues values = new ContentValues();
        values.put("book_update_status", status);
        accessor.update(
                "book_info",
                values,
                where,
                null
        );
    }

    /**
     * Collects the rows on pages up to pageNo, sorted by order number then type, and lets
     * collectFileItem choose among them. Whole-book rows sit on page 0 and so are always included.
     * In portrait the media type 2 ids with state 4 are looked up first; in landscape the list
     * stays empty and collectFileItem does not consult it.
     */
    public ArrayList<BookFileItem> queryFileItemsPaged(ViewerAccessor accessor, int bookId, int pageNo, boolean isLandscape, boolean isCloseTranslate) {
        Cursor cursor;
        int columnIndex;

        ArrayList<Integer> undownloadMediaIds = new ArrayList<>();
        if (!isLandscape) {
            undownloadMediaIds = queryMediaIdsByState(accessor, bookId, 4);
        }

        ArrayList<BookFileItem> fileItems = new ArrayList<>();

        cursor = accessor.query(
                "file_info",
                null,
                "file_book_id =? AND file_page_no <=?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(pageNo)
                },
                null,
                null,
                "file_order_no,file_type"
        );

        int downloadStatus;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("file_download_status");
                downloadStatus = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("file_type");
                int fileType = cursor.getInt(columnIndex);

                collectFileItem(accessor, bookId, isLandscape, undownloadMediaIds, fileItems, cursor, downloadStatus, fileType, isCloseTranslate);
            }
        }

        accessor.closeCursor(cursor);

        return fileItems;
    }

    /**
     * Returns the not yet downloaded type 4, 5 and 6 rows on the given pages, sorted by page then
     * type. An empty list returns at once, so buildAndCondition is never called with no values
     * here.
     */
    public ArrayList<BookFileItem> queryFileItemsByPage(ViewerAccessor accessor, int bookId, ArrayList<Integer> pageNoList) {
        Cursor cursor;

        ArrayList<BookFileItem> fileItems = new ArrayList<>();
        if (pageNoList.size() > 0) {
            String selections = "file_book_id =?" +
                    buildAndCondition(pageNoList, "file_page_no") +
                    " AND file_download_status = 0" +
                    " AND (file_type = 4 OR file_type = 5 OR file_type = 6)";

            cursor = accessor.query(
                    "file_info",
                    null,
                    selections,
                    new String[]{
                            String.valueOf(bookId)
                    },
                    null,
                    null,
                    "file_page_no,file_type"
            );

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BookFileItem fileItem = readFileItem(accessor, cursor, bookId, 0);
                    fileItems.add(fileItem);
                }
            }

            accessor.closeCursor(cursor);
        }
        return fileItems;
    }

    /**
     * Covers every course: lessons at status 1 go to 4.
     */
    public void resetDownloadingLessons(ViewerAccessor accessor) {
        ContentValues values = new ContentValues();
        values.put("lesson_file_status", 4);
        accessor.update(
                "lesson_info",
                values,
                "lesson_file_status =?",
                new String[]{String.valueOf(1)}
        );
    }

    public void resetMediaStates(ViewerAccessor accessor, int bookId) {
        ContentValues values = new ContentValues();
        values.put("media_file_state", 4);
        accessor.update(
                "media_list",
                values,
                "media_book_id =? AND media_type = 2 AND media_file_state <> 3",
                new String[]{
                        String.valueOf(bookId)
                }
        );
    }

    /**
     * Deletes the member's records for one lesson of the course; the overload without a lesson
     * number deletes all of them.
     */
    public void deleteCourseReadRecord(ViewerAccessor accessor, int courseId, int memberId, int lessonNo) {
        accessor.delete(
                "course_read_record",
                "course_id =? AND member_id =? AND lesson_no =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(memberId),
                        String.valueOf(lessonNo)
                }
        );
    }

    public void deleteCourseReadRecord(ViewerAccessor accessor, int courseId, int memberId) {
        accessor.delete(
                "course_read_record",
                "course_id =? AND member_id =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(memberId)
                }
        );
    }

    /**
     * Rewrites the result and time of a record found with the same five keys as
     * queryComputeResult. When no row matches nothing changes, so a first result must be stored
     * with saveComputeRecord.
     */
    public void updateComputeRecord(ViewerAccessor accessor, int bookId, int fontSize, float height, int fontKind, boolean isLandScape, String computeResult, long lastReadTime) {
        ContentValues values = new ContentValues();
        values.put("compute_record_result", computeResult);
        values.put("compute_record_last_read_time", lastReadTime);
        accessor.update(
                "epubx_compute_record",
                values,
                "compute_record_book_id =?" +
                        " AND " +
                        "compute_record_fontsize =?" +
                        " AND " +
                        "compute_record_line_height =?" +
                        " AND " +
                        "compute_record_font_kind =?" +
                        " AND " +
                        "compute_record_island =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(fontSize),
                        String.valueOf(height),
                        String.valueOf(fontKind),
                        String.valueOf(isLandScape ? 1 : 0)
                }
        );
    }

    public void updateDownloadPdfStatus(ViewerAccessor accessor, int bookId, int memberId, int status) {
        ContentValues values = new ContentValues();
        values.put("download_pdf_status", status);
        accessor.update(
                "download_info",
                values,
                "download_book_id =? AND download_member_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(memberId)
                }
        );
    }

    public void updateBookUpdateTime(ViewerAccessor accessor, int bookId, long updateTime) {
        String[] selectionArgs = new String[]{String.valueOf(bookId)};

        ContentValues values = new ContentValues();
        values.put("book_update_time", updateTime);

        accessor.update("book_info", values, "book_id =?", selectionArgs);
    }

    public void updateBookInfoValues(ViewerAccessor accessor, BookConfig bookConfig) {
        if (bookConfig != null) {
            String[] selectionArgs = new String[]{String.valueOf(bookConfig.bookId)};

            accessor.update(
                    "book_info",
                    toUpdateValues(bookConfig),
                    "book_id =?",
                    selectionArgs
            );
        }
    }

    /**
     * Inserts one book_link row per entry, reusing one ContentValues. The stored positions are the
     * values readLinkRecord later divides by 1E06, and link_audio_order is the sort key
     * loadBookLinks uses after the page.
     */
    public void saveBookLinks(ViewerAccessor accessor, ArrayList<BookLink> linkEntries) {
        if (linkEntries == null || linkEntries.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        int size = linkEntries.size();
        for (int i = 0; i < size; i++) {
            BookLink item = linkEntries.get(i);
            values.clear();
            values.put("link_id", item.getLinkId());
            values.put("link_book_id", item.getBookId());
            values.put("link_page", item.getPage());
            values.put("link_pos_x", item.getPosX());
            values.put("link_pos_y", item.getPosY());
            values.put("link_pos_w", item.getPosW());
            values.put("link_pos_h", item.getPosH());
            values.put("link_image_show_icon", item.getImageShowIcon());
            values.put("link_show_type", item.getShowType());
            values.put("link_show_value", item.getShowValue());
            values.put("link_event_type", item.getEventType());
            values.put("link_event_value", item.getEventValue());
            values.put("link_show_font_color", item.getShowFontColor());
            values.put("link_show_font_size", item.getShowFontSize());
            values.put("link_event_font_color", item.getEventFontColor());
            values.put("link_event_font_size", item.getEventFontSize());
            values.put("link_audio_order", item.getAudioOrder());

            accessor.insert("book_link", "link_book_id", values);
        }
    }

    public void deleteEpubReadRecord(ViewerAccessor accessor, int bookId, int memberId) {
        String[] selectionArgs = new String[]{String.valueOf(bookId), String.valueOf(memberId)};

        accessor.delete(
                "epub_read_record",
                "read_record_book_id =? AND read_record_member_id =?",
                selectionArgs
        );
    }

    public void updateLessonDownloadProgress(ViewerAccessor accessor, int courseId, int lessonNo, int progress) {
        ContentValues values = new ContentValues();
        values.put("lesson_file_download_progress", progress);
        accessor.update(
                "lesson_info",
                values,
                "lesson_course_id =? AND lesson_no =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(lessonNo)
                }
        );
    }

    public void updateCourseUpdateTime(ViewerAccessor accessor, int courseId, long updateTime) {
        String[] selectionArgs = new String[]{String.valueOf(courseId)};

        ContentValues values = new ContentValues();
        values.put("course_update_time", updateTime);

        accessor.update("course_info", values, "course_id =?", selectionArgs);
    }

    /**
     * The list is untyped and each element is cast to BookMenuItem, so any other element type
     * throws ClassCastException partway through, after the earlier rows are inserted.
     */
    public void saveBookMenu(ViewerAccessor accessor, ArrayList bookMenu) {
        if (bookMenu == null || bookMenu.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        int size = bookMenu.size();
        for (int i = 0; i < size; i++) {
            BookMenuItem item = (BookMenuItem) bookMenu.get(i);
            values.clear();
            values.put("menu_book_id", item.bookId);
            values.put("menu_level", item.level);
            values.put("menu_page", item.page);
            values.put("menu_order", item.order);
            values.put("menu_value", item.value);

            accessor.insert("book_menu", "menu_book_id", values);
        }
    }

    /**
     * True when the query ran and no type 13 page row is still at status 0. A book with no type 13
     * rows at all also gives true, while a null cursor keeps the count at -1 and gives false.
     */
    public boolean hasNoPendingFile(ViewerAccessor accessor, int bookId) {
        boolean flag = false;

        Cursor cursor = accessor.query(
                "file_info",
                new String[]{
                        "file_page_no"
                },
                "file_book_id =? AND file_type = 13 AND file_download_status = 0",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int count = -1;
        if (cursor != null) {
            count = cursor.getCount();
        }

        accessor.closeCursor(cursor);

        if (count == 0) {
            flag = true;
        }

        return flag;
    }

    public void deleteParserEncryptInfo(ViewerAccessor accessor, int bookId, int pageNo) {
        String[] selectionArgs = new String[]{String.valueOf(bookId), String.valueOf(pageNo)};
        accessor.delete(
                "parser_encrypt_info",
                "parser_book_id =? AND parser_page_no =?",
                selectionArgs
        );
    }

    public void updateLessonFileStatus(ViewerAccessor accessor, int status, int courseId, int lessonNo) {
        ContentValues values = new ContentValues();
        values.put("lesson_file_status", status);
        accessor.update(
                "lesson_info",
                values,
                "lesson_course_id =? AND lesson_no =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(lessonNo)
                }
        );
    }

    /**
     * Inserts the whole menu inside one transaction, so the nodes are committed together when
     * setTransactionSuccessful is reached before endTransaction.
     */
    public void saveCourseMenu(ViewerAccessor accessor, ArrayList<MediaItem> courseMenu) {
        if (courseMenu == null || courseMenu.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        int size = courseMenu.size();

        accessor.beginTransaction();
        for (int i = 0; i < size; i++) {
            MediaItem item = courseMenu.get(i);
            values.clear();
            values.put("course_id", item.courseId);
            values.put("parent_node_id", item.parentNodeId);
            values.put("node_id", item.nodeId);
            values.put("menu_node_name", item.name);
            values.put("node_level", item.level);
            values.put("node_order", item.order);
            values.put("node_type", item.nodeType);
            values.put("lesson_id", item.lessonId);
            values.put("lesson_no", item.lessonNo);
            values.put("raw_type", item.rawType);
            values.put("node_cover", item.cover);
            accessor.insert("course_menu", "course_id", values);
        }
        accessor.setTransactionSuccessful();
        accessor.endTransaction();
    }

    /**
     * False when the book has no file rows at all. Otherwise true exactly when no type 15 row is
     * still at status 0; a null cursor gives false.
     */
    public boolean hasNoPendingPdf(ViewerAccessor accessor, int bookId) {
        int count = countFileInfo(accessor, bookId);

        if (count == 0) {
            return false;
        }

        boolean flag = false;

        Cursor cursor = accessor.query(
                "file_info",
                new String[]{
                        "file_page_no"
                },
                "file_book_id =? AND file_type = 15 AND file_download_status = 0",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int pdfCount = -1;

        if (cursor != null) {
            pdfCount = cursor.getCount();
        }

        accessor.closeCursor(cursor);

        if (pdfCount == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Always loads lessons as single-track, and uses lesson-list mode, skipping fillLessonMedia,
     * when the type is a course.
     */
    public MediaPlaylist queryMultimediaBookByCourse(ViewerAccessor accessor,
                                                     int courseId,
                                                     int type) {
        return queryMultimediaBook(accessor, courseId, type, true, StatusChecks.isCourse(type));
    }

    /**
     * Moves the course's lessons from one status to another; lessons in other statuses are left
     * alone.
     */
    public void updateLessonStatusById(ViewerAccessor accessor, int toStatus, int courseId, int fromStatus) {
        ContentValues values = new ContentValues();
        values.put("lesson_file_status", toStatus);
        accessor.update(
                "lesson_info",
                values,
                "lesson_course_id =? AND lesson_file_status =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(fromStatus)
                }
        );
    }

    /**
     * The untyped list is cast element by element to ItemHolder, like saveBookMenu.
     */
    public void saveBookLinkSettings(ViewerAccessor accessor, ArrayList holders) {
        if (holders == null || holders.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        int size = holders.size();
        for (int i = 0; i < size; i++) {
            ItemHolder item = (ItemHolder) holders.get(i);
            values.clear();
            values.put("link_book_id", item.getBookId());
            values.put("link_type", item.getType());
            values.put("link_display", item.getDisplay());
            values.put("link_border_color", item.getBorderColor());
            values.put("link_fill_color", item.getFillColor());
            values.put("link_border_opacity", item.getBorderOpacity());
            values.put("link_fill_opacity", item.getFillOpacity());
            values.put("link_blink", item.getBlink());

            accessor.insert(
                    "book_link_setting",
                    "link_book_id",
                    values
            );
        }
    }

    /**
     * False when the book has no file rows. Otherwise true when no row still at status 0 remains
     * outside types 13, -1, 24, 102 and 11. Those types are ignored, so a pending page row or
     * translation row does not block the answer.
     */
    public boolean hasNoPendingNonPdf(ViewerAccessor accessor, int bookId) {
        int count = countFileInfo(accessor, bookId);

        if (count == 0) {
            return false;
        }

        boolean flag = false;

        Cursor cursor = accessor.query(
                "file_info",
                new String[]{
                        "file_page_no"
                },
                "file_book_id =? AND " +
                        "file_type <> 13 AND " +
                        "file_type <> -1 AND " +
                        "file_type <> 24 AND " +
                        "file_type <> 102 AND " +
                        "file_type <> 11 AND " +
                        "file_download_status = 0",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int noPendingCount = -1;

        if (cursor != null) {
            noPendingCount = cursor.getCount();
        }

        accessor.closeCursor(cursor);

        if (noPendingCount == 0) {
            flag = true;
        }

        return flag;
    }

    /**
     * Maps lesson number to saved position. Rows come newest first, and put replaces earlier
     * values, so for a lesson with several records the value kept is from the oldest one.
     */
    public SparseArray<Integer> queryReadPositions(ViewerAccessor accessor, int courseId, int memberId) {
        SparseArray<Integer> sparseArray = new SparseArray<>();

        int columnIndex;

        Cursor cursor = accessor.query(
                "course_read_record",
                new String[]{
                        "lesson_no",
                        "position"
                },
                "course_id =? AND member_id =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(memberId),
                },
                null,
                null,
                "last_read_time DESC "
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("lesson_no");
                int lessonNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("position");
                int position = cursor.getInt(columnIndex);

                sparseArray.put(lessonNo, position);
            }
        }

        accessor.closeCursor(cursor);

        return sparseArray;
    }

    public void deleteBookLinks(ViewerAccessor accessor, int bookId) {
        accessor.delete(
                "book_link",
                "link_book_id =?",
                new String[]{String.valueOf(bookId)}
        );
    }

    /**
     * Sets the state of one media row of the book.
     */
    public void updateMediaState(ViewerAccessor accessor, int state, int bookId, int mediaId) {
        ContentValues values = new ContentValues();
        values.put("media_file_state", state);
        accessor.update(
                "media_list",
                values,
                "media_book_id =? AND media_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(mediaId)
                }
        );
    }

    /**
     * Inserts one media_list row per element, cast to BookMedia. queryMediaMap and putMediaPages
     * read these rows.
     */
    public void saveMediaList(ViewerAccessor accessor, ArrayList mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        int size = mediaList.size();
        for (int i = 0; i < size; i++) {
            BookMedia item = (BookMedia) mediaList.get(i);
            values.clear();
            values.put("media_id", item.getMediaId());
            values.put("media_book_id", item.getBookId());
            values.put("media_type", item.getType());
            values.put("media_file_size", item.getFileSize());
            values.put("media_url", item.getUrl());
            values.put("media_subtitle_url", item.getSubtitleUrl());
            values.put("media_file_state", item.getFileState());
            accessor.insert(
                    "media_list",
                    "media_id",
                    values
            );
        }
    }

    public void deleteBookMenu(ViewerAccessor accessor, int bookId) {
        accessor.delete(
                "book_menu",
                "menu_book_id =?",
                new String[]{String.valueOf(bookId)}
        );
    }

    public void deleteCourseReadRecordByLesson(ViewerAccessor accessor, int courseId, int memberId, int lessonNo) {
        accessor.delete(
                "course_read_record",
                "course_id =? AND member_id =? AND lesson_no =?",
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(memberId),
                        String.valueOf(lessonNo)
                }
        );
    }

    /**
     * Inserts one book_page_bgm row per element, cast to BookBgm. The media id written here is
     * what loadBgmPages parses and queryPageBgm reads back.
     */
    public void saveBgmList(ViewerAccessor accessor, ArrayList bgmList) {
        if (bgmList == null || bgmList.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        int size = bgmList.size();
        for (int i = 0; i < size; i++) {
            BookBgm item = (BookBgm) bgmList.get(i);
            values.clear();
            values.put("bgm_id", item.getBgmId());
            values.put("bgm_book_id", item.getBookId());
            values.put("bgm_book_page", item.getPage());
            values.put("bgm_media_id", item.getMediaId());
            values.put("bgm_start", item.getStart());
            values.put("bgm_end", item.getEnd());
            accessor.insert("book_page_bgm", "bgm_book_id", values);
        }
    }

    /**
     * Returns {sectionNo as Integer, percent as Float} from the first matching row, with no
     * ordering. It returns {0, 0.0} when there is none.
     */
    public Object[] queryEpubReadRecord(ViewerAccessor accessor, int bookId, int memberId) {
        int sectionNo = 0;
        float percent = 0;

        Cursor cursor = accessor.query(
                "epub_read_record",
                new String[]{
                        "read_record_section_no",
                        "read_record_percent"
                },
                "read_record_book_id =? AND read_record_member_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(memberId)
                },
                null,
                null,
                null
        );

        int columnIndex;

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("read_record_section_no");
            sectionNo = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("read_record_percent");
            percent = cursor.getFloat(columnIndex);
        }

        accessor.closeCursor(cursor);

        return new Object[]{sectionNo, percent};
    }

    /**
     * Returns the rows on exactly one page whose type StatusChecks.isPageType accepts, sorted by
     * type.
     */
    public ArrayList<BookFileItem> queryFilesByPage(ViewerAccessor accessor, int bookId, int pageNo) {
        int columnIndex;
        int fileType;

        ArrayList<BookFileItem> fileItems = new ArrayList<>();

        Cursor cursor = accessor.query(
                "file_info",
                null,
                "file_book_id =? AND file_page_no =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(pageNo)
                },
                null,
                null,
                "file_page_no,file_type"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("file_type");
                fileType = cursor.getInt(columnIndex);

                if (StatusChecks.isPageType(fileType)) {
                    fileItems.add(readFileItem(accessor, cursor, bookId, 0));
                }
            }
        }

        accessor.closeCursor(cursor);

        return fileItems;
    }

    public void deleteCourseMenu(ViewerAccessor accessor, int courseId) {
        accessor.delete(
                "course_menu",
                "course_id =?",
                new String[]{String.valueOf(courseId)}
        );
    }

    /**
     * Works on the page-based bookmark table, not on epub_bookmark used by saveBookmark and
     * deleteBookmark.
     */
    public void deleteBookmarkByPage(ViewerAccessor accessor, int bookId, int pageNo, int memberId) {
        String[] selectionArgs = new String[]{String.valueOf(bookId), String.valueOf(pageNo), String.valueOf(memberId)};
        accessor.delete(
                "bookmark",
                "bookmark_book_id =? AND bookmark_book_page =? AND bookmark_member_id =?",
                selectionArgs
        );
    }

    /**
     * Same as updateBookUpdateStatus with status 1.
     */
    public void setBookUpdateStatus(ViewerAccessor accessor, ArrayList<Integer> bookIds) {
        BookDao.getInstance().updateBookUpdateStatus(accessor, bookIds, 1);
    }

    /**
     * Returns what accessor.delete returns for the removed font rows.
     */
    public int deleteFontInfo(ViewerAccessor accessor, int fontId) {
        String[] selectionArgs = new String[]{String.valueOf(fontId)};

        return accessor.delete(
                "epubx_font_info",
                "font_info_id =?",
                selectionArgs
        );
    }

    /**
     * Inserts a page bookmark; queryBookmarkPages and deleteBookmarkByPage read and remove it.
     */
    public void saveBookmarkPage(ViewerAccessor accessor, int bookId, int pageNo, int memberId) {
        ContentValues values = new ContentValues();
        values.put("bookmark_book_id", bookId);
        values.put("bookmark_member_id", memberId);
        values.put("bookmark_book_page", pageNo);
        accessor.insert("bookmark", "bookmark_book_id", values);
    }

    /**
     * Takes the member's most recent read record joined to its lesson's duration. It returns
     * {lessonNo as Integer, percent as Float}, where percent is position / duration. Position 90
     * with duration 360 gives 0.25. A zero or negative duration, or no record, leaves percent at
     * 0.
     */
    public Object[] queryCourseProgress(ViewerAccessor accessor, int courseId, int memberId) {
        Cursor cursor;
        int columnIndex;

        int lessonNo = 0;
        float percent = 0f;

        String join =
                "lesson_info" +
                        " INNER JOIN course_read_record" +
                        " ON lesson_info.lesson_course_id = course_read_record.course_id" +
                        " AND lesson_info.lesson_no = course_read_record.lesson_no";

        String query =
                "SELECT course_read_record.lesson_no,position,lesson_duration" +
                        " FROM " + join +
                        " WHERE course_id =? AND member_id =?" +
                        " ORDER BY last_read_time DESC ";

        cursor = accessor.rawQuery(query,
                new String[]{
                        String.valueOf(courseId),
                        String.valueOf(memberId)
                }
        );

        int position;
        int duration;

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("lesson_no");
            lessonNo = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("position");
            position = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("lesson_duration");
            duration = cursor.getInt(columnIndex);

            if (duration > 0) {
                percent = position / (float) duration;
            }
        }

        accessor.closeCursor(cursor);

        return new Object[]{lessonNo, percent};
    }

    /**
     * Returns all file rows of one media in the book, sorted by page then type, with no status
     * filter.
     */
    public ArrayList<BookFileItem> queryFilesByMedia(ViewerAccessor accessor, int bookId, int mediaId) {
        Cursor cursor;

        ArrayList<BookFileItem> fileItems = new ArrayList<>();

        cursor = accessor.query(
                "file_info",
                null,
                "file_book_id =? AND file_media_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(mediaId)
                },
                null,
                null,
                "file_page_no,file_type"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                BookFileItem fileItem = readFileItem(accessor, cursor, bookId, 0);
                fileItems.add(fileItem);
            }
        }

        accessor.closeCursor(cursor);

        return fileItems;
    }

    public void deleteBookLinkSettings(ViewerAccessor accessor, int bookId) {
        accessor.delete(
                "book_link_setting",
                "link_book_id =?",
                new String[]{String.valueOf(bookId)}
        );
    }

    /**
     * Stores the value queryReadAuthAndParserValue later returns for this page;
     * deleteParserEncryptInfo removes it.
     */
    public void saveParserEncryptInfo(ViewerAccessor accessor, int bookId, int pageNo, int value) {
        ContentValues values = new ContentValues();
        values.put("parser_book_id", bookId);
        values.put("parser_page_no", pageNo);
        values.put("parser_value", value);
        accessor.insert(
                "parser_encrypt_info",
                "parser_book_id",
                values
        );
    }

    /**
     * Returns the URL of the first matching media row, or "" when there is none.
     */
    public String queryMediaUrl(ViewerAccessor accessor, int bookId, int mediaId) {
        String url = "";

        Cursor cursor = accessor.query(
                "media_list",
                new String[]{
                        "media_url"
                },
                "media_id =? AND media_book_id =?",
                new String[]{
                        String.valueOf(mediaId),
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int columnIndex;

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("media_url");
            url = cursor.getString(columnIndex);
        }

        accessor.closeCursor(cursor);

        return url;
    }

    public void deleteMediaList(ViewerAccessor accessor, int bookId) {
        accessor.delete(
                "media_list",
                "media_book_id =?",
                new String[]{String.valueOf(bookId)}
        );
    }

    /**
     * Only media type 2 rows are considered; the result is 0 when none matches.
     */
    public int queryMediaFileState(ViewerAccessor accessor, int bookId, int mediaId) {
        int fileState = 0;

        Cursor cursor = accessor.query(
                "media_list",
                new String[]{
                        "media_file_state"
                },
                "media_type = 2 AND media_id =? AND media_book_id =?",
                new String[]{
                        String.valueOf(mediaId),
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        int columnIndex;

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("media_file_state");
            fileState = cursor.getInt(columnIndex);
        }

        accessor.closeCursor(cursor);

        return fileState;
    }

    public void deleteBookBgm(ViewerAccessor accessor, int bookId) {
        accessor.delete(
                "book_page_bgm",
                "bgm_book_id =?",
                new String[]{String.valueOf(bookId)}
        );
    }

    /**
     * Returns the ids of every book_info row with the given book type.
     */
    public ArrayList<Integer> queryBookIdsByType(ViewerAccessor accessor, int type) {
        ArrayList<Integer> bookIds = new ArrayList<>();

        Cursor cursor = accessor.query(
                "book_info",
                new String[]{
                        "book_id"
                },
                "book_type =?",
                new String[]{
                        String.valueOf(type)
                },
                null,
                null,
                null
        );

        int columnIndex;
        int bookId;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("book_id");
                bookId = cursor.getInt(columnIndex);
                bookIds.add(bookId);
            }
        }

        accessor.closeCursor(cursor);

        return bookIds;
    }

    /**
     * Returns every page the member bookmarked in the book, in no particular order.
     */
    public ArrayList<Integer> queryBookmarkPages(ViewerAccessor accessor, int bookId, int memberId) {
        int columnIndex;
        int page;

        ArrayList<Integer> pageNos = new ArrayList<>();

        Cursor cursor = accessor.query(
                "bookmark",
                new String[]{
                        "bookmark_book_page"
                },
                "bookmark_book_id =? AND " +
                        "bookmark_member_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(memberId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("bookmark_book_page");
                page = cursor.getInt(columnIndex);
                pageNos.add(page);
            }
        }

        accessor.closeCursor(cursor);

        return pageNos;
    }

    /**
     * Builds a playable item for the book-wide background music: event type 8, link id set to the
     * book id, and one media entry with the start and end strings from book_info. It returns null
     * when the book has no row or no music id.
     */
    public PageItem buildBookAudioLink(ViewerAccessor accessor, int bookId) {

        PageItem item = null;

        BookConfig bookConfig = queryBookInfo(accessor, bookId);

        if (bookConfig != null && bookConfig.bgm != 0) {
            // The file name is the local cache path of the music's media URL, or "" when that
            // media has no URL.
            String fileName = getMediaFilePath(accessor, bookId, bookConfig.bgm);

            item = new PageItem();
            item.linkId = bookId;
            item.mediaInfos = new ArrayList<>();
            HashMap<String, String> m = new HashMap<>();
            String pwd = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34, 12, 34, 1, 25,
                    34, 22, 1, 12, 14, 27, 34});
            m.put("KEY_MEDIA_ID", String.valueOf(bookConfig.bgm));
            m.put("KEY_FILE_NAME", fileName);
            m.put("KEY_MEDIA_PWD", pwd);
            m.put("KEY_START_TIME", bookConfig.bgmStart);
            m.put("KEY_END_TIME", bookConfig.bgmEnd);
            item.mediaInfos.add(m);
            item.eventType = 8;
            item.eventValue = String.valueOf(bookConfig.bgm);
        }

        return item;
    }

    /**
     * Returns the member's epub bookmarks in no particular order, reading percent and add time as
     * int.
     */
    public ArrayList<BookmarkItem> queryBookmarks(ViewerAccessor accessor, int bookId, int memberId) {
        int columnIndex;
        int sectionNo;
        String text;
        int percent;
        int isLand;
        int addTime;

        ArrayList<BookmarkItem> bookmarkItems = new ArrayList<>();

        Cursor cursor = accessor.query(
                "epub_bookmark",
                new String[]{
                        "bookmark_section_no",
                        "bookmark_percent",
                        "bookmark_text",
                        "bookmark_is_land",
                        "bookmark_add_time"
                },
                "bookmark_book_id =? AND bookmark_member_id =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(memberId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("bookmark_section_no");
                sectionNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("bookmark_percent");
                percent = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("bookmark_text");
                text = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("bookmark_is_land");
                isLand = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("bookmark_add_time");
                addTime = cursor.getInt(columnIndex);

                bookmarkItems.add(new BookmarkItem(sectionNo, percent, text, isLand, addTime));
            }
        }

        accessor.closeCursor(cursor);

        return bookmarkItems;
    }

    /**
     * Builds a playable item for the page's background music from the first matching book_page_bgm
     * row: event type 9, link id set to the bgm id. It returns null when the page has none.
     */
    public PageItem queryPageBgm(ViewerAccessor accessor, int bookId, int pageNo) {
        int columnIndex;
        int bgmId;
        int mediaId;
        String start;
        String end;
        PageItem item = null;

        Cursor cursor = accessor.query(
                "book_page_bgm",
                new String[]{
                        "bgm_id",
                        "bgm_media_id",
                        "bgm_start",
                        "bgm_end"
                },
                "bgm_book_id =? AND bgm_book_page =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(pageNo)
                },
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("bgm_id");
            bgmId = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("bgm_media_id");
            mediaId = cursor.getInt(columnIndex);

            columnIndex = cursor.getColumnIndex("bgm_start");
            start = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex("bgm_end");
            end = cursor.getString(columnIndex);

            String fileName = getMediaFilePath(accessor, bookId, mediaId);

            item = new PageItem();
            item.linkId = bgmId;
            item.pageNo = pageNo;
            item.mediaInfos = new ArrayList<>();
            HashMap<String, String> m = new HashMap<>();
            String pwd = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34, 12, 34, 1, 25, 34,
                    22, 1, 12, 14, 27, 34});
            m.put("KEY_MEDIA_ID", String.valueOf(mediaId));
            m.put("KEY_FILE_NAME", fileName);
            m.put("KEY_MEDIA_PWD", pwd);
            m.put("KEY_START_TIME", start);
            m.put("KEY_END_TIME", end);
            item.mediaInfos.add(m);
            item.eventType = 9;
            item.eventValue = String.valueOf(mediaId);
        }

        accessor.closeCursor(cursor);

        return item;
    }

    /**
     * The EPUB file of the book where its download keeps it: the whole book (epub_all) or its trial (epub_trial).
     */
    public File queryEpubFile(ViewerAccessor accessor, int bookId, boolean whole) {
        // queryBookInfo gives null when book_info has no row; that case and an empty URL both make
        // this return null instead of a File.
        BookConfig config = queryBookInfo(accessor, bookId);
        String url = config == null ? null : whole ? config.bigPdfUrl : config.firstPdfUrl;
        return TextUtils.isEmpty(url) ? null : CacheDirectories.getHashedBookFile(bookId, url);
    }

    /**
     * Returns the big PDF URL; with several rows the last one read wins, and with none the result
     * is "".
     */
    public String queryBigPdfUrl(ViewerAccessor accessor, int bookId) {
        int columnIndex;
        String url = "";

        Cursor cursor = accessor.query(
                "book_info",
                new String[]{
                        "book_big_pdf_url"
                },
                "book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("book_big_pdf_url");
                url = cursor.getString(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return url;
    }

    /**
     * Reads the book's full configuration. With several rows the last one wins; with none it
     * returns null.
     */
    public BookConfig queryBookInfo(ViewerAccessor accessor, int bookId) {
        int columnIndex;

        int bookPage;
        int bookFreePage;
        long bookSize;
        int bookWidth;
        int bookHeight;
        int bookBgm;
        String bookBgmStart;
        String bookBgmEnd;
        int bookBgmLoop;
        int bookPageBgmLoop;
        int bookDisplay;
        int bookMenuVisible;
        String bookFileUrl;
        String bookFontUrl;
        int bookType;
        long bookUpdateTime;
        String bookBigZipUrl;
        String bookBigPdfUrl;
        String bookBigPdfMapUrl;
        String bookFirstPdfUrl;
        String bookBigAuthUrl;
        String bookBigAuthMapUrl;
        int bookOrientation;
        int bookTypeSetting;
        int bookPageShowType;
        int pptPageShowType;
        int bgmPlayState;
        long readAuthTs;
        int questionTextSize;
        int pdfDownloadActive;
        String pdfDownloadUrl;

        BookConfig config = null;

        Cursor cursor = accessor.query(
                "book_info",
                new String[]{
                        "book_page",
                        "book_free_page",
                        "book_size",
                        "book_width",
                        "book_height",
                        "book_bgm",
                        "book_bgm_start",
                        "book_bgm_end",
                        "book_bgm_loop",
                        "book_page_bgm_loop",
                        "book_display",
                        "book_menu_visible",
                        "book_file_url",
                        "book_font_url",
                        "book_type",
                        "book_update_time",
                        "book_big_zip_url",
                        "book_big_pdf_url",
                        "book_big_pdf_map_url",
                        "book_first_pdf_url",
                        "book_big_auth_url",
                        "book_big_auth_map_url",
                        "book_orientation",
                        "book_type_setting",
                        "book_page_show_type",
                        "ppt_page_show_type",
                        "bgm_play_state",
                        "read_auth_ts",
                        "question_text_size",
                        "book_pdf_download_active",
                        "book_pdf_download_url"
                },
                "book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("book_page");
                bookPage = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_free_page");
                bookFreePage = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_size");
                bookSize = cursor.getLong(columnIndex);

                columnIndex = cursor.getColumnIndex("book_width");
                bookWidth = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_height");
                bookHeight = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_bgm");
                bookBgm = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_bgm_start");
                bookBgmStart = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_bgm_end");
                bookBgmEnd = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_bgm_loop");
                bookBgmLoop = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_page_bgm_loop");
                bookPageBgmLoop = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_display");
                bookDisplay = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_menu_visible");
                bookMenuVisible = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_file_url");
                bookFileUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_font_url");
                bookFontUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_type");
                bookType = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_update_time");
                bookUpdateTime = cursor.getLong(columnIndex);

                columnIndex = cursor.getColumnIndex("book_big_zip_url");
                bookBigZipUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_big_pdf_url");
                bookBigPdfUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_first_pdf_url");
                bookFirstPdfUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_big_pdf_map_url");
                bookBigPdfMapUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_big_auth_url");
                bookBigAuthUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_big_auth_map_url");
                bookBigAuthMapUrl = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex("book_orientation");
                bookOrientation = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_type_setting");
                bookTypeSetting = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_page_show_type");
                bookPageShowType = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("ppt_page_show_type");
                pptPageShowType = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("bgm_play_state");
                bgmPlayState = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("read_auth_ts");
                readAuthTs = cursor.getLong(columnIndex);

                columnIndex = cursor.getColumnIndex("question_text_size");
                questionTextSize = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_pdf_download_active");
                pdfDownloadActive = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("book_pdf_download_url");
                pdfDownloadUrl = cursor.getString(columnIndex);

                // The arguments are passed in an order that differs from the read order above:
                // font URL before file URL, and first PDF URL before the PDF map URL. Match them
                // by position against BookConfig's constructor when adding or moving a column.
                config = new BookConfig(
                        bookId,
                        bookPage,
                        bookFreePage,
                        bookSize,
                        bookWidth,
                        bookHeight,
                        bookBgm,
                        bookBgmStart,
                        bookBgmEnd,
                        bookBgmLoop,
                        bookPageBgmLoop,
                        bookDisplay,
                        bookMenuVisible,
                        bookFontUrl,
                        bookFileUrl,
                        bookType,
                        bookUpdateTime,
                        bookBigZipUrl,
                        bookBigPdfUrl,
                        bookFirstPdfUrl,
                        bookBigPdfMapUrl,
                        bookBigAuthUrl,
                        bookBigAuthMapUrl,
                        bookOrientation,
                        bookTypeSetting,
                        bookPageShowType,
                        pptPageShowType,
                        bgmPlayState,
                        readAuthTs,
                        questionTextSize,
                        pdfDownloadActive,
                        pdfDownloadUrl);
            }
        }

        accessor.closeCursor(cursor);

        return config;
    }

    /**
     * Inner join, so both the book row and a parser row for the page must exist. Otherwise it
     * returns {-1, 0}. parser_value is read as int and widened to long.
     */
    public Long[] queryReadAuthAndParserValue(ViewerAccessor accessor, int bookId, int pageNo) {
        long readAuthTs = -1;
        long parserValue = 0;
        int columnIndex;

        String join = "book_info INNER JOIN parser_encrypt_info ON book_info.book_id = parser_encrypt_info.parser_book_id";

        String query = "SELECT book_info.read_auth_ts,parser_encrypt_info.parser_value FROM " + join + " WHERE parser_book_id =? AND parser_page_no =?";

        Cursor cursor = accessor.rawQuery(query,
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(pageNo)
                }
        );

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("read_auth_ts");
            readAuthTs = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndex("parser_value");
            parserValue = cursor.getInt(columnIndex);
        }

        accessor.closeCursor(cursor);

        return new Long[]{readAuthTs, parserValue};
    }

    /**
     * Returns the book's menu items in menu_order along with a map from page to list index. When
     * two items point at one page, the later item's index is kept: items at order 1 and 2 both on
     * page 5 map page 5 to index 1.
     */
    public Pair<ArrayList<BookMenuItem>, HashMap<Integer, Integer>> queryBookMenu(ViewerAccessor accessor, int bookId) {
        int columnIndex;
        int menuOrder;
        int menuLevel;
        int menuPageNo;
        String menuName;

        ArrayList<BookMenuItem> menuValues = new ArrayList<>();
        HashMap<Integer, Integer> menuPageIndex = new HashMap<>();

        Cursor cursor = accessor.query(
                "book_menu",
                new String[]{
                        "menu_order",
                        "menu_level",
                        "menu_page",
                        "menu_value"
                },
                "menu_book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                "menu_order"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("menu_order");
                menuOrder = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("menu_level");
                menuLevel = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("menu_page");
                menuPageNo = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex("menu_value");
                menuName = cursor.getString(columnIndex);

                menuValues.add(new BookMenuItem(bookId, menuLevel, menuPageNo, menuOrder, menuName));

                menuPageIndex.put(menuPageNo, menuValues.size() - 1);
            }
        }

        accessor.closeCursor(cursor);

        return new Pair<>(menuValues, menuPageIndex);
    }

    /**
     * Returns the ids of the book's media type 2 rows in the given state; queryFileItemsPaged asks
     * for state 4.
     */
    public ArrayList<Integer> queryMediaIdsByState(ViewerAccessor accessor, int bookId, int status) {
        int mediaId;
        ArrayList<Integer> undownloadMediaIds = new ArrayList<>();

        Cursor cursor = accessor.query(
                "media_list",
                new String[]{
                        "media_id"
                },
                "media_type = 2 AND media_book_id =? AND media_file_state =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(status)
                },
                null,
                null,
                null
        );

        int columnIndex;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("media_id");
                mediaId = cursor.getInt(columnIndex);
                undownloadMediaIds.add(mediaId);
            }
        }

        accessor.closeCursor(cursor);

        return undownloadMediaIds;
    }

    /**
     * Returns book_update_status, 0 when there is no row, and the last row's value when there are
     * several.
     */
    public int queryBookUpdateStatus(ViewerAccessor accessor, int bookId) {
        int columnIndex;

        int updateStatus = 0;

        Cursor cursor = accessor.query(
                "book_info",
                new String[]{
                        "book_update_status"
                },
                "book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("book_update_status");
                updateStatus = cursor.getInt(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return updateStatus;
    }

    /**
     * Sets every row of the given type in the book back to status 0, so the paged and pending
     * queries treat them as not fetched again.
     */
    public void resetFileDownloadStatus(ViewerAccessor accessor, int bookId, int fileType) {
        ContentValues values = new ContentValues();
        values.put("file_download_status", 0);
        accessor.update(
                "file_info",
                values,
                "file_book_id =?"
                        + " AND file_type =?",
                new String[]{
                        String.valueOf(bookId),
                        String.valueOf(fileType),
                }
        );
    }

    /**
     * Returns book_update_time, 0 when the book has no row.
     */
    public long queryBookUpdateTime(ViewerAccessor accessor, int bookId) {
        int columnIndex;
        long updateTime = 0;

        Cursor cursor = accessor.query(
                "book_info",
                new String[]{
                        "book_update_time"
                },
                "book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("book_update_time");
                updateTime = cursor.getLong(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return updateTime;
    }

    /**
     * Values other than 0 and 1 are ignored without any write.
     */
    public void updateBgmPlayState(ViewerAccessor accessor, int bookId, int playState) {
        if (playState == 0 || playState == 1) {
            ContentValues values = new ContentValues();
            values.put("bgm_play_state", playState);

            accessor.update("book_info", values, "book_id =?", new String[]{String.valueOf(bookId)});
        }
    }

    /**
     * Returns null, not "", when the course has no row.
     */
    public String queryCourseCoverUrl(ViewerAccessor accessor, int courseId) {
        int columnIndex;

        String coverUrl = null;

        Cursor cursor = accessor.query(
                "course_info",
                new String[]{
                        "course_cover_url"
                },
                "course_id =?",
                new String[]{
                        String.valueOf(courseId)
                },
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("course_cover_url");
            coverUrl = cursor.getString(columnIndex);
        }

        accessor.closeCursor(cursor);

        return coverUrl;
    }

    /**
     * Sets one book's update status; updateBookUpdateStatus does the same for a list.
     */
    public void updateBookUpdateStatusValue(ViewerAccessor accessor, int bookId, int status) {
        String[] selectionArgs = new String[]{String.valueOf(bookId)};

        ContentValues values = new ContentValues();
        values.put("book_update_status", status);

        accessor.update("book_info", values, "book_id =?", selectionArgs);
    }

    /**
     * Course counterpart of sumDownloadedFileSize over types 21, 22, 26 and 27. The course id is
     * matched against file_book_id, the same column insertDocumentFile fills with the course id.
     */
    public long sumCourseDownloadedSize(ViewerAccessor accessor, int courseId) {
        String selection = "(" +
                "file_type = " + String.valueOf(21) +
                " OR file_type = " + String.valueOf(22) +
                " OR file_type = " + String.valueOf(26) +
                " OR file_type = " + String.valueOf(27) +
                ")";

        Cursor cursor = accessor.rawQuery(
                "SELECT  SUM (file_size) AS file_size FROM file_info WHERE file_book_id =? AND file_download_status =? AND " + selection,
                new String[]{String.valueOf(courseId), String.valueOf(1)}
        );

        int columnIndex;

        long fileSize = 0;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("file_size");
                fileSize = cursor.getLong(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return fileSize;
    }

    /**
     * Sets course_update_status on the course's course_info row.
     */
    public void updateCourseUpdateStatus(ViewerAccessor accessor, int courseId, int status) {
        String[] selectionArgs = new String[]{String.valueOf(courseId)};

        ContentValues values = new ContentValues();
        values.put("course_update_status", status);

        accessor.update("course_info", values, "course_id =?", selectionArgs);
    }

    /**
     * Total size of the course's type 21, 22, 26 and 27 rows, downloaded or not.
     */
    public long sumCourseFileSize(ViewerAccessor accessor, int courseId) {
        String selection = "(" +
                "file_type = " + String.valueOf(21) +
                " OR file_type = " + String.valueOf(22) +
                " OR file_type = " + String.valueOf(26) +
                " OR file_type = " + String.valueOf(27) +
                ")";

        Cursor cursor = accessor.rawQuery(
                "SELECT  SUM (file_size) AS file_size FROM file_info WHERE file_book_id =? AND " + selection,
                new String[]{String.valueOf(courseId)}
        );

        int columnIndex;

        long fileSize = 0;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("file_size");
                fileSize = cursor.getLong(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return fileSize;
    }

    /**
     * Returns course_update_status, 0 when there is no row.
     */
    public int queryCourseUpdateStatus(ViewerAccessor accessor, int courseId) {
        int columnIndex;

        int updateStatus = 0;

        Cursor cursor = accessor.query(
                "course_info",
                new String[]{
                        "course_update_status"
                },
                "course_id =?",
                new String[]{
                        String.valueOf(courseId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("course_update_status");
                updateStatus = cursor.getInt(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return updateStatus;
    }

    /**
     * Returns course_update_time, 0 when the course has no row.
     */
    public long queryCourseUpdateTime(ViewerAccessor accessor, int courseId) {
        int columnIndex;

        long updateTime = 0;

        Cursor cursor = accessor.query(
                "course_info",
                new String[]{
                        "course_update_time"
                },
                "course_id =?",
                new String[]{
                        String.valueOf(courseId)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndex("course_update_time");
                updateTime = cursor.getLong(columnIndex);
            }
        }

        accessor.closeCursor(cursor);

        return updateTime;
    }

    /**
     * Unlike queryBigPdfUrl this reads only the first matching row; it also returns "" when there
     * is none.
     */
    public String queryBigPdfUrlOrEmpty(ViewerAccessor accessor, int bookId) {
        String bigPdfUrl = "";

        int columnIndex;

        Cursor cursor = accessor.query(
                "book_info",
                new String[]{
                        "book_big_pdf_url"
                },
                "book_id =?",
                new String[]{
                        String.valueOf(bookId)
                },
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("book_big_pdf_url");
            bigPdfUrl = cursor.getString(columnIndex);
        }

        accessor.closeCursor(cursor);

        return bigPdfUrl;
    }

    /**
     * Returns the stored font info for the id, "" when there is none.
     */
    public String queryFontInfo(ViewerAccessor accessor, int fontId) {
        String info = "";

        int columnIndex;

        Cursor cursor = accessor.query(
                "epubx_font_info",
                new String[]{
                        "font_info"
                },
                "font_info_id =?",
                new String[]{
                        String.valueOf(fontId)
                },
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToNext()) {
            columnIndex = cursor.getColumnIndex("font_info");
            info = cursor.getString(columnIndex);
        }

        accessor.closeCursor(cursor);

        return info;
    }

}
