/*
 * Holds a goods item's catalogue data and its list of periods. Both constructors copy the one
 * identifier into goodsId, id and bookId, so code reading any of the three sees the same value.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class Goods implements Serializable {

    public int goodsId;
    public int goodsType;
    public String name;
    public int quantity;
    public String category;
    public String description;
    public String author;
    public double rating;
    public double listPrice;
    public int status;
    public int sortIndex;
    public long createTime;
    public ArrayList<PeriodGoods> periods;
    public PeriodGoods period;
    public String title;
    public String cover;
    public boolean free;

    /**
     * Neither constructor sets this, so it stays null until assigned.
     */
    public Set<String> authorizedLessons;

    public int id;
    public int bookId;
    public int progress;

    /**
     * Sets only identity and type; every other field keeps its Java default of null, 0 or false.
     */
    protected Goods(int id, int type) {
        this.goodsId = id;
        this.goodsType = type;
        this.id = id;
        this.bookId = id;
    }

    /**
     * period, authorizedLessons and progress are not parameters and keep their defaults. periods
     * is stored as the passed reference, so the caller's list and this field are the same object.
     */
    public Goods(int goodsId, String name, int quantity, String category, String description, String author, double rating, double listPrice, int status, int sortIndex, long createTime, ArrayList<PeriodGoods> periods, int type, boolean free, String cover, String title) {
        this.title = title;
        this.cover = cover;
        this.free = free;
        this.goodsId = goodsId;
        this.goodsType = type;
        this.id = goodsId;
        this.bookId = goodsId;
        this.name = name;
        this.quantity = quantity;
        this.category = category;
        this.description = description;
        this.author = author;
        this.rating = rating;
        this.listPrice = listPrice;
        this.status = status;
        this.sortIndex = sortIndex;
        this.createTime = createTime;
        this.periods = periods;
    }

}
