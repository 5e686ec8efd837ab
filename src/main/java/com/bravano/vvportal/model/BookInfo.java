package com.bravano.vvportal.model;

import java.io.Serializable;

public class BookInfo implements Serializable {
    public int id;
    public String identifier;
    public int companyId;
    public int type;
    public boolean isPurchased;
    public boolean contentReady;
}
