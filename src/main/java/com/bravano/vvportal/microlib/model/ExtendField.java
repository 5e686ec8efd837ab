package com.bravano.vvportal.microlib.model;

import java.io.Serializable;

public class ExtendField implements Serializable {
    public int itemId;
    public int contentId;
    public int fieldId;
    public int fieldType;
    public String contentHtml;
    public String fieldName;

    public ExtendField(int itemId, int contentId, int fieldId, int fieldType, String contentHtml, String fieldName) {
        this.itemId = itemId;
        this.contentId = contentId;
        this.fieldId = fieldId;
        this.fieldType = fieldType;
        this.contentHtml = contentHtml;
        this.fieldName = fieldName;
    }
}
