package com.bravano.vvportal.model;

import java.io.Serializable;

public class CategoryColumn implements Serializable {
    public int companyId;
    public int type;
    public String name;
    public String key;
    public int order;
    public int isSystem;
    public String value;

    public CategoryColumn(int companyId, int type, String name, String key, int order, int isSystem) {
        this.companyId = companyId;
        this.type = type;
        this.name = name;
        this.key = key;
        this.order = order;
        this.isSystem = isSystem;
    }
}
