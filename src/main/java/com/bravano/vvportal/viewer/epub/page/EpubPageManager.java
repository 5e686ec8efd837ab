package com.bravano.vvportal.viewer.epub.page;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.webkit.WebResourceResponse;

import com.bravano.vvportal.epub.web.EpubResourceLoader;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.model.LayoutSettings;
import com.bravano.vvportal.viewer.epub.model.PageState;
import com.bravano.vvportal.viewer.epub.state.EpubState;
import com.stsepub.EpubToc;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chapters of the open EPUB, their page counts and the pages prepared for the pager.
 * Chapters and pages are numbered from 1; a res index is the 1-based index of a prepared page.
 */
public class EpubPageManager {
    private static final Pattern BLOCK_END = Pattern.compile("(?i)</(p|div|h[1-6]|li|tr|blockquote)>|<br\\s*/?>");
    private static final Pattern HIDDEN = Pattern.compile("(?is)<(head|script|style)[^>]*>.*?</\\1>");
    private static final Pattern IMAGE = Pattern.compile("(?i)<(img|image|svg)\\b");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private static EpubPageManager instance;

    private EpubState bookState;
    private EpubResourceLoader resources;
    private int chapterCount;
    private final SparseIntArray chapterPages = new SparseIntArray();
    private int firstChapter, lastChapter;
    private String keyword = "";

    public static synchronized EpubPageManager getInstance() {
        if (instance == null) {
            instance = new EpubPageManager();
        }
        return instance;
    }

    public synchronized void setBookState(EpubState bookState) {
        this.bookState = bookState;
    }

    /**
     * Opens the book file of the state and reads its chapters.
     */
    public synchronized boolean openBook(String filePath) {
        closeBook();
        if (bookState == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        EpubResourceLoader loader = new EpubResourceLoader((int) bookState.pageWidth, (int) bookState.pageHeight);
        if (!loader.openBook(filePath, String.valueOf(bookState.bookId), null, null)) {
            return false;
        }
        resources = loader;
        chapterCount = loader.getSectionNum();
        bookState.chapterCount = chapterCount;
        if (bookState.chapterIndex < 1 || bookState.chapterIndex > chapterCount) {
            bookState.chapterIndex = 1;
            bookState.readPercentage = 0;
        }
        return chapterCount > 0;
    }

    public synchronized boolean isOpen() {
        return resources != null;
    }

    public synchronized int getChapterCount() {
        return chapterCount;
    }

    public synchronized ArrayList<EpubToc> getTocList() {
        ArrayList<EpubToc> list = resources != null ? resources.getTocList() : null;
        return list != null ? list : new ArrayList<EpubToc>();
    }

    public synchronized String getChapterTitle(int chapterIndex) {
        return resources != null ? resources.getChapterTitle(chapterIndex) : "";
    }

    public synchronized String getBaseUrl(int chapterIndex) {
        return resources != null ? resources.getBookFilePath(chapterIndex) : null;
    }

    public synchronized String getChapterHtml(int chapterIndex) {
        String html = resources != null ? resources.getDecryptedHtml(chapterIndex) : "";
        if (TextUtils.isEmpty(keyword) || html.isEmpty()) {
            return html;
        }
        String mark = "<span style=\"background:#ffe066\">" + TextUtils.htmlEncode(keyword) + "</span>";
        return html.replaceAll("(?<=>)([^<]*?)" + Pattern.quote(TextUtils.htmlEncode(keyword)),
                "$1" + Matcher.quoteReplacement(mark));
    }

    public synchronized WebResourceResponse interceptRequest(String url) {
        return resources != null ? resources.interceptRequest(String.valueOf(bookState.bookId), url, 0) : null;
    }

    /**
     * Counts the pages of a chapter for the state's page size and layout, unless known.
     *
     * @return the page count, 0 if there is no such chapter
     */
    public int paginateChapter(int chapterIndex) {
        String html;
        LayoutSettings settings;
        int width, height;
        synchronized (this) {
            if (resources == null || chapterIndex < 1 || chapterIndex > chapterCount) {
                return 0;
            }
            int known = chapterPages.get(chapterIndex);
            if (known > 0) {
                return known;
            }
            html = resources.getDecryptedHtml(chapterIndex);
            settings = bookState.layoutSettings;
            width = getPageWidth();
            height = (int) bookState.pageHeight - 2 * bookState.borderTopBottom;
        }
        int count = countPages(html, settings, width, height);
        synchronized (this) {
            chapterPages.put(chapterIndex, count);
        }
        return count;
    }

    private int getPageWidth() {
        int width = (int) bookState.pageWidth;
        if (bookState.doublePage) {
            width /= 2;
        }
        return width - 2 * bookState.borderLeftRight;
    }

    private static int countPages(String html, LayoutSettings settings, int width, int height) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float fontPx = settings.fontSize * density;
        int charsPerLine = Math.max(1, (int) (width / fontPx));
        int linesPerPage = Math.max(1, (int) (height / (fontPx * settings.lineSpacing)));

        String body = HIDDEN.matcher(html).replaceAll("");
        int lines = 0;
        Matcher images = IMAGE.matcher(body);
        while (images.find()) {
            lines += linesPerPage / 2;
        }
        body = BLOCK_END.matcher(body).replaceAll("\n");
        String text = Html.fromHtml(TAG.matcher(body).replaceAll("")).toString();
        for (String paragraph : text.split("\n")) {
            String line = paragraph.trim();
            if (line.isEmpty()) {
                continue;
            }
            float weight = 0;
            for (int i = 0; i < line.length(); i++) {
                weight += line.charAt(i) < 0x2E80 ? 0.55f : 1f;
            }
            lines += (int) Math.ceil(weight / charsPerLine);
        }
        return Math.max(1, (int) Math.ceil((float) lines / linesPerPage));
    }

