/*
 * Implements ReaderView by forwarding each call to two helpers: an EpubResourceLoader for book
 * content and a WebPaginator for page layout, both created only by initialize. Until initialize
 * runs, every method falls back to a fixed default such as 0, 1, false, null or an empty string
 * instead of failing. The constructor hands the presenter to its ReaderHost through onResult, and
 * that host answers getBookPages and getChapterStart, so host and presenter call into each other.
 * loadPage caches the spine list on its first call and reuses it afterwards.
 */
package com.bravano.vvportal.reader;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bravano.vvportal.epub.web.EpubResourceLoader;
import com.bravano.vvportal.epub.web.WebPaginator;
import com.bravano.vvportal.epubx.activity.model.ContentsItem;
import com.bravano.vvportal.epubx.activity.model.LayoutStyle;
import com.bravano.vvportal.epubx.activity.model.PageLocation;
import com.bravano.vvportal.epubx.activity.model.PageRange;
import com.bravano.vvportal.util2.StringUtil;
import com.stsepub.EpubToc;

import java.util.ArrayList;

public class ReaderPresenter implements ReaderView {
    /**
     * renderer and layout are assigned together in initialize and nowhere else in this class, so
     * once renderer is non-null layout is too; loadPage relies on this by checking only renderer.
     */
    private EpubResourceLoader renderer = null;
    private WebPaginator layout = null;
    /**
     * Built once by loadPage and never rebuilt, so later calls with a different isSmallPaper or
     * pageLength keep the first list.
     */
    private ArrayList<String> spineList = null;

    private final ReaderHost host;
    private String currentAnchor = "";

    public ReaderPresenter(ReaderHost host) {
        this.host = host;
        // Runs inside the constructor, so the host receives a presenter whose helpers stay null
        // until initialize is called.
        this.host.onResult(this);
    }

    @Override
    public int getPageCount() {
        return renderer != null ? renderer.getReadDirection() : 1;
    }

    @Override
    public boolean isReady() {
        return renderer != null && renderer.isRenditionLayout();
    }

    @Override
    public void destroy() {
        if (renderer != null) {
            renderer.close();
        }
        if (layout != null) {
            layout.release();
        }
    }

    @Override
    public boolean hasImages() {
        return renderer != null && renderer.hasVideo();
    }

    @Override
    public int getChapterIndex() {
        return renderer != null ? renderer.getSectionCount() : 0;
    }

    @Override
    public int calculatePage(int totalNom, int pageIndex, float separationMargin, String leftMargin, boolean scaleToFit, int rightMargin) {
        return layout != null ? layout.parseRecordAndCount(totalNom, pageIndex, separationMargin, leftMargin, scaleToFit, rightMargin) : 0;
    }

    @Override
    public Bitmap loadImage(String url) {
        return renderer != null ? renderer.loadBitmap(url) : null;
    }

    @Override
    public WebResourceResponse loadResource(String url, String path, int depth) {
        return renderer != null ? renderer.buildWebResponse(url, path, depth) : null;
    }

    @Override
    public String getPageText(int maxlength, int currentPos, boolean flag, String tag, LayoutStyle mode) {
        return renderer != null ? renderer.getSectionHtml(maxlength, currentPos, flag, false, tag, mode) : "";
    }

    @Override
    public String getAnchorText(int totalNom, String url, boolean emptySelection, String noteId, LayoutStyle readDirection) {
        return renderer != null ? renderer.getHtmlFromFile(totalNom, url, emptySelection, false, noteId, readDirection) : "";
    }

    @Override
    public void applyFontScale(int totalNom, float zoom) {
        if (layout != null) {
            layout.applyFontSettings(true, false, totalNom, zoom);
        }
    }

    @Override
    public void initialize(int renderWidth, int renderHeight) {
        // Each helper is created only when absent, so repeated calls keep the first width and
        // height.
        if (renderer == null) {
            renderer = new EpubResourceLoader(renderWidth, renderHeight);
        }
        if (layout == null) {
            layout = new WebPaginator();
        }
    }

