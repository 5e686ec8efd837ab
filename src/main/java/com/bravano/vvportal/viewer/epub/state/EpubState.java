package com.bravano.vvportal.viewer.epub.state;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.reader.BaseBookState;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.model.LayoutSettings;
import com.bravano.vvportal.viewer.epub.model.PageState;

import java.util.ArrayList;

public class EpubState extends BaseBookState {
    public int loadType;
    public String filePath;
    public Book2 series;
    public BookInfo bookInfo;
    public ArrayList<Object> lessons;

    public int chapterIndex = 1;
    public int chapterCount;
    public float readPercentage;
    public ArrayList<EpubHighlight> bookmarks = new ArrayList<>();

    public boolean doublePage;
    public boolean reverse;
    public int borderTopBottom;
    public int borderLeftRight;
    public int shadowMargin;
    public ArrayList<PageState> pageCache = new ArrayList<>();
    public LayoutSettings layoutSettings = new LayoutSettings();
    public float brightness = -1f;

    public boolean pageTurning;
    public boolean menuShowing;
}
