/*
 * Contract for a reader component covering book setup, page loading into a WebView,
 * table-of-contents retrieval, resource and image loading, and page and chapter lookups. It
 * extends ViewComponent, and ReaderPresenter implements it by delegating to a content loader and a
 * paginator.
 */
package com.bravano.vvportal.reader;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bravano.vvportal.ViewComponent;
import com.bravano.vvportal.epubx.activity.model.ContentsItem;
import com.bravano.vvportal.epubx.activity.model.LayoutStyle;
import com.bravano.vvportal.epubx.activity.model.PageLocation;

import java.util.ArrayList;

// 阅读器视图
public interface ReaderView extends ViewComponent{
    int getChapterTotal();
    int getBookPages();
    String getChapterPath(int chapterIndex);
    int getChapterPages(int chapterIndex);
    String getPageTitle(int pageIndex);
    /**
     * In ReaderPresenter this never returns null, unlike getPageLocation and getPagePosition,
     * which return null when no matching section or pages exist.
     */
    PageLocation locatePage(int pageIndex);
    String getImageUrl(int pageIndex);
    PageLocation getPageLocation(int pageIndex);
    String getPageUrl(int pageIndex);
    String getPageName(int pageIndex);
    String getChapterTitle(int chapterIndex);
    /**
     * ReaderPresenter answers this and getBookPages by asking its ReaderHost.
     */
    int getChapterStart(int chapterIndex);
    void removeNote(String noteId);
    void recycle();
    boolean hasLink(String linkUrl);
    void setLocked(boolean flag);
    void scrollTo(int destY,float zoom);
    boolean canZoom();
    void gotoAnchor(String noteId);
    /**
     * ReaderPresenter treats the first argument as a 1-based chapter number and clamps the result
     * into that chapter's page range.
     */
    PageLocation getPagePosition(int pageIndex,float zoom);
    void loadPage(String url,String html,boolean isFixed,boolean isHorizontal, WebView webView,int pageIndex,int readDirection,float zoom,String noteId,boolean isSmallPaper,int pageLength,boolean showBookmark,int stack,int depth);
    void saveNote(String note,String noteKey,String callback,String noteGroup);
    void fillTocList(int page, ArrayList<ContentsItem> subChapters);
    /**
     * ReaderPresenter creates its helpers here; calls made before it return defaults.
     */
    void initialize(int renderWidth,int renderHeight);
    void applyFontScale(int totalNom,float zoom);
    String getAnchorText(int sectionCount,String url,boolean emptySelection,String noteId,LayoutStyle readDirection);
    String getPageText(int zoom,int pageIndex,boolean isFixed,String text,LayoutStyle landscape);
    WebResourceResponse loadResource(String code,String url,int depth);
    Bitmap loadImage(String bookId);
    int calculatePage(int index, int pages,float zoom,String fontName,boolean isLandscape,int lightColor);
    int getChapterIndex();
    boolean hasImages();
    void destroy();
    boolean isReady();
    int getPageCount();
}