    public synchronized boolean isChapterPaged(PageState state) {
        return state != null && chapterPages.get(state.chapterIndex) > 0;
    }

    /**
     * Counts the chapter's pages again, for a changed chapter.
     */
    public void refreshChapter(int chapterIndex) {
        synchronized (this) {
            chapterPages.delete(chapterIndex);
        }
        paginateChapter(chapterIndex);
    }

    /**
     * @param percentage read part of the chapter, 0..1
     */
    public PageState getPageState(int chapterIndex, float percentage) {
        int chapter = Math.max(1, Math.min(chapterIndex, getChapterCount()));
        int count = paginateChapter(chapter);
        if (count <= 0) {
            return new PageState();
        }
        int page = (int) Math.ceil(percentage * count);
        return new PageState(chapter, Math.max(1, Math.min(page, count)), count);
    }

    public PageState getBookmarkPageState(int position) {
        EpubHighlight bookmark;
        synchronized (this) {
            if (bookState == null || position < 0 || position >= bookState.bookmarks.size()) {
                return new PageState();
            }
            bookmark = bookState.bookmarks.get(position);
        }
        PageState state = getPageState(bookmark.chapter, 0);
        if (!state.isEmpty()) {
            int page = (int) (bookmark.position / 100000f * state.pageCount) + 1;
            state.pageIndex = Math.min(page, state.pageCount);
        }
        return state;
    }

    public PageState getPreviousChapter(int chapterIndex) {
        return getPageState(Math.max(1, chapterIndex - 1), 0);
    }

    public PageState getNextChapter(int chapterIndex) {
        return getPageState(Math.min(getChapterCount(), chapterIndex + 1), 0);
    }

