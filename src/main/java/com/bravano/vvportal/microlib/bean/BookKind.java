package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;
import java.util.List;

public class BookKind implements Serializable {
    public int kindId;
    public String kindCode;
    public String kindName;
    public long updateTime;
    public List<MicroLibNode> categories;
    public int kindOrder;

    public BookKind(int kindId, String kindCode, String kindName, long updateTime, List<MicroLibNode> categories, int kindOrder) {
        this.kindId = kindId;
        this.kindCode = kindCode;
        this.kindName = kindName;
        this.updateTime = updateTime;
        this.categories = categories;
        this.kindOrder = kindOrder;
    }
}
