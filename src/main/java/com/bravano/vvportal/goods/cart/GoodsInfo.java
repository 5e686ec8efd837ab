/*
 * Holds one goods record's price, stock, count limits, times and status, with its tags kept both
 * as the raw comma-separated text and as a list split from it. The constructor copies every
 * argument and then derives tags from tagCsv, so a later change to tagCsv does not update tags.
 */
package com.bravano.vvportal.goods.cart;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsInfo implements Serializable {
    public long updateTime;
    public double unitPrice;
    public int kind;
    public int stock;
    public int sortOrder;
    public int limit;
    public long createTime;
    public double rating;
    public int maxCount;
    public int minCount;
    public final boolean free;
    public int flagBits;
    public long endTime;
    public long startTime;
    public List<String> tags;
    public int status;
    public String tagCsv;

    public GoodsInfo(long startTime, long endTime, long createTime, int status, String tagCsv, boolean free,
                     int sortOrder, int limit, double rating, int maxCount, int minCount,
                     long updateTime, int kind, int flagBits, double unitPrice, int stock) {

        this.unitPrice  = unitPrice;
        this.stock      = stock;
        this.sortOrder  = sortOrder;
        this.limit      = limit;
        this.rating     = rating;
        this.maxCount   = maxCount;
        this.minCount   = minCount;
        this.updateTime = updateTime;
        this.kind       = kind;
        this.flagBits   = flagBits;
        this.free       = free;
        this.startTime  = startTime;
        this.endTime    = endTime;
        this.createTime = createTime;
        this.status     = status;
        this.tagCsv     = tagCsv;
        // tags is derived once here and is never null afterwards, because splitTags returns an
        // empty list instead of null.
        this.tags       = splitTags(tagCsv);
    }

    public static List<String> splitTags(String csv) {
        List<String> parts = null;
        if (!TextUtils.isEmpty(csv)) {
            // Arrays.asList gives a fixed-size list backed by the split array, so add or remove on
            // it throws UnsupportedOperationException. String.split drops trailing empty parts but
            // keeps inner ones: "a,,b," gives [a, "", b], and "," gives an empty list.
            parts = Arrays.asList(csv.split(","));
        }
        // Null or empty input yields a new, mutable, empty ArrayList.
        return parts == null ? new ArrayList<String>() : parts;
    }

    public boolean isOnSale() {
        return status == 1;
    }
}
