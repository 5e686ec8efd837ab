package com.bravano.vvportal.epubx;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.epub.web.EpubResourceLoader;
import com.bravano.vvportal.epubx.activity.model.LayoutStyle;
import com.bravano.vvportal.epubx.activity.model.PageTarget;
import com.bravano.vvportal.epubx.event.ComputeEvent;
import com.bravano.vvportal.storage.record.StatsRecorder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reader engine of EPUB books: chapters come from the book file, screen pages are counted from the length of their
 * text for the view size and text settings, then replaced by the counts the pages measure when they are shown.
 */
public class EpubReaderController implements EpubReaderHost.Controller {
    private static final String PREFS = "epubx_page_counts";

    private final Context context;
    private final EpubReaderHost.Listener listener;

    private EpubResourceLoader loader;
    private String bookKey;
    private int bookId;

    private int width;
    private int height;
    private int textSize = 16;
    private float lineSpacing = 1.5f;
    private String fontPath;
    private boolean twoPanel;
    private boolean trial;
    private int lastPage;
    private boolean nightMode;
    private boolean wholeBook;
    private String themeColor;
    private String textColor;
    private String linkColor;
    private String highlightColor;
    private WebView measureView;
    private final ArrayList<Object> notes = new ArrayList<>();

    private int[] chapterPages;
    private String computedKey;
    private volatile boolean needCompute;
    private Thread computeThread;

    private boolean audioPlaying;
    private boolean videoPlaying;

    public EpubReaderController(Context context, EpubReaderHost.Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public synchronized boolean isOpen() {
        return loader != null && loader.getSectionNum() > 0;
    }

    /** Opens the book's EPUB file where its download keeps it: the whole book once bought, else its trial. */
    @Override
    public synchronized boolean open(int bookId, String bookKey) {
        File file;
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            file = BookDao.getInstance().queryEpubFile(viewer, bookId, wholeBook);
        } finally {
            ViewerDbManager.getInstance().release();
        }
        if (file == null || !file.isFile()) {
            return false;
        }
        EpubResourceLoader opened = new EpubResourceLoader(width, height);
        if (!opened.openBook(file.getAbsolutePath(), bookKey, null, null)) {
            return false;
        }
        boolean sameBook = loader != null && this.bookId == bookId && loader.getSectionNum() == opened.getSectionNum();
        if (loader != null) {
            loader.close();
        }
        loader = opened;
        this.bookId = bookId;
        this.bookKey = bookKey;
        if (!sameBook) {
            chapterPages = null;
            computedKey = null;
        }
        return true;
    }

    @Override
    public void init(String userAgent, String themeColor, boolean doublePage, boolean doublePageDisabled,
                     WebView webView, int bookId, int textSize, float lineSpacing, String fontPath, boolean trial,
                     int lastPage, boolean scrollMode, int width, int height) {
        this.measureView = webView;
        if (measureView != null && !TextUtils.isEmpty(userAgent)) {
            measureView.getSettings().setUserAgentString(userAgent);
        }
        this.themeColor = themeColor;
        this.twoPanel = doublePage && !doublePageDisabled;
        this.bookId = bookId;
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        this.fontPath = fontPath;
        this.trial = trial;
        this.lastPage = lastPage;
        setViewSize(width, height);
    }

