package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

public class Keyword implements Serializable {
    public int keywordId;
    public String word;
    public int searchCount;
    public long updTime;
    public int libraryId;
    public int companyId;
    public int memberId;
    public int hotIndex;

    public Keyword(int keywordId, String word, int searchCount, long updTime, int libraryId, int companyId, int memberId, int hotIndex) {
        this.keywordId = keywordId;
        this.word = word;
        this.searchCount = searchCount;
        this.updTime = updTime;
        this.libraryId = libraryId;
        this.companyId = companyId;
        this.memberId = memberId;
        this.hotIndex = hotIndex;
    }
}