    @Override
    public void fillTocList(int page, ArrayList<ContentsItem> subChapters) {
        if (renderer != null) {
            ArrayList<EpubToc> tocList = renderer.getTocList();
            if (tocList != null) {
                // Entries are appended to the caller's list without clearing it: one ContentsItem
                // per toc entry, in toc order, each tagged with the given page.
                for (int i = 0; i < tocList.size(); i++) {
                    EpubToc toc = tocList.get(i);
                    String trimmedText = null;
                    // A present title is trimmed by the renderer, then formatted. A missing title
                    // becomes a numbered chapter heading from i + 1, so the first untitled entry
                    // gets 1. The result is written back into the EpubToc entry itself before the
                    // item is built.
                    if (toc.m_szText != null) {
                        toc.m_szText = renderer.trimSpaces(toc.m_szText);
                        trimmedText = StringUtil.formatTitle(toc.m_szText);
                    } else {
                        trimmedText = "第" + (i + 1) + "章";
                    }
                    toc.m_szText = trimmedText;
                    ContentsItem item = new ContentsItem(page, toc.m_nPlayOrder, toc.m_nChapter, toc.m_szText, toc.m_szAnchor, toc.m_nLevel);
                    subChapters.add(item);
                }
            }
        }
    }

    @Override
    public void saveNote(String note, String eCodeNote, String link, String streamData) {
        if (renderer != null) {
            // Only forwards the four strings to renderer.openBook, in the same order.
            renderer.openBook(note, eCodeNote, link,streamData );
        }
    }

    @Override
    public void loadPage(String bookId, String mediaUrl, boolean isPlaying, boolean isHorizontal,  WebView webView, int currentPage, int readDirection, float zoom, String noteId, boolean isSmallPaper, int pageLength, boolean showBookmark, int stack, int depth) {
        if (renderer == null) {
            return;
        }
        if (spineList == null) {
            spineList = new ArrayList<>();
            ArrayList<String> chapterList = renderer.getSectionPaths2();
            // Truncation happens only in small-paper mode when pageLength is below the chapter
            // count, keeping the first pageLength paths. Otherwise the renderer's list itself is
            // stored, which may be null.
            if (isSmallPaper && chapterList != null && pageLength < chapterList.size()) {
                for (int i = 0; i < chapterList.size() && i < pageLength; i++) {
                    String chapterHref = chapterList.get(i);
                    spineList.add(chapterHref);
                }
            } else {
                spineList = chapterList;
            }
        }
        currentAnchor = mediaUrl;
        // The same renderer value that getPageCount returns is what attachWebView receives here as
        // zoomValue.
        int zoomValue = renderer.getReadDirection();
        layout.setUrlProvider(showBookmark, renderer);
        layout.attachWebView(webView, currentPage, spineList, zoomValue, isPlaying, isHorizontal, readDirection, zoom, noteId, stack, depth, bookId);
    }

    @Override
    public PageLocation getPagePosition(int totalNom, float zoom) {
        if (layout != null) {
            // totalNom is treated as 1-based and shifted to the paginator's 0-based section index;
            // a page sum of zero or less gives null.
            int pages = layout.getSectionPageSum(totalNom - 1);
            if (pages > 0) {
                // This equals round(zoom * pages + 0.4). For zoom 0.5 over 10 pages it gives 5.4,
                // so page 5. Zoom 0 gives 0, clamped up to 1. Zoom 1 gives 10.4, so 10, and
                // anything past the end clamps to pages.
                int pageIndex = Math.round((zoom * pages * 5 + 2) / 5);
                pageIndex = pageIndex < 1 ? 1 : pageIndex;
                pageIndex = pageIndex > pages ? pages : pageIndex;
                return new PageLocation(totalNom, pageIndex, pages);
            }
        }
        return null;
    }

    @Override
    public void gotoAnchor(String tag) {
        if (layout != null) {
            layout.setFontFamily(true, -1, tag);
        }
    }

    @Override
    public boolean canZoom() {
        return renderer != null && renderer.hasAudio();
    }

