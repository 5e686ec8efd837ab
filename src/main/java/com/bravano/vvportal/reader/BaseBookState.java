package com.bravano.vvportal.reader;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseBookState implements Serializable {
    public int bookId;
    public int userId;
    public int memberId;
    public int bookType;
    public int lessonId;
    public int bookRecord;
    public Book2 book;
    public boolean offlineRead;

    public boolean isLoaded;
    public boolean isVertical;
    public boolean isPaused;
    public boolean isBusy;
    public boolean isSynced;
    public boolean isInitialized;
    public boolean coverFirst;
    public int progress;
    public long lastSyncTime;
    public long openTime;
    public long readTime;

    public int pageCount;
    public int viewablePageCount;
    public boolean trialMode;
    public int trialPageLimit;
    public int openMode;
    public int displayPage;
    public int firstPage;
    public int secondPage;
    public boolean singleFirstPage;
    public boolean rightToLeft;
    public boolean isSpread;
    public boolean hasLastPage;
    public boolean turning;
    public ArrayList<Integer> markedPages = new ArrayList<>();

    public boolean hasMenu;
    public int catalogueType;
    public ArrayList<BookMenuItem> menuItems;
    public boolean menuShown;
    public boolean menuPinned;
    public boolean restricted;
    public boolean cardPaneEnabled;

    public float viewWidth;
    public float pageWidth;
    public float pageHeight;
    public float pageMarginX;
    public float pageMarginY;
    public boolean autoFitZoom;
    public boolean zoomMode;
    public float zoomScale = 1f;
    public float zoomX;
    public float zoomY;
    public int zoom;

    public boolean audioProgressShowing;
    public boolean preloadFlag;
    public HashMap<Integer, ItemHolder> itemHolderMap = new HashMap<>();
    public HashMap<String, ArrayList<Object>> questionGroupMap = new HashMap<>();
    public HashMap<String, QuestionSet> questionSetMap = new HashMap<>();
}
