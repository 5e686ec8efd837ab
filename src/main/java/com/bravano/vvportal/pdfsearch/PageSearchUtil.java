/*
 * Stores searchable text for each page of a book and later uses it to draw search highlights.
 * processPageJson parses one page's extracted-text JSON and writes a compact JSON file holding the
 * page box under "m", the name under "n" and a position-to-rectangle map under "r". It also
 * inserts the joined page text and its run offsets into the book's t_content table. findHighlights
 * runs a case-insensitive regex over each page's text and turns matches into PageText entries
 * whose offsets are widened to whole runs. showHighlightedPage later reads the compact JSON back,
 * maps the matched positions to rectangles and draws them onto a transparent bitmap off the main
 * thread, caching the rectangles per page in MenuCache.
 */
package com.bravano.vvportal.pdfsearch;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Pair;
import android.widget.ImageView;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.database.session.CipherAccessor;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.pdfsearch.db.ContentDbManager;
import com.bravano.vvportal.pdfsearch.model.PageText;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.IoUtil;
import com.bravano.vvportal.util2.PhoneValidator;
import com.bravano.vvportal.util2.StringUtil;
import com.bravano.vvportal.pagerender.MenuCache;
import com.bravano.vvportal.pdf.PdfPageRenderer;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.viewer.state.ViewerState;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields; every method gets its state through its arguments, MenuCache, or the databases
 * and cache files it opens.
 */
public class PageSearchUtil {

