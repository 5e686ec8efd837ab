/*
 * Describes one chapter of a book: its id, owning book id, title, starting page, page count, local
 * path and URL, all fixed at construction.
 */
package com.bravano.vvportal.reader.model;

public class ChapterInfo {
    private boolean available = false;
    private int chapterId;
    private int bookId;
    private String chapterTitle;
    private int pageStart;
    private int pageCount;
    private String path;
    private String url;

    /**
     * Sets available to true, and this is the only constructor, so every instance reports
     * isAvailable() as true; the false default never survives construction.
     */
    public ChapterInfo(int chapterId
                       , int bookId
                       , String chapterTitle
                       , int pageStart
                       , int pageCount
                       , String path
            , String url) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.chapterTitle = chapterTitle;
        this.pageStart = pageStart;
        this.pageCount = pageCount;
        this.path = path;
        this.available = true;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getPath() {
        return path;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getBookId() {
        return bookId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public boolean isAvailable() {
        return available;
    }
}
