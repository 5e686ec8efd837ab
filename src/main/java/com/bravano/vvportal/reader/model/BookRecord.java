/*
 * Holds one book's metadata: id, title, author, cover URL, chapter and page counts, a progress
 * value and a description. Every field is assigned once in the constructor and there are no
 * setters, so an instance does not change after creation.
 */
package com.bravano.vvportal.reader.model;

public class BookRecord {
    private int id;
    private String title;
    private String author;
    private String coverUrl;
    private int chapterCount;
    private int pageCount;
    private int progress;
    private String description;

    /**
     * Arguments are stored as given with no checks, so null strings or negative counts pass
     * straight through to the getters.
     */
    public BookRecord(int id
                   , String title
                   , String author
                   , String coverUrl
                   , int chapterCount
                   , int pageCount
                   , int progress
                   , String description
    ) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.coverUrl = coverUrl;
        this.chapterCount = chapterCount;
        this.pageCount = pageCount;
        this.progress = progress;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getId() {
        return id;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