    @Override
    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setStyle(String themeColor, String textColor, String linkColor, String highlightColor) {
        this.themeColor = themeColor;
        this.textColor = textColor;
        this.linkColor = linkColor;
        this.highlightColor = highlightColor;
        int color = parseColor(themeColor);
        if (color != 0 && listener != null) {
            listener.changeBackgroundColor(color);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setWholeBook(boolean wholeBook) {
        this.wholeBook = wholeBook;
    }

    @Override
    public void setTextSize(int textSize, float lineSpacing) {
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
    }

    @Override
    public void setLineSpacing(int textSize, float lineSpacing) {
        setTextSize(textSize, lineSpacing);
    }

    @Override
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    @Override
    public void setNotes(int bookId, ArrayList<Object> notes) {
        this.notes.clear();
        if (notes != null) {
            this.notes.addAll(notes);
        }
    }

    @Override
    public synchronized boolean isFixedLayout() {
        return loader != null && loader.isRenditionLayout();
    }

    @Override
    public synchronized void setMediaPlaying(boolean video, boolean playing) {
        if (video) {
            videoPlaying = playing;
        } else {
            audioPlaying = playing;
        }
    }

    @Override
    public synchronized boolean isPlayingAudio() {
        return audioPlaying;
    }

    @Override
    public synchronized boolean isPlayingVideo() {
        return videoPlaying;
    }

    @Override
    public synchronized int getPageCount() {
        return loader == null ? 0 : loader.getSectionNum();
    }

    @Override
    public synchronized String getPageTitle(int page) {
        return loader == null ? "" : loader.getChapterTitle(page);
    }

    @Override
    public String getPagePath(int page) {
        File file = new File(new File(context.getCacheDir(), StatsRecorder.PAGE_CACHE_DIR), bookId + "/" + page + ".html");
        if (!file.isFile()) {
            String html;
            synchronized (this) {
                html = loader == null ? "" : loader.getDecryptedHtml(page);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(html.getBytes(Charset.forName("UTF-8")));
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public synchronized String getChapterUrl(int page) {
        return loader == null ? "" : loader.getBookFilePath(page);
    }

    /** Chapter of a link target in the book, or 0. */
    @Override
    public synchronized int findChapter(String url) {
        if (loader == null || !loader.containsPath(url)) {
            return 0;
        }
        String base = loader.getBaseUrl();
        String path = url.startsWith(base) ? url.substring(base.length()) : url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        for (int i = 1; i <= loader.getSectionNum(); i++) {
            if (loader.getSectionPath(i).equals(path)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public synchronized WebResourceResponse interceptRequest(String url) {
        return loader == null ? null : loader.interceptRequest(bookKey, url, 0);
    }

    /** The chapter as a page of the reader: its style sheet, pagination script and the reader's colours. */
    @Override
    public synchronized String getChapterHtml(int page, String anchor) {
        if (loader == null) {
            return "";
        }
        LayoutStyle style = new LayoutStyle(textSize, 1f, fontPath, nightMode, textSize * lineSpacing, 0, null);
        String html = loader.getSectionHtml(page, bookId, twoPanel, false, anchor, style);
        StringBuilder css = new StringBuilder("<style type=\"text/css\">");
        if (!nightMode) {
            if (!TextUtils.isEmpty(textColor)) {
                css.append("body{color:").append(textColor).append(";}");
            }
            if (!TextUtils.isEmpty(linkColor)) {
                css.append("a{color:").append(linkColor).append(";}");
            }
        }
        if (!TextUtils.isEmpty(highlightColor)) {
            css.append("::selection{background:").append(highlightColor).append(";}");
        }
        css.append("</style>");
        int headEnd = html.toLowerCase().lastIndexOf("</head>");
        return headEnd < 0 ? html : html.substring(0, headEnd) + css + html.substring(headEnd);
    }

    private String layoutKey(int bookId, int textSize, float lineSpacing, String fontPath, boolean twoPanel) {
        return bookId + "_" + textSize + "_" + lineSpacing + "_" + fontPath + "_" + twoPanel + "_" + width + "x" + height;
    }

    @Override
    public synchronized int computePageCount(int bookId, int textSize, float lineSpacing, String fontPath,
                                             boolean twoPanel, int pageCount) {
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        this.fontPath = fontPath;
        this.twoPanel = twoPanel;
        String key = layoutKey(bookId, textSize, lineSpacing, fontPath, twoPanel);
        if (key.equals(computedKey) && chapterPages != null) {
            return total(chapterPages);
        }
        int[] saved = loadCounts(key, pageCount);
        if (saved != null) {
            chapterPages = saved;
            computedKey = key;
            return total(saved);
        }
        chapterPages = null;
        computedKey = key;
        startCompute(key, pageCount);
        return 0;
    }

    private void startCompute(final String key, final int pageCount) {
        if (computeThread != null) {
            computeThread.interrupt();
        }
        final int charsPerPage = charsPerPage();
        computeThread = new Thread(() -> {
            int[] counts = new int[pageCount];
            for (int i = 0; i < pageCount; i++) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                String html;
                synchronized (EpubReaderController.this) {
                    html = loader == null ? "" : loader.getDecryptedHtml(i + 1);
                }
                int length = Html.fromHtml(html).toString().trim().length();
                counts[i] = Math.max(1, (length + charsPerPage - 1) / charsPerPage);
            }
            int sum;
            synchronized (EpubReaderController.this) {
                if (!key.equals(computedKey) || Thread.currentThread().isInterrupted()) {
                    return;
                }
                chapterPages = counts;
                sum = total(counts);
            }
            EventBus.getDefault().post(new ComputeEvent(sum));
        });
        computeThread.start();
    }

    private int charsPerPage() {
        int size = Math.max(textSize, 1);
        int columns = Math.max(1, (twoPanel ? width / 2 : width) / size);
        int lines = Math.max(1, (int) (height / (size * Math.max(lineSpacing, 1f))));
        return columns * lines;
    }

    private int total(int[] counts) {
        int sum = 0;
        for (int c : counts) {
            sum += c;
        }
        return twoPanel ? (sum + 1) / 2 * 2 : sum;
    }

    /** Screen pages a shown chapter measured; replaces the estimate, and announces the new count when asked to. */
    @Override
    public void setMeasuredPageCount(int page, int count) {
        int sum;
        synchronized (this) {
            if (chapterPages == null || page < 1 || page > chapterPages.length || count <= 0
                    || chapterPages[page - 1] == count) {
                return;
            }
            chapterPages[page - 1] = count;
            sum = total(chapterPages);
        }
        if (needCompute) {
            EventBus.getDefault().post(new ComputeEvent(sum));
        }
    }

    @Override
    public void setNeedCompute(boolean needCompute) {
        this.needCompute = needCompute;
    }

    @Override
    public synchronized PageTarget getPageRange(int page) {
        if (chapterPages == null || page < 1 || page > chapterPages.length) {
            return null;
        }
        int start = 1;
        for (int i = 0; i < page - 1; i++) {
            start += chapterPages[i];
        }
        return new PageTarget(page, start, start + chapterPages[page - 1] - 1);
    }

    @Override
    public synchronized PageTarget findPageTarget(int absolutePage) {
        if (chapterPages == null || chapterPages.length == 0) {
            return new PageTarget(1, 0);
        }
        int remaining = Math.max(absolutePage, 1) - 1;
        for (int i = 0; i < chapterPages.length; i++) {
            if (remaining < chapterPages[i]) {
                return new PageTarget(i + 1, remaining);
            }
            remaining -= chapterPages[i];
        }
        int last = chapterPages.length;
        return new PageTarget(last, chapterPages[last - 1] - 1);
    }

    @Override
    public synchronized PageTarget findPosition(int page, float percent) {
        if (page < 1 || page > getPageCount()) {
            return new PageTarget(0, 0);
        }
        if (chapterPages == null || page > chapterPages.length) {
            return new PageTarget(page, 0);
        }
        int count = chapterPages[page - 1];
        int index = (int) (Math.max(0f, Math.min(percent, 1f)) * count);
        return new PageTarget(page, Math.min(index, count - 1));
    }

    @Override
    public synchronized int getStartOffset(int page) {
        if (chapterPages == null || page < 1 || page > chapterPages.length) {
            return 0;
        }
        return chapterPages[page - 1] - 1;
    }

    private int[] loadCounts(String key, int pageCount) {
        String value = prefs().getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != pageCount) {
            return null;
        }
        int[] counts = new int[pageCount];
        try {
            for (int i = 0; i < pageCount; i++) {
                counts[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return counts;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveState() {
        if (chapterPages == null || computedKey == null) {
            return;
        }
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < chapterPages.length; i++) {
            if (i > 0) {
                value.append(',');
            }
            value.append(chapterPages[i]);
        }
        prefs().edit().putString(computedKey, value.toString()).apply();
    }

    @Override
    public synchronized void release() {
        if (computeThread != null) {
            computeThread.interrupt();
            computeThread = null;
        }
        if (loader != null) {
            loader.close();
            loader = null;
        }
        measureView = null;
        audioPlaying = false;
        videoPlaying = false;
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