    /**
     * Makes the pages of the state's chapter and of {@code range / 2} chapters on each side of it ready for the pager.
     *
     * @return true if the prepared pages changed (pager positions moved)
     */
    public boolean preparePages(PageState state, int range) {
        if (state == null || state.isEmpty() || !isOpen()) {
            return false;
        }
        int half = Math.max(0, range / 2);
        int from = Math.max(1, state.chapterIndex - half);
        int to = Math.min(getChapterCount(), state.chapterIndex + half);
        synchronized (this) {
            if (!bookState.pageCache.isEmpty() && state.chapterIndex >= firstChapter
                    && state.chapterIndex <= lastChapter) {
                from = Math.min(from, firstChapter);
                to = Math.max(to, lastChapter);
                if (from == firstChapter && to == lastChapter) {
                    return false;
                }
            }
        }
        for (int i = from; i <= to; i++) {
            paginateChapter(i);
        }
        synchronized (this) {
            ArrayList<PageState> pages = new ArrayList<>();
            for (int i = from; i <= to; i++) {
                int count = chapterPages.get(i);
                for (int page = 1; page <= count; page++) {
                    pages.add(new PageState(i, page, count));
                }
            }
            firstChapter = from;
            lastChapter = to;
            bookState.pageCache = pages;
        }
        return true;
    }

    /**
     * Counts the pages again for a changed layout and prepares the pages around the state.
     */
    public void reloadPages(ArrayList<PageState> pageCache, LayoutSettings layoutSettings, PageState state,
                            int range) {
        float percentage;
        synchronized (this) {
            percentage = state.pageCount > 0 ? (state.pageIndex - .5f) / state.pageCount : 0;
            bookState.layoutSettings = layoutSettings;
            chapterPages.clear();
            pageCache.clear();
            firstChapter = 0;
            lastChapter = 0;
        }
        preparePages(getPageState(state.chapterIndex, percentage), range);
    }

    public synchronized int getResPageCount() {
        return bookState != null ? bookState.pageCache.size() : 0;
    }

    public synchronized PageState getPageStateByIndex(int resIndex) {
        if (bookState == null || resIndex < 1 || resIndex > bookState.pageCache.size()) {
            return new PageState();
        }
        PageState state = bookState.pageCache.get(resIndex - 1);
        return new PageState(state.chapterIndex, state.pageIndex, state.pageCount);
    }

    /**
     * @return res index of the state's page, 0 if it is not prepared
     */
    public synchronized int getPosition(PageState state) {
        for (int i = 0; bookState != null && i < bookState.pageCache.size(); i++) {
            PageState page = bookState.pageCache.get(i);
            if (page.chapterIndex == state.chapterIndex && page.pageIndex == state.pageIndex) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * @return pages of the whole book counted so far
     */
    public synchronized int getTotalPageCount() {
        int total = 0;
        for (int i = 1; i <= chapterCount; i++) {
            total += chapterPages.get(i);
        }
        return total;
    }

    /**
     * @return 1-based page number of the state in the whole book
     */
    public synchronized int getProgressIndex(PageState state) {
        int index = 0;
        for (int i = 1; i < state.chapterIndex && i <= chapterCount; i++) {
            index += chapterPages.get(i);
        }
        return index + Math.max(1, state.pageIndex);
    }

    /**
     * @param progress 1-based page number in the whole book
     */
    public synchronized PageState getPageStateByProgress(int progress) {
        int rest = progress;
        for (int i = 1; i <= chapterCount; i++) {
            int count = chapterPages.get(i);
            if (rest <= count) {
                return new PageState(i, Math.max(1, rest), count);
            }
            rest -= count;
        }
        return new PageState();
    }

    /**
     * @param position 1-based page number in the whole book
     * @return chapter of that page, or the current chapter
     */
    public int getChapterIndex(int position) {
        PageState state = getPageStateByProgress(position);
        synchronized (this) {
            return state.isEmpty() ? (bookState != null ? bookState.chapterIndex : 1) : state.chapterIndex;
        }
    }

    /**
     * Marks the given text in the pages.
     */
    public synchronized void updateContent(String search) {
        keyword = search == null ? "" : search.trim();
    }

    public synchronized void release() {
        closeBook();
        bookState = null;
        keyword = "";
    }

    private void closeBook() {
        if (resources != null) {
            resources.close();
            resources = null;
        }
        chapterCount = 0;
        chapterPages.clear();
        firstChapter = 0;
        lastChapter = 0;
        if (bookState != null) {
            bookState.pageCache.clear();
        }
    }
}
