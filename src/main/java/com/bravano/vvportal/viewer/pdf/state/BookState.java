package com.bravano.vvportal.viewer.pdf.state;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.viewer.questionbank.data.bank.QuestionBankSection;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.util.ArrayList;
import java.util.HashMap;

public class BookState extends ViewerState {
    public BookInfo bookInfo;
    public BookInfo seriesInfo;
    public int openFrom;
    public long openTimestamp;
    public int channel;
    public int orientation;
    public boolean allowRotate;
    public boolean isVerticalMode;
    public boolean isPageFlipMode;
    public boolean isTrial;
    public int availablePageCount;
    public int nextPage;
    public boolean isPanelOpen;
    public boolean isToolBarShown;
    public Book2 downloadInfo;
    public String mediaState;
    public ArrayList<Object> detailPageList = new ArrayList<>();
    public HashMap<Integer, Boolean> questionDownloadStates = new HashMap<>();
    public HashMap<String, QuestionBankSection> questionBankSections = new HashMap<>();
}