    /**
     * Returns 0 once the page passes isValid and the file write and database insert have run.
     * Returns -1 when isValid rejects the page or when parsing or writing throws. savePageToDb
     * catches its own failures, so a failed insert still gives 0. index becomes the page name
     * stored in both outputs.
     */
    public static int processPageJson(String jsonStr, File fileJson, File fileBook, int index, int bId, String pwd) {
        int res = -1;
        ChapterGroup lessonGroup;

        JsonWriter jsonWriter = null;
        JsonReader r = null;

        try {
            r = new JsonReader(new BufferedReader(new StringReader(jsonStr)));
            lessonGroup = readPage(r, index);

            if (lessonGroup.isValid()) {
                jsonWriter = new JsonWriter(new BufferedWriter(new FileWriter(fileJson)));

                writePageJson(jsonWriter, lessonGroup);
                savePageToDb(fileBook, lessonGroup, bId, pwd);

                res = 0;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            IoUtil.closeQuietly(r);
            IoUtil.closeQuietly(jsonWriter);
        }

        return res;
    }

    /**
     * Expects the reader to be positioned at the page's top-level object. MediaBox is kept as a
     * raw string, Content is read only when present and not null, and any other key is skipped, so
     * unknown fields never break parsing.
     */
    private static ChapterGroup readPage(JsonReader r, int index) throws IOException {
        ChapterGroup lessonGroup;
        r.beginObject();
        lessonGroup = new ChapterGroup();
        lessonGroup.name = String.valueOf(index);

        while (r.hasNext()) {
            String name = r.nextName();
            if (name.equals("MediaBox")) {
                lessonGroup.path = r.nextString();
            } else if (name.equals("Content") && r.peek() != JsonToken.NULL) {
                readPageContent(r, lessonGroup);
            } else {
                r.skipValue();
            }
        }
        r.endObject();
        return lessonGroup;
    }

    /**
     * Content is an array of objects. Each "t" adds one normalized text run to tags in order, and
     * each "c" array adds rectangle labels. The lists are replaced here, so a second Content key
     * would drop the first one's entries.
     */
    private static void readPageContent(JsonReader r, ChapterGroup lessonGroup) throws IOException {
        r.beginArray();
        lessonGroup.tags = new LinkedList<>();
        lessonGroup.labels = new LinkedList<>();

        while (r.hasNext()) {
            r.beginObject();
            while (r.hasNext()) {
                String nameCt = r.nextName();
                if (nameCt.equals("t")) {
                    String tag = StringUtil.normalizeText(r.nextString());
                    lessonGroup.tags.add(tag);
                } else if (nameCt.equals("c") && r.peek() != JsonToken.NULL) {
                    readRowMap(r, lessonGroup);
                } else {
                    r.skipValue();
                }
            }
            r.endObject();
        }
        r.endArray();
    }

    /**
     * Each object in "c" gives an "s" value and an "r" value. The pair is kept only when both are
     * non-empty, and a key repeated inside one object keeps its last value.
     */
    private static void readRowMap(JsonReader r, ChapterGroup lessonGroup) throws IOException {
        r.beginArray();
        while (r.hasNext()) {
            r.beginObject();
            String rowMap = "";
            String rowMapLabel = "";
            while (r.hasNext()) {
                String nameCl = r.nextName();
                switch (nameCl) {
                    case "s":
                        rowMapLabel = r.nextString();
                        break;
                    case "r":
                        rowMap = r.nextString();
                        break;
                    default:
                        r.skipValue();
                        break;
                }
            }
            r.endObject();
            if (!TextUtils.isEmpty(rowMap) && !TextUtils.isEmpty(rowMapLabel)) {
                lessonGroup.labels.add(new ChapterGroup.ChapterLabel(rowMapLabel, rowMap));
            }
        }
        r.endArray();
    }

    /**
     * Writes the compact form that loadPageText reads back: "m" holds path, "n" the page name and
     * "r" an object of label pairs. These key names must stay in step with loadPageText's switch.
     */
    private static void writePageJson(JsonWriter w, ChapterGroup lessonGroup) throws IOException {
        w.beginObject();
        w.name("m").value(lessonGroup.path);
        w.name("n").value(lessonGroup.name);
        w.name("r");
        w.beginObject();
        for (ChapterGroup.ChapterLabel label : lessonGroup.labels) {
            w.name(label.title).value(label.subtitle);
        }
        w.endObject();
        w.endObject();
        w.flush();
    }

    /**
     * Joins the text runs into one content string and records where each run starts and how long
     * it is, so search offsets into content can be mapped back to runs. Example: runs "ab" and
     * "cde" give content "abcde" and rowRange [{"p":0,"l":"2"},{"p":2,"l":"3"}].
     */
    private static void savePageToDb(File fileBook, ChapterGroup currentChapter, int bId, String pwdEncrypt) {
        ContentDbManager contentDbManager = new ContentDbManager(fileBook.getAbsolutePath());

        CipherAccessor dbBook = contentDbManager.openDatabase(DemoTool.getSearchData(bId, pwdEncrypt));
        JsonWriter contentWriter = null;
        try {
            ContentValues values = new ContentValues();
            StringBuilder sb = new StringBuilder();
            int contentRowIndex = 0;
            StringWriter sw = new StringWriter();
            contentWriter = new JsonWriter(new BufferedWriter(sw));
            contentWriter.beginArray();
            for (String tag : currentChapter.tags) {
                int tagLen = tag.length();
                sb.append(tag);
                contentWriter.beginObject();
                contentWriter.name("p").value(contentRowIndex);
                // The length is written as a string while the offset is written as a number;
                // parseRowRanges reads both with nextString, which accepts either.
                contentWriter.name("l").value(String.valueOf(tagLen));
                contentWriter.endObject();
                // Offsets add up, so each run's offset equals the total length of the runs before
                // it.
                contentRowIndex += tagLen;
            }
            contentWriter.endArray();
            contentWriter.flush();
            contentWriter.close();
            String pageContent = sb.toString();
            String rowRange = sw.toString();

            values.put("pageno", currentChapter.name);
            values.put("content", pageContent);
            values.put("rowRange", rowRange);
            dbBook.insert("t_content", null, values);

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            // Failures above are only logged. The database is released before the JSON writer is
            // closed; that writer wraps an in-memory StringWriter, so the order does not affect
            // the database.
            contentDbManager.release();
            IoUtil.closeQuietly(contentWriter);
        }
    }

    /**
     * Searches each page's title text with wordHilight compiled as a regular expression.
     * Characters such as '.' or '(' keep their regex meaning, and an invalid pattern throws
     * PatternSyntaxException. Results come in page order and, within a page, in match order, with
     * one PageText per covered run range.
     */
    public static List<PageText> findHighlights(List<ChapterInfo> pageData, String wordHilight, int color) {
        List<PageText> result = new ArrayList<>();
        for (ChapterInfo currentPageData : pageData) {
            if (!TextUtils.isEmpty(currentPageData.title)) {
                Pattern pt = Pattern.compile(wordHilight, Pattern.CASE_INSENSITIVE);
                Matcher mt = pt.matcher(currentPageData.title);
                // lastStart and lastEnd hold the run range of the previous result on this page.
                // Both zero means no result yet, and they reset for each page.
                int lastStart = 0;
                int lastEnd = 0;
                while (mt.find()) {
                    int start = mt.start();
                    int end = mt.end();
                    // a match overlapping the previous segment replaces it with a merged one
                    if (lastStart != 0 || lastEnd != 0) {
                        // A match ending inside or just after the previous range is already
                        // covered, because highlightMatches highlights every match inside its run
                        // range.
                        if (end <= lastEnd + 1) {
                            continue;
                        } else if (start >= lastStart && start <= lastEnd && end > lastEnd + 1) {
                            result.remove(result.size() - 1);
                            start = lastStart;
                        }
                    }

                    Pair<PageText, Pair<String, int[]>> res1 = highlightMatches(wordHilight, color, currentPageData, start, end);
                    Pair<String, int[]> rangePair = res1.second;
                    PageText pageText = res1.first;
                    // A match whose start lies in no run gives a null range, so it is dropped
                    // without moving lastStart and lastEnd.
                    if (pageText != null && rangePair != null && rangePair.second != null && rangePair.second.length > 1) {
                        result.add(pageText);
                        lastStart = rangePair.second[0];
                        lastEnd = rangePair.second[1];
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds one PageText for the run range around a match. The pattern runs again over that
     * substring, so every match in it gets a colored span, not just the one that led here. Each
     * also gets a rowRanges entry with offsets relative to the substring start and an exclusive
     * end.
     */
    private static Pair<PageText, Pair<String, int[]>> highlightMatches(String wordHilight, int color, ChapterInfo currentPageData, int start, int end) {
        Pair<String, int[]> rangePair = findTextSegment(start, end, currentPageData);
        PageText pageText = null;
        if (rangePair != null && !TextUtils.isEmpty(rangePair.first)) {
            pageText = new PageText();
            pageText.startOffset = rangePair.second[0];
            pageText.endOffset = rangePair.second[1];
            SpannableStringBuilder ssb = new SpannableStringBuilder(rangePair.first);

            Pattern pt = Pattern.compile(wordHilight, Pattern.CASE_INSENSITIVE);
            Matcher mt = pt.matcher(rangePair.first);
            while (mt.find()) {
                int start1 = mt.start();
                int end1 = mt.end();
                ssb.setSpan(new ForegroundColorSpan(color), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pageText.rowRanges.add(new Pair<>(start1, end1));
            }
            pageText.pageNo = currentPageData.index;
            pageText.text = ssb;
        }
        // The range is returned even when pageText is null; pageText is null whenever no run holds
        // start.
        return new Pair<>(pageText, rangePair);
    }

    /**
     * Finds the range holding the match start and, when the match runs past that range, extends to
     * the later range that holds the match end. Bounds are inclusive, hence the substring up to
     * rangeEnd + 1. Example: ranges 0..4 and 5..9 with match 3..7; the match overruns 4,
     * findRangeEnd returns 9, and the result is the text 0..9 with range {0, 9}.
     */
    private static Pair<String, int[]> findTextSegment(int start, int end, ChapterInfo currentPageData) {
        int len = currentPageData.ranges.size();
        for (int ix = 0; ix < len; ix++) {
            ChapterInfo.PageRange pageRange = currentPageData.ranges.get(ix);
            if (start >= pageRange.start && start <= pageRange.end) {
                int rangeEnd = pageRange.end;
                // end is exclusive, so a match ending at rangeEnd + 1 still fits in this range.
                if (end > rangeEnd + 1) {
                    rangeEnd = findRangeEnd(ix + 1, len, currentPageData.ranges, end);
                }

                String substring = currentPageData.title.substring(pageRange.start, rangeEnd + 1);
                int[] range = new int[]{pageRange.start, rangeEnd};
                return new Pair<>(substring, range);
            }
        }
        return null;
    }

    /**
     * Scans ranges from ix onward for the first one whose end plus one reaches the exclusive match
     * end, and returns 0 when none does.
     */
    private static int findRangeEnd(int ix, int len, List<ChapterInfo.PageRange> ranges, int end) {
        for (; ix < len; ix++) {
            ChapterInfo.PageRange pageRange1 = ranges.get(ix);
            if (end <= pageRange1.end + 1) {
                return pageRange1.end;
            }
        }
        return 0;
    }

    /**
     * Rebuilds the cached data of every page from 0 to pageCount - 1 through
     * PdfPageRenderer.cachePage. The shelf and viewer databases are opened once for the whole
     * loop, and both managers are released afterwards even on failure. Any exception stops the
     * loop and is only printed.
     */
    public static void regeneratePages(int bId, int pageCount) {
        BookshelfAccessor dbShelf = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor dbVvp = ViewerDbManager.getInstance().getAccessor();
        try {
            PdfPageRenderer renderer = new PdfPageRenderer();
            BookConfig bc = BookDao.getInstance().queryBookInfo(dbVvp, bId);
            for (int i = 0; i < pageCount; i++) {
                String p = CacheDirectories.getMergeFile(bId, i, bc.mergeName).getAbsolutePath();
                String fileBook = CacheDirectories.getHashedBookFile(bId, bc.bookHash).getAbsolutePath();
                renderer.cachePage(dbShelf, dbVvp, BookItemFactory.getInstance().getBook(dbShelf, dbVvp, bId), bId, i, p, fileBook, bc.bookHash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }

    /**
     * Does its work on an io thread and delivers the result to subscriber on the main thread;
     * errors go to ErrorLogger. A page's rectangles are computed once and stored in MenuCache, so
     * later calls for that page skip the JSON and highlight lookup.
     */
    @SuppressLint("CheckResult")
    public static void showHighlightedPage(ImageView pageView, int pageNo, boolean canTwoPage, MenuCache menuCache, ViewerState state, Consumer<Bitmap> subscriber) {
        Single.create((SingleOnSubscribe<Bitmap>) emitter -> {
            Bitmap bitmap = null;
            Pair<RectF, HashMap<Integer, RectF>> pair = menuCache.getRect(pageNo);
            if (pair == null) {
                Pair<List<PageText>, Map<Integer, ChapterInfo>> pageData = menuCache.getPageData();
                // When the view, the page data or the chapter is missing, the lambda returns
                // without emitting, so subscriber is not called.
                if (pageView == null || pageData == null || pageData.second == null) {
                    return;
                }
                ChapterInfo chapter = pageData.second.get(pageNo);
                if (chapter == null) {
                    return;
                }
                // The page box and rectangle labels are loaded only when absent. A missing JSON
                // file makes every page of the book be regenerated before reading.
                if (chapter.source == null || chapter.attributes == null) {
                    File fileJson = CacheDirectories.getSearchJsonFile(state.bookId, pageNo);
                    if (!fileJson.exists()) {
                        regeneratePages(state.bookId, state.pageCount);
                    }
                    loadPageText(fileJson, chapter);
                }
                // source holds the page's MediaBox string, parsed here as the page rectangle.
                RectF pageRect = parseRect(chapter.source);
                HashMap<Integer, RectF> rectF = buildRectMap(chapter, pageData.first);
                pair = new Pair<>(pageRect, rectF);
                menuCache.putRect(pair, pageNo);
            }
            if (pair.first != null && pair.second != null && !pair.second.isEmpty()) {
                BitmapDrawable drawable = (BitmapDrawable) pageView.getDrawable();
                if (drawable == null || drawable.getBitmap() == null) {
                    // In two-page mode the bitmap covers half the view width. Example: right 1600
                    // with canTwoPage gives a bitmap 800 wide and bottom high.
                    int w = (int) (canTwoPage ? state.right / 2.0F : state.right);
                    int h = (int) state.bottom;
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                } else {
                    bitmap = drawable.getBitmap();
                }
                // The reused or new bitmap is cleared to fully transparent, so earlier highlights
                // do not remain under the current ones.
                bitmap.eraseColor(Color.argb(0, 0, 0, 0));
                BookOpener.getInstance().drawHighlights(bitmap, pair.first, pair.second, null);
            }
            emitter.onSuccess(bitmap);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber, ErrorLogger::log);
    }

    /**
     * Reads back what writePageJson wrote: "m" goes into source and each "r" entry goes into
     * attributes, which is created on the first entry; "n" is skipped. A read failure is logged
     * and keeps whatever was read before it.
     */
    private static void loadPageText(File fileJson, ChapterInfo chapter) {
        JsonReader r = null;
        try {
            r = new JsonReader(new BufferedReader(new FileReader(fileJson)));
            r.beginObject();
            while (r.hasNext()) {
                String nameC = r.nextName();
                switch (nameC) {
                    case "m":
                        //pdfpage
                        chapter.source = r.nextString();
                        break;
                    case "r":
                        //rowMap-r
                        r.beginObject();
                        while (r.hasNext()) {
                            String text = r.nextName();
                            String chapterText = r.nextString();
                            if (chapter.attributes == null) {
                                chapter.attributes = new HashMap<>();
                            }
                            chapter.attributes.put(text, chapterText);
                        }
                        r.endObject();
                        break;
                    default:
                        r.skipValue();
                }
            }
            r.endObject();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            IoUtil.closeQuietly(r);
        }
    }

    /**
     * Collects the character positions of every highlight span on this chapter's page, then keeps
     * the attribute rectangles whose integer key equals one of those positions. Positions are
     * startOffset + i + 1, so content offset 0 pairs with key 1. Example: startOffset 10 and
     * rowRange (2, 4) give positions 13 and 14.
     */
    private static HashMap<Integer, RectF> buildRectMap(ChapterInfo chapter, List<PageText> highlights) {
        HashMap<Integer, RectF> matchCid = new HashMap<>();
        ArrayList<Integer> matches = new ArrayList<>();
        for (PageText page : highlights) {
            if (page.pageNo == chapter.index) {
                for (Pair<Integer, Integer> rowRange : page.rowRanges) {
                    for (int i = rowRange.first; i < rowRange.second; i++) {
                        matches.add(page.startOffset + i + 1);
                    }
                }
            }
        }

        int matchSize = matches.size();
        int matchedCount = 0;

        for (Map.Entry<String, String> attr : chapter.attributes.entrySet()) {
            String k = attr.getKey();
            String v = attr.getValue();

            // Keys that PhoneValidator.isValidPhone rejects become 0, and 0 is never stored, so
            // such entries are ignored.
            int p = PhoneValidator.isValidPhone(k) ? Integer.parseInt(k) : 0;
            if (matches.contains(p)) {
                RectF rectF = parseRect(v);
                if (p != 0) {
                    matchCid.put(p, rectF);
                    matchedCount++;
                }
            }
            // Stops early once as many rectangles have been found as positions were collected.
            if (matchSize == matchedCount) {
                break;
            }
        }
        return matchCid;
    }

    /**
     * Parses the rowRange JSON written by savePageToDb into PageRange objects in array order,
     * skipping entries that lack "p" or "l". An IOException is logged and the ranges read so far
     * are returned. A non-numeric value throws NumberFormatException out of this method.
     */
    public static List<ChapterInfo.PageRange> parseRowRanges(String jsonStr) {
        ArrayList<ChapterInfo.PageRange> result = new ArrayList<>();

        JsonReader rowRangeReader = null;
        try {
            rowRangeReader = new JsonReader(new BufferedReader(new StringReader(jsonStr)));

            rowRangeReader.beginArray();
            while (rowRangeReader.hasNext()) {
                rowRangeReader.beginObject();
                int p = -1;
                int len = -1;
                while (rowRangeReader.hasNext()) {
                    switch (rowRangeReader.nextName()) {
                        case "p":
                            p = Integer.parseInt(rowRangeReader.nextString());
                            break;
                        case "l":
                            len = Integer.parseInt(rowRangeReader.nextString());
                            break;
                        default:
                            rowRangeReader.skipValue();
                            break;
                    }
                }
                if (p != -1 && len != -1) {
                    result.add(new ChapterInfo.PageRange(p, len));
                }
                rowRangeReader.endObject();
            }
            rowRangeReader.endArray();
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            IoUtil.closeQuietly(rowRangeReader);
        }
        return result;
    }

    /**
     * Reads "left,top,right,bottom"; each part that PhoneValidator.isValidPhone rejects becomes 0.
     * A string with fewer than four parts throws ArrayIndexOutOfBoundsException.
     */
    private static RectF parseRect(String value) {
        RectF rectF = new RectF();
        String[] values = value.split(",");
        rectF.left = PhoneValidator.isValidPhone(values[0]) ? Integer.parseInt(values[0]) : 0;
        rectF.top = PhoneValidator.isValidPhone(values[1]) ? Integer.parseInt(values[1]) : 0;
        rectF.right = PhoneValidator.isValidPhone(values[2]) ? Integer.parseInt(values[2]) : 0;
        rectF.bottom = PhoneValidator.isValidPhone(values[3]) ? Integer.parseInt(values[3]) : 0;
        return rectF;
    }

    /**
     * Puts the current page and the pages after it first in ascending order, followed by the
     * earlier pages, also ascending. Example: current 5 and indexes 2, 7, 5, 1 sort to 5, 7, 1, 2.
     */
    public static void sortPagesByIndex(List<ChapterInfo> pageData, int currentPageNo) {
        Collections.sort(pageData, (o1, o2) -> {
            if (o1.index >= currentPageNo && o2.index >= currentPageNo) {
                return o1.index - o2.index;
            } else if (o1.index >= currentPageNo && o2.index < currentPageNo) {
                return -1;
            } else if (o1.index < currentPageNo && o2.index >= currentPageNo) {
                return 1;
            } else {
                return o1.index - o2.index;
            }
        });
    }

    /**
     * Only registers both files with File.deleteOnExit, so they are removed when the VM ends
     * normally, not at this call; a directory is removed then only if it is empty.
     */
    public static void deleteFilesOnExit(File cache, File search) {
        //delete when exit;
        cache.deleteOnExit();
        search.deleteOnExit();
    }
}
