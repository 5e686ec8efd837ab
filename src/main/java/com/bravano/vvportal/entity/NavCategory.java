package com.bravano.vvportal.entity;

import java.io.Serializable;

public class NavCategory implements Serializable {
    public int id;
    public String name;
    public String coverUrl;

    public NavCategory(int id, String name, String coverUrl) {
        this.id = id;
        this.name = name;
        this.coverUrl = coverUrl;
    }
}
