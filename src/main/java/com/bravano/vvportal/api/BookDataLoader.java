/*
 * Loads a book's details from the server and stores them in the local viewer and bookshelf
 * databases, then signals that the book has finished loading. loadBookInfo parses the book
 * response and saves its intro, purchase records and item. It picks a storage folder from the book
 * type and hands off to loadBookJson or loadBookMedia. On the loadBookParseFile path, a media zip
 * may be downloaded and unzipped, and its five text files are parsed into link styles, background
 * music, menus, links with questions, and media rows. Successful paths end in finishLoad, which
 * applies book progress. Failure paths end in onLoadFinished, which hides the loading indicator
 * and refreshes the book page. Several steps run inside asynchronous callbacks, so those helpers
 * open and release their own database accessors.
 */
package com.bravano.vvportal.api;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookDetailDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.book.BookExpandDao;
import com.bravano.vvportal.database.model.IntPair;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.loading.LoadingHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookBgm;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.BookLink;
import com.bravano.vvportal.model.book.BookMedia;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.ZipUtils;
import com.bravano.vvportal.viewer.questionbank.data.bean.AnswerRecord;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;
import com.bravano.vvportal.viewer.questionbank.db.AnswerDao;
import com.bravano.vvportal.viewer.questionbank.db.MemberAnswerDao;
import com.bravano.vvportal.viewer.questionbank.db.QuestionDao;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载书籍信息 下载书籍文件并保存到数据库
 */
public class BookDataLoader {

    /**
     * Single shared instance, used by loadBookWithInfo. It is volatile so that the double-checked
     * locking in getInstance cannot publish a partly constructed object to another thread.
     */
    private static volatile BookDataLoader instance;

    public static BookDataLoader getInstance() {
        //双检锁机制，DCL (double-checked locking) - 高并发下
        if (instance == null) {
            synchronized (BookDataLoader.class) {
                // The second null check inside the lock stops two threads that both saw null
                // outside it from each creating an instance.
                if (instance == null) {
                    instance = new BookDataLoader();
                }
            }
        }
        return instance;
    }

    private BookDataLoader() {
    }

    //读取文件
    private static String readTxtFile(String filePath, boolean isAssets) throws IOException {
        // When isAssets is true, the path is turned into a File through BitmapLoader.toFile;
        // otherwise it is used as a plain file path. Either way the whole file comes back as one
        // string.
        File file = isAssets ? BitmapLoader.toFile(filePath) : new File(filePath);
        return BitmapLoader.readFile(file);
    }