    @Override
    public void scrollTo(int destY, float zoom) {
        if (layout != null) {
            layout.setFontSize2(true, destY, zoom);
        }
    }

    @Override
    public void setLocked(boolean flag) {
        if (layout != null) {
            layout.refreshPage(flag);
        }
    }

    @Override
    public boolean hasLink(String url) {
        return renderer != null && renderer.containsPath(url);
    }

    @Override
    public void recycle() {
        if (layout != null) {
            layout.finishCompute();
        }
    }

    @Override
    public void removeNote(String href) {
        if (renderer != null) {
            renderer.setSectionByPath(href);
        }
    }

    @Override
    public int getChapterStart(int chapterIndex) {
        return host.getChapterStart(chapterIndex);
    }

    @Override
    public String getChapterTitle(int chapterIndex) {
        return renderer != null ? renderer.getSectionPath(chapterIndex) : "";
    }

    @Override
    public String getPageName(int pageIndex) {
        return renderer != null ? renderer.getChapterTitle(pageIndex) : "";
    }

    @Override
    public String getPageUrl(int pageIndex) {
        if (renderer != null) {
            String sectionFile = renderer.getBaseFileDir(pageIndex);
            // A null or empty section file yields the book directory alone; otherwise the two are
            // joined with no separator added.
            return (sectionFile == null || sectionFile.isEmpty()) ? renderer.getBookDir() : renderer.getBookDir() + sectionFile;
        }
        return "";
    }

    @Override
    public PageLocation getPageLocation(int pageIndex) {
        if (layout != null) {
            // pageIndex is shifted to 0-based for the lookup but returned unchanged in the
            // PageLocation, together with the section's first and last page numbers; null when the
            // record is missing.
            PageRange range = layout.getSectionRecord(pageIndex - 1);
            if (range != null) {
                return new PageLocation(pageIndex, range.startPageNum, range.endPageNum);
            }
        }
        return null;
    }

    @Override
    public String getImageUrl(int pageIndex) {
        if (renderer != null) {
            String sectionFile = renderer.getBaseFileDir(pageIndex);
            // Same joining rule as getPageUrl, but rooted at the renderer's base URL.
            return (sectionFile == null || sectionFile.isEmpty()) ? renderer.getBaseUrl() : renderer.getBaseUrl() + sectionFile;
        }
        return "";
    }

    @Override
    public PageLocation locatePage(int pageIndex) {
        // Never returns null: when layout is missing or no section contains pageIndex, the
        // no-argument PageLocation comes back unchanged.
        PageLocation defaultPosition = new PageLocation();
        if (layout != null) {
            int sectionCount = layout.getSectionCount();
            // Linear scan that stops at the first null record, so sections after a gap are never
            // checked.
            for (int i = 0; i < sectionCount; ++i) {
                PageRange record = layout.getSectionRecord(i);
                if (record == null) {
                    break;
                }
                int startPage = record.startPageNum;
                int endPage = record.endPageNum;
                if (pageIndex >= startPage && pageIndex <= endPage) {
                    // Stores a 1-based section number and the page's 1-based offset within that
                    // section: for a section starting at page 20, pageIndex 23 gives offset 4.
                    defaultPosition.set(record.sectionNum + 1, pageIndex - startPage + 1, record.pageSum);
                    break;
                }
            }
        }
        return defaultPosition;
    }

    @Override
    public String getPageTitle(int pageIndex) {
        return renderer != null ? renderer.getBookFilePath(pageIndex) : "";
    }

    @Override
    public int getChapterPages(int chapterIndex) {
        // chapterIndex is shifted down by one, the same 1-based convention as getPagePosition.
        return layout != null ? layout.getSectionPageSum(chapterIndex - 1) : 0;
    }

    @Override
    public String getChapterPath(int chapterIndex) {
        return renderer != null ? renderer.getDecryptedHtml(chapterIndex) : "";
    }

    @Override
    public int getBookPages() {
        return host.getBookPages();
    }

    @Override
    public int getChapterTotal() {
        return renderer != null ? renderer.getSectionNum() : 0;
    }
}
