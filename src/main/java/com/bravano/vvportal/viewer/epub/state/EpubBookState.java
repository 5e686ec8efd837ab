package com.bravano.vvportal.viewer.epub.state;

import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;

import java.io.Serializable;
import java.util.ArrayList;

public class EpubBookState implements Serializable {
    public int bookId;
    public String bookKey;
    public BookInfo book;
    public BookInfo secondaryBook;
    public int openType;

    public boolean trial;
    public int trialPageCount;
    public int currentPage = 1;
    public int lastPage;
    public float pageProgress;

    public boolean doublePage;
    public boolean doublePageDisabled;
    public int width;
    public int height;
    public int marginHorizontal;
    public int marginTop;
    public int marginBottom;

    public int textSize;
    public float lineSpacing;
    public String fontPath;
    public boolean nightMode;
    public String themeColor;
    public String textColor;
    public String linkColor;
    public String highlightColor;
    public String userAgent;

    public ArrayList<EpubHighlight> bookmarks = new ArrayList<>();
    public ArrayList<Object> notes;
    public ArrayList<String> keywords = new ArrayList<>();
    public int searchChapter;
    public String searchKeyword;

    public boolean interceptBack;
    public boolean panelShowing;
}