    //解析*_media 的json数组(media_id,start,end)
    private static String createMediaRangeStr(JSONArray array) throws JSONException {
        // Joins each entry as media_id_start_end, separated by "&nichousha&" with no trailing
        // separator; a missing field becomes an empty string. For example, entries (5, 0, 10) and
        // (6, 2, 4) give "5_0_10&nichousha&6_2_4".
        StringBuilder builder = new StringBuilder();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.getJSONObject(i);
            String media_id = obj.optString("media_id");
            String start = obj.optString("start");
            String end = obj.optString("end");
            builder.append(media_id).append("_").append(start).append("_").append(end);
            if (i < size - 1) {
                builder.append("&nichousha&");
            }
        }
        return builder.toString();
    }

    /**
     * Reads the display settings that both branches share, then routes by the caller's book type:
     * isZeroOrType12 goes to loadBookParseFile and isType1 goes to loadEpubFile. Without a
     * book_parse_file_name object the load ends at once through onLoadFinished.
     */
    private static void loadBookJson(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, JSONObject bookJson, int bookId, int type, long size, int price, long updateTime, int pageSize, String bookFolder) {
        int pageShowType = bookJson.optInt("book_display");
        int isBookMenuVisible = bookJson.optInt("book_menu_visible");
        JSONObject jsonBookParseFileName = bookJson.optJSONObject("book_parse_file_name");
        int questionFontSize = bookJson.optInt("book_question_font_size");
        if (jsonBookParseFileName != null) {
            if (StatusChecks.isZeroOrType12(book.type)) {
                loadBookParseFile(bookshelfAccessor, viewerAccessor, book, bookJson, bookId, type, size, price, updateTime, pageSize, bookFolder, pageShowType, isBookMenuVisible, jsonBookParseFileName, questionFontSize);
            } else if (StatusChecks.isType1(book.type)) {
                loadEpubFile(bookshelfAccessor, viewerAccessor, book, bookId, type, size, price, updateTime, bookFolder, pageShowType, isBookMenuVisible, jsonBookParseFileName, questionFontSize);
            }
        } else {
            onLoadFinished(bookshelfAccessor, viewerAccessor, book.id, book.price);
        }
    }

    /**
     * Without an epub_json name there is nothing to configure, so loading ends immediately.
     * Otherwise the three names are prefixed with the book folder and a BookConfig with mostly
     * zero or empty fields is saved. A URL is then fetched asynchronously before progress is
     * applied.
     */
    private static void loadEpubFile(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, int bookId, int type, long size, int price, long updateTime, String bookFolder, int pageShowType, int isBookMenuVisible, JSONObject jsonBookParseFileName, int questionFontSize) {
        String epub_all = jsonBookParseFileName.optString("epub_all");
        String epub_trial = jsonBookParseFileName.optString("epub_trial");
        String epub_json = jsonBookParseFileName.optString("epub_json");
        if (TextUtils.isEmpty(epub_json)) {
            onLoadFinished(bookshelfAccessor, viewerAccessor, book.id, book.price);
        } else {
            // Example: folder files/c1/epub/b1 and epub_all book.epub give
            // files/c1/epub/b1/book.epub. An empty name still gets the prefix and becomes
            // "files/c1/epub/b1/".
            epub_all = bookFolder + "/" + epub_all;
            epub_trial = bookFolder + "/" + epub_trial;
            epub_json = bookFolder + "/" + epub_json;
            BookConfig bookConfig = new BookConfig(bookId, 0, price, size, 0, 0, 0, "", "", 0, 0, pageShowType, isBookMenuVisible, "", bookFolder, type, updateTime, "", epub_all, epub_trial, "", epub_json, "", 0, 0, 0, 0, 0, 0, questionFontSize, 0, "");
            BookDao.getInstance().saveBookInfo(viewerAccessor, bookConfig);

            //更新书籍
            try {
                // The success consumer receives the URL built by fetchParsedPage; a non-empty one
                // is passed to BookOpener.updateBookName, and finishLoad runs either way. A
                // request error, or an exception while building the URL, ends loading through
                // onLoadFinished instead.
                fetchParsedPage(res -> {
                    if (!res.isEmpty()) {
                        BookOpener.getInstance().updateBookName(2, res);
                    }
                    //update progress
                    finishLoad(bookshelfAccessor, viewerAccessor, book, bookConfig.updateTime);
                }, throwable -> {
                    onLoadFinished(bookshelfAccessor, viewerAccessor, book.id, book.price);
                });
            } catch (Exception e) {
                onLoadFinished(bookshelfAccessor, viewerAccessor, book.id, book.price);
                ErrorLogger.log(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Successful end of a load: hands the book and the new config's update time to
     * BookSyncManager.applyBookProgress, which takes the place of the plain onLoadFinished refresh
     * used on failure paths.
     */
    private static void finishLoad(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, long bookUpdateTime) {
        /*更新页面进度*/
        BookSyncManager.getInstance().applyBookProgress(bookshelfAccessor, viewerAccessor, book, bookUpdateTime);
    }

    /**
     * Builds the full BookConfig from the book JSON and the file names in book_parse_file_name,
     * stores it, and then either downloads the media zip or finishes at once. The font, keya, pdf
     * and media names are prefixed with the book folder, while auth_mapping_nm, pdf_mapping_nm and
     * trial_auth_keya_nm are stored as received.
     */
    private static void loadBookParseFile(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, JSONObject bookJson, int bookId, int type, long size, int price, long updateTime, int pageSize, String bookFolder, int pageShowType, int isBookMenuVisible, JSONObject jsonBookParseFileName, int questionFontSize) {
        int width = bookJson.optInt("book_width");
        int height = bookJson.optInt("book_height");
        int bgm = bookJson.optInt("book_bgm");
        String bgmIncr = bookJson.optString("book_bgm_start");
        String bgmMaxIncrSize = bookJson.optString("book_bgm_end");
        int bgmEnd = bookJson.optInt("book_bgm_loop");
        int bgmStart = bookJson.optInt("book_page_bgm_loop");
        String keya_nm = jsonBookParseFileName.optString("keya_nm");
        String auth_mapping_nm = jsonBookParseFileName.optString("auth_mapping_nm");
        String pdf_mapping_nm = jsonBookParseFileName.optString("pdf_mapping_nm");
        String trial_auth_keya_nm = jsonBookParseFileName.optString("trial_auth_keya_nm");
        String pdf_nm = jsonBookParseFileName.optString("pdf_nm");
        String font_nm = jsonBookParseFileName.optString("font_nm");
        String media_nm = jsonBookParseFileName.optString("media_nm");
        font_nm = bookFolder + "/" + font_nm;
        keya_nm = bookFolder + "/" + keya_nm;
        // mediaPath is built even when media_nm is empty, when it would be just "folder/". That is
        // why the check below tests media_nm itself and not this path.
        String mediaPath = bookFolder + "/" + media_nm;
        pdf_nm = bookFolder + "/" + pdf_nm;

        //获取关于横版显示的属性
        int bookOrientation = bookJson.optInt("book_orientation", 0);
        int bookTypeSetting = bookJson.optInt("book_type_setting", 0);
        int bookPageShowType = bookJson.optInt("book_page_show_type", 0);
        int pptPageShowType = bookJson.optInt("ppt_page_show_type", 0);
        int isShowPdf = bookJson.optBoolean("pdf_download_active") ? 1 : 0;
        String pdfDownUrl = bookJson.optString("pdf_download_url");

        //获取book_Config
        BookConfig bookConfig = new BookConfig(bookId, pageSize, price, size, width, height, bgm, bgmIncr, bgmMaxIncrSize, bgmEnd, bgmStart, pageShowType, isBookMenuVisible, font_nm, bookFolder, type, updateTime, keya_nm, pdf_nm, trial_auth_keya_nm, pdf_mapping_nm, "/data/getAuthKey", auth_mapping_nm, bookOrientation, bookTypeSetting, bookPageShowType, pptPageShowType, 0, 0, questionFontSize, isShowPdf, pdfDownUrl);
        // A stored big-PDF URL for this book means values are written with updateBookInfoValues;
        // an empty or null result takes the saveBookInfo path instead.
        if (!TextUtils.isEmpty(BookDao.getInstance().queryBigPdfUrl(viewerAccessor, bookId))) {
            //面密图已经存在了
            BookDao.getInstance().updateBookInfoValues(viewerAccessor, bookConfig);
        } else {
            //面密图不存在
            BookDao.getInstance().saveBookInfo(viewerAccessor, bookConfig);
        }

        //加载媒体文件（有媒体，在媒体处理完成后，本节加载完成，没有媒体，立即完成本节加载，）
        if (!TextUtils.isEmpty(media_nm)) {
            // Asynchronous: the load finishes later, through finishLoad after the zip is parsed or
            // through runInBackground on any failure. startDownload does nothing when canLoad is
            // false.
            startDownload(book, bookConfig, mediaPath);
        } else {
            finishLoad(bookshelfAccessor, viewerAccessor, book, bookConfig.updateTime);
        }
    }

    /**
     * Delegates parsing to ApiResponseParser.parseBookMedia, passing true only when the stored
     * course update time is older than the server's updateTime, then applies progress. A
     * JSONException from parsing propagates to the caller and skips finishLoad.
     */
    private static void loadBookMedia(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, JSONObject bookJson, long bookTotalSize, int price, long updateTime, String bookFolder) throws JSONException {
        ApiResponseParser.parseBookMedia(bookshelfAccessor, viewerAccessor, book.id, book.type, BookDao.getInstance().queryCourseUpdateTime(viewerAccessor, book.id) < updateTime,  bookJson, bookTotalSize, price, bookFolder, null);
        finishLoad(bookshelfAccessor, viewerAccessor, book, updateTime);
    }

    //请求书籍信息
    public static void loadBookInfo(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, String baseUrl, Book2 book, Map<String, String> map) throws IOException, JSONException {
        //获取服务器返回
        String result = ApiResponseParser.requestService(map, baseUrl);
        //解析json
        JSONObject resultJson = ApiResponseParser.parseJson(result);
        // The status from checkResponseStatus decides the path. 1 continues with the book JSON,
        // 4012 broadcasts book_invalid, and any other code falls through to onLoadFinished at the
        // end. An IOException or JSONException from the request or from parsing propagates without
        // onLoadFinished.
        int r = ApiResponseParser.checkResponseStatus(bookshelfAccessor, resultJson, true);

        if (r == 1) {
            JSONObject bookJson = resultJson.optJSONObject("book");
            if (bookJson != null) {
                int bookId = bookJson.optInt("book_id");
                int type = bookJson.optInt("book_type");
                long size = bookJson.optLong("book_size");
                int price = bookJson.optInt("book_trial");
                // The key depends on the caller's book type: book_bgm_update_time for types
                // accepted by isZeroOrOne, update_time otherwise. A missing key yields 0.
                long updateTime = bookJson.optLong(StatusChecks.isZeroOrOne(book.type) ? "book_bgm_update_time" : "update_time");
                int pageSize = bookJson.optInt("book_page");
                String companyIdentifier = bookJson.optString("company_identifier");
                String bookIdentifier = bookJson.optString("book_identifier");
                String bookIntro = bookJson.optString("book_intr");
                JSONObject bookExtendFieldJson = bookJson.optJSONObject("book_extend_field");
                String bookIntr2 = "";
                if (bookExtendFieldJson != null) {
                    bookIntr2 = bookExtendFieldJson.optString("book_intr2");
                    // book_kind defaults to -1 when absent and is stored paired with this book id.
                    BookExpandDao.getInstance().saveBookExpand(viewerAccessor, new IntPair(bookExtendFieldJson.optInt("book_kind", -1), bookId));
                }

                //保存 书籍简介
                BookDetailDao.getInstance().saveBookDetail(bookshelfAccessor, bookId, bookIntro, bookIntr2);

                // The relative storage folder is chosen from the caller's type, and for the first
                // group also from its permissions. For example, company identifier c1 and book
                // identifier b1 give files/c1/pdf/b1, or files/c1/course_pdf/b1 when isType10
                // holds for permissions. Types that match no branch use the media folder.
                String bookFolder;
                if (StatusChecks.isZeroOrType12(book.type)) {
                    if (StatusChecks.isType10(book.permissions)) {
                        bookFolder = String.format("files/%s/course_pdf/%s", companyIdentifier, bookIdentifier);
                    } else {
                        bookFolder = String.format("files/%s/pdf/%s", companyIdentifier, bookIdentifier);
                    }
                } else if (StatusChecks.isType1(book.type)) {
                    bookFolder = String.format("files/%s/epub/%s", companyIdentifier, bookIdentifier);
                } else if (StatusChecks.isType2(book.type)) {
                    bookFolder = String.format("files/%s/course/%s", companyIdentifier, bookIdentifier);
                } else if (StatusChecks.isType13(book.type)) {
                    bookFolder = String.format("files/%s/column/%s", companyIdentifier, bookIdentifier);
                } else if (StatusChecks.isType11(book.type)) {
                    bookFolder = String.format("files/%s/microlib/%s", companyIdentifier, bookIdentifier);
                } else {
                    bookFolder = String.format("files/%s/media/%s", companyIdentifier, bookIdentifier);
                }

                // Only recognized types have the book re-parsed and saved. Dispatch uses book.type
                // from the caller, while the JSON's book_type is only passed into BookConfig. The
                // type-specific loaders own the finish call and return early. Other known types,
                // except isType11, return without finishing here. isType11, an unparseable book, a
                // missing book object or an unknown type reach onLoadFinished below.
                if (StatusChecks.isAnyKnownType(book.type)) {
                    Book2 book2 = ApiResponseParser.parseBook(bookshelfAccessor, bookJson);
                    if (book2 != null) {
                        //保存当前 当前系统 的购买记录
                        BuyRecordManager.getInstance().savePeriodGoodsList(bookshelfAccessor, book2.periods, book2);
                        BookItemFactory.getInstance().saveBookItem(bookshelfAccessor, viewerAccessor, book2);

                        if (StatusChecks.isZeroOrOne(book.type)) {
                            loadBookJson(bookshelfAccessor, viewerAccessor, book, bookJson, bookId, type, size, price, updateTime, pageSize, bookFolder);
                            return;
                        } else if (StatusChecks.isType4(book.type) ||
                                StatusChecks.isType13(book.type) ||
                                StatusChecks.isType2(book.type)) {
                            loadBookMedia(bookshelfAccessor, viewerAccessor, book, bookJson, size, price, updateTime, bookFolder);
                            return;
                        } else if (!StatusChecks.isType11(book.type)) {
                            return;
                        }
                    }
                }
            }

        } else if (r == 4012) {
            // The broadcast carries no extras. onLoadFinished still runs afterwards, so the
            // loading indicator is hidden.
            BroadcastHelper.sendBroadcast(new Intent("book_invalid"));
        }
        onLoadFinished(bookshelfAccessor, viewerAccessor, book.id, book.price);
    }

    //解析目录json,存储在数据库中
    private static void saveMenuList(ViewerAccessor viewerAccessor, String menuResponse, Book2 mBook) throws JSONException {
        //删除当前书籍的 目录List
        BookDao.getInstance().deleteBookMenu(viewerAccessor, mBook.id);

        // Old menu rows are deleted before this check, so an empty menu.txt leaves the book with
        // no menu. Null array entries are skipped, and a malformed string throws JSONException,
        // which saveAllSettings catches.
        if (!TextUtils.isEmpty(menuResponse)) {
            ArrayList<BookMenuItem> list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(menuResponse);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    int menu_book_id = json.optInt("menu_book_id");
                    int menu_level = json.optInt("menu_level");
                    int menu_page = json.optInt("menu_page");
                    int menu_order = json.optInt("menu_order");
                    String menu_value = json.optString("menu_value");

                    BookMenuItem item = new BookMenuItem(menu_book_id, menu_level, menu_page, menu_order, menu_value);
                    list.add(item);
                }
            }

            BookDao.getInstance().saveBookMenu(viewerAccessor, list);
        }
    }

    /**
     * Downloads the media zip from speedOssUrl plus the folder-relative media path, for example
     * base/files/c1/pdf/b1/media.zip, into a cache file keyed by book id and URL. Only the exact
     * result "OK" leads to unzipAndParse. Any other result, a subscription error, a null config or
     * a synchronous exception ends loading through runInBackground.
     */
    @SuppressLint("CheckResult")
    private static void downloadBookZip(BookConfig bookConfig, int bookId, String media_nm, Book2 book) {
        try {
            if (bookConfig != null) {
                String url = VVPApplication.instance.appInfo.speedOssUrl + "/" + media_nm;
                File destFile = CacheDirectories.getZipFile(bookId, url);
                RequestObservables.downloadToFile(url, destFile.getAbsolutePath()).subscribe(res -> {
                    if (res.equals("OK")) {
                        //下载媒体文件成功
                        unzipAndParse(bookConfig, bookId, media_nm, book, destFile);
                    } else {
                        //下载媒体文件失败
                        runInBackground(book);
                    }
                }, error -> {
                    //下载媒体文件失败
                    ErrorLogger.log(error);
                    runInBackground(book);
                });
            } else {
                //下载媒体文件失败
                runInBackground(book);
            }
        } catch (Exception e) {
            //下载媒体文件失败
            runInBackground(book);
        }
    }

    /**
     * The extraction directory is named from the last path segment with dots replaced by
     * underscores, so files/c1/pdf/b1/media.zip gives media_zip. With no slash, or with a trailing
     * slash, the whole string is used unchanged. Any exception ends loading through
     * runInBackground.
     */
    private static void unzipAndParse(BookConfig bookConfig, int bookId, String media_nm, Book2 book, File zipFile) {
        try {
            String destPath;
            //下载媒体文件成功
            int index = media_nm.lastIndexOf("/");
            if (index == -1) {
                destPath = media_nm;
            } else if (index < media_nm.length() - 1) {
                destPath = media_nm.substring(index + 1).replace(".", "_");
            } else {
                destPath = media_nm;
            }
            File destDir = CacheDirectories.getBookFile(bookId, destPath);
            // The five text files are read into memory before renameAndDelete is applied to the
            // extraction directory and the zip. Their contents therefore survive the cleanup.
            String unzipPath = ZipUtils.unzipFile(zipFile, destDir);
            //读取zip中文件，保存到数据库
            String[] keys = readBookFiles(unzipPath);

            //重命名并删除文件
            CacheDirectories.renameAndDelete(destDir);
            CacheDirectories.renameAndDelete(zipFile);

            saveAllSettings(bookConfig, book, keys);
        } catch (Exception e) {
            ErrorLogger.log(e);
            runInBackground(book);
        }
    }

    //将zip包中读取的内容保存到数据库中
    private static void saveAllSettings(BookConfig bookConfig, Book2 book, String[] keys) {
        // Runs from the download callback, so it obtains its own accessors and releases both in
        // finally, even when saving fails.
        ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
        // keys is indexed in the order readBookFiles reads the files: link settings, page BGM,
        // menu, links, media. A failure in any step skips the remaining ones and ends with
        // onLoadFinished instead of finishLoad.
        try {
            //冲掉该书之前保存的linkSettings
            saveLinkStyles(viewerAccessor, keys[0], book);
            //冲掉该书之前保存的bgms
            saveBgms(viewerAccessor, keys[1], book);
            //冲掉该书之前保存的menuList
            saveMenuList(viewerAccessor, keys[2], book);
            //冲掉该书之前保存的links
            saveQuestions(viewerAccessor, keys[3], book);
            //冲掉该书之前保存的mediaList
            saveMedia(viewerAccessor, keys[4], book);

            //完成保存
            finishLoad(bookshelfAccessor, viewerAccessor, book, bookConfig.updateTime);
        } catch (Exception e) {
            onLoadFinished(bookshelfAccessor, viewerAccessor, book.id, book.price);
            ErrorLogger.log(e);
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }

    /**
     * Package-level way to end a load on failure; it only schedules onLoadFinished on the
     * background executor.
     */
    static void fallbackLoad(Book2 book) {
        runInBackground(book);
    }

    /**
     * Requests the updated media book only when canLoad reports the book in the sync cache. The
     * result goes to a TaskResultCallback for this book.
     */
    public static void fetchBookPages(Book2 book, long updateTime) {
        //判断及更新
        if (canLoad(book)) {
            ApiClient.loadUpdatedMediaBook(book.id, book.companyId, book.companyIdentifier, book.identifier, updateTime, new TaskResultCallback(book));
        }
    }

    /**
     * 开始下载
     */
    private static void startDownload(Book2 book, BookConfig newBookConfig, String mediaFileName) {
        // When canLoad is false, no download starts and no finish method is called.
        if (canLoad(book)) {
            downloadBookZip(newBookConfig, book.id, mediaFileName, book);
        }
    }

    /**
     * Subscribes to ApiClient.fetchViewerFont, whose result pair holds a base URL and a parameter
     * map. It builds the full request URL from them and passes it to consumer. Request errors, and
     * exceptions from building the URL or from consumer itself, all reach the throwable consumer.
     * The subscription handle is discarded, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private static void fetchParsedPage(Consumer<String> consumer, Consumer<Throwable> throwable) throws UnsupportedEncodingException, JSONException {
        ApiClient.fetchViewerFont().subscribe(res -> {
            try {
                String baseUrl = (String) res.first;
                Map<String, String> map = (Map<String, String>) res.second;
                String url = ApiResponseParser.buildRequestUrl(baseUrl, map);
                consumer.accept(url);
            } catch (Exception e) {
                throwable.accept(e);
            }
        }, throwable);
    }

    /**
     * Converts one page's link array into BookLink rows and appends them to the caller's three
     * lists, so links from all pages accumulate in shared lists. A null array adds nothing.
     */
    private static void parseLinks(JSONArray jsonArray, ArrayList<BookLink> bookLinkList, ArrayList<QuestionSet> questionList, ArrayList<AnswerRecord> answerList) throws JSONException {
        if (jsonArray != null) {
            int size = jsonArray.length();
            //link_show_type ---7---试题
            //使用question中的link_show_value
            for (int i = 0; i < size; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                int link_show_type = obj.optInt("link_show_type");
                int link_id = obj.optInt("link_id");
                int link_book_id = obj.optInt("link_book_id");
                int link_page = obj.optInt("link_page");
                int link_position_x = obj.optInt("link_position_x");
                int link_position_y = obj.optInt("link_position_y");
                int link_position_w = obj.optInt("link_position_w");
                int link_position_h = obj.optInt("link_position_h");
                int link_image_show_icon = obj.optInt("link_image_show_icon");
                String link_show_value = obj.optString("link_show_value");
                int link_event_type = obj.optInt("link_event_type");
                String link_text_color = obj.optString("link_font_color");
                int link_text_size = obj.optInt("link_font_size");
                int link_order = obj.optInt("link_order");


                //多段音频处理
                JSONArray audios = obj.optJSONArray("link_event_audio_value");
                // Audio ranges come from link_event_audio_value when that is a non-empty array,
                // else from link_event_value if that is an array. Only when neither is a non-empty
                // array is link_event_value kept as a plain string.
                if (audios == null || audios.length() <= 0) {
                    audios = obj.optJSONArray("link_event_value");
                }

                String link_event_value;
                if (audios != null && audios.length() > 0) {
                    link_event_value = createMediaRangeStr(audios);
                } else {
                    link_event_value = obj.optString("link_event_value");
                }

                // Links with show type 7 become questions. The event type is set to 11, and both
                // the show value and the event value become the link id as text, so link_id 42
                // gives "42". The link id also serves as the question id for the question and its
                // answers.
                if (link_show_type == 7) {
                    link_event_type = 11;
                    link_show_value = String.valueOf(link_id);

                    int questionId = obj.optInt("link_id");
                    int questionType = obj.optInt("link_question_type");
                    JSONArray questionAnswerJA = obj.optJSONArray("link_question_answer");
                    if (questionAnswerJA != null) {
                        int qs = questionAnswerJA.length();
                        for (int j = 0; j < qs; j++) {
                            JSONObject qaObj = questionAnswerJA.optJSONObject(j);
                            String answerText = qaObj.optString("question_answer_text");
                            // Answers whose text is blank after trimming are dropped.
                            // correct_answer counts as correct only when it equals 1.
                            if (!TextUtils.isEmpty(answerText.trim())) {
                                boolean isCorrectAnswer = qaObj.optInt("correct_answer") == 1;
                                int answer_order = qaObj.optInt("answer_order");
                                AnswerRecord answer = new AnswerRecord(questionId, link_book_id, answerText, isCorrectAnswer, answer_order);
                                answerList.add(answer);
                            }
                        }
                    }

                    QuestionSet question = new QuestionSet(questionId, link_book_id, questionType, null, null);
                    questionList.add(question);
                    link_event_value = link_show_value;
                }

                // Text color and size are each passed twice, so both pairs of constructor
                // arguments get the same values.
                BookLink link = new BookLink(link_id, link_book_id, link_page, link_position_x, link_position_y, link_position_w, link_position_h,
                        link_image_show_icon, link_show_type, link_event_type, link_show_value, link_event_value, link_text_color, link_text_size, link_text_color, link_text_size, link_order);

                //保存 link 到 list里
                bookLinkList.add(link);
            }
        }
    }

    /**
     * Returns the five file contents in a fixed order that saveAllSettings indexes by position.
     * menu.txt and media.txt are read with isAssets true; the others are read as plain paths. An
     * IOException from any read aborts the whole parse in unzipAndParse.
     */
    private static String[] readBookFiles(String unzipPath) throws IOException {
        String[] keys = {"linkSetting.txt", "pageBgm.txt", "menu.txt", "link.txt", "media.txt"};
        String result[] = new String[keys.length];
        result[0] = readTxtFile(unzipPath + File.separator + keys[0], false);
        result[1] = readTxtFile(unzipPath + File.separator + keys[1], false);
        result[2] = readTxtFile(unzipPath + File.separator + keys[2], true);
        result[3] = readTxtFile(unzipPath + File.separator + keys[3], false);
        result[4] = readTxtFile(unzipPath + File.separator + keys[4], true);
        return result;
    }

    //完成加载
    static void onLoadFinished(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, int bookId, double bookPrice) {
        // Hides the loading indicator for this book before the refresh. The price is truncated to
        // int for refreshBookPage, so 9.9 becomes 9.
        LoadingHelper.hide(bookId);
        //通知图书加载完成
        BookSyncManager.getInstance().refreshBookPage(bookshelfAccessor, viewerAccessor, bookId, (int) bookPrice);
    }

    /**
     * 保存page_bgm ,并清除原有的BGM
     */
    private static void saveBgms(ViewerAccessor viewerAccessor, String bgmResponse, Book2 mBook) throws JSONException {
        //删除当前书籍的 BgmList
        BookDao.getInstance().deleteBookBgm(viewerAccessor, mBook.id);

        // Existing BGM rows were already deleted, so empty input clears them. Null entries are
        // skipped, and the rest are stored in one saveBgmList call.
        if (!TextUtils.isEmpty(bgmResponse)) {
            JSONArray jsonArray = new JSONArray(bgmResponse);

            ArrayList<BookBgm> list = new ArrayList<>();

            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    int bgmId = jsonObject.optInt("bgm_id");
                    int bookId = jsonObject.optInt("bgm_book_id");
                    int bookPage = jsonObject.optInt("bgm_media_id");
                    String bgmFrom = jsonObject.optString("bgm_start");
                    String bgmTo = jsonObject.optString("bgm_end");
                    int bgmPage = jsonObject.optInt("bgm_book_page");

                    BookBgm bgm = new BookBgm(bgmId, bookId, bookPage, bgmFrom, bgmTo, bgmPage);
                    list.add(bgm);
                }
            }

            BookDao.getInstance().saveBgmList(viewerAccessor, list);
        }
    }

    /**
     * 获取书籍信息
     */
    public static void fetchBookList(Book2 book) {
        //判断及更新
        if (canLoad(book)) {
            //获取书籍列表
            ApiClient.loadBookInfoById(book.id, book.companyIdentifier, book.identifier, new DownloadCallback(book));
        }
    }

    //保存questionList ,并清除原有的questionList
    private static void saveQuestions(ViewerAccessor viewerAccessor, String questionResponse, Book2 mBook) throws JSONException {
        // Unlike the other savers, nothing is deleted when the input is empty, so existing links,
        // questions and answers stay. The JSON object is keyed by page. Each page's array feeds
        // parseLinks, and all pages are collected before any database write.
        if (!TextUtils.isEmpty(questionResponse)) {
            ArrayList<BookLink> bookLinkList = new ArrayList<>();
            ArrayList<QuestionSet> questionList = new ArrayList<>();
            ArrayList<AnswerRecord> answerList = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(questionResponse);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String pageIndex = (String) iterator.next();
                JSONArray pageLinks = jsonObject.optJSONArray(pageIndex);
                if (pageLinks != null) {
                    parseLinks(pageLinks, bookLinkList, questionList, answerList);
                }
            }

            //删除当前书籍的 bookLinkList
            BookDao.getInstance().deleteBookLinks(viewerAccessor, mBook.id);
            BookDao.getInstance().saveBookLinks(viewerAccessor, bookLinkList);
            // Each table is cleared for this book just before its replacement list is saved.
            QuestionDao.getInstance().deleteByBook(viewerAccessor, mBook.id);
            QuestionDao.getInstance().saveQuestions(viewerAccessor, questionList);
            AnswerDao.getInstance().deleteByBook(viewerAccessor, mBook.id);
            AnswerDao.getInstance().saveAnswers(viewerAccessor, answerList);
            // Runs last, after questions and answers are stored, using the same in-memory lists.
            MemberAnswerDao.getInstance().saveAnswerOrders(viewerAccessor, mBook.id, questionList, answerList);
        }
    }

    /**
     * Replaces the book's link display settings: existing rows are deleted, then one ItemHolder is
     * saved for each non-null entry of the array. Empty input leaves none.
     */
    private static void saveLinkStyles(ViewerAccessor viewerAccessor, String linkSettingResponse, Book2 mBook) throws JSONException {
        //删除当前书籍的 LinkSettingTable
        BookDao.getInstance().deleteBookLinkSettings(viewerAccessor, mBook.id);

        if (!TextUtils.isEmpty(linkSettingResponse)) {
            JSONArray jsonArray = new JSONArray(linkSettingResponse);
            ArrayList<ItemHolder> list = new ArrayList<>();
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    int link_book_id = json.optInt("link_book_id");
                    int link_type = json.optInt("link_type");
                    int link_display = json.optInt("link_display");
                    int link_blink = json.optInt("link_blink");
                    String link_border_color = json.optString("link_border_color");
                    String link_fill_color = json.optString("link_fill_color");
                    int link_border_opacity = json.optInt("link_border_opacity");
                    int link_fill_opacity = json.optInt("link_fill_opacity");

                    ItemHolder ls = new ItemHolder(link_book_id, link_type, link_display, link_border_color, link_fill_color, link_border_opacity, link_fill_opacity, link_blink);
                    list.add(ls);
                }
            }

            BookDao.getInstance().saveBookLinkSettings(viewerAccessor, list);
        }
    }

    /**
     * 在后台线程进行更新
     */
    private static void runInBackground(Book2 book) {
        // Runs onLoadFinished on the application's executor with newly obtained accessors and
        // releases both afterwards. Exceptions are only printed. This lets failure paths inside
        // network callbacks end the load off the calling thread.
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                onLoadFinished(bookshelfAccessor, viewerAccessor, book.id, book.price);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * 保存media
     */
    private static void saveMedia(ViewerAccessor viewerAccessor, String mediaResponse, Book2 mBook) throws JSONException {
        //删除当前书籍的 mediaList
        BookDao.getInstance().deleteMediaList(viewerAccessor, mBook.id);
        // Media paths are made relative to the bookFolder in the config saved earlier. Without a
        // config the prefix is empty, so media_file a.mp3 becomes /a.mp3. Subtitle paths are
        // prefixed only when present, and each row starts with isDownload 0.
        if (!TextUtils.isEmpty(mediaResponse)) {
            JSONArray jsonArray = new JSONArray(mediaResponse);
            ArrayList<BookMedia> list = new ArrayList<>();
            BookConfig bookConfig = BookDao.getInstance().queryBookInfo(viewerAccessor, mBook.id);
            String bookFolder = "";
            if (bookConfig != null) {
                bookFolder = bookConfig.bookFolder;
            }

            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    int media_book_id = jsonObject.optInt("media_book_id");
                    int media_id = jsonObject.optInt("media_id");
                    int media_type = jsonObject.optInt("media_type");
                    long media_size = jsonObject.optLong("media_size");

                    String media_name = jsonObject.optString("media_file");
                    media_name = bookFolder + "/" + media_name;

                    String media_sub_name = jsonObject.optString("media_subtitle_file");
                    if (!TextUtils.isEmpty(media_sub_name)) {
                        media_sub_name = bookFolder + "/" + media_sub_name;
                    } else {
                        media_sub_name = "";
                    }
                    int isDownload = 0;

                    BookMedia bookMedia = new BookMedia(media_id, media_type, media_name, media_size, media_book_id, media_sub_name, isDownload);
                    list.add(bookMedia);
                }
            }

            BookDao.getInstance().saveMediaList(viewerAccessor, list);
        }
    }

    //判断
    private static boolean canLoad(Book2 book) {
        // Gate for fetchBookPages, fetchBookList and startDownload: true only when BookSyncManager
        // reports the book in its cache.
        return BookSyncManager.getInstance().isBookInCache(book);
    }



    /**
     * Requests the updated media book without the canLoad check and passes this loader and the
     * book to a CacheResultCallback.
     */
    public void loadBookWithInfo(Book2 book, long updateTime) {
        ApiClient.loadUpdatedMediaBook(book.id, book.companyId, book.companyIdentifier, book.identifier, updateTime, new CacheResultCallback(this, book));
    }
}
