package com.bravano.vvportal.model;

import java.io.Serializable;

public class CourseInfo implements Serializable {
    public int bookId;
    public String bookIdentifier;
    public int companyId;
    public String companyIdentifier;
    public String courseName;
    public String authorName;
    public String coverUrl;
    public int bookType;
    public int bookKind;
    public String coverDir;
    public int coverId;
    public int coverType;

    public CourseInfo(int bookId, String bookIdentifier, int companyId, String companyIdentifier, String courseName,
                      String authorName, String coverUrl, int bookType, int bookKind) {
        this.bookId = bookId;
        this.bookIdentifier = bookIdentifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.courseName = courseName;
        this.authorName = authorName;
        this.coverUrl = coverUrl;
        this.bookType = bookType;
        this.bookKind = bookKind;
        this.coverDir = companyIdentifier;
        this.coverId = bookId;
        this.coverType = bookType;
    }
}
