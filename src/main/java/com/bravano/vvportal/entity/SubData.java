package com.bravano.vvportal.entity;

import java.io.Serializable;

public class SubData implements Serializable {
    public int id;
    public String title;
    public String url;

    public SubData(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
