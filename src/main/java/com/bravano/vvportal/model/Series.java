/*
 * Serializable series entry built on Goods. The full constructor sends the shared goods values to
 * the Goods constructor and keeps the series-specific values here. The no-argument constructor
 * passes only -1 and 2 and leaves every field of this class at its default. equals and hashCode
 * use the same nineteen fields, mixing inherited Goods values with the series' own, so the two
 * stay consistent. chapters, tag, status2, bookIds, orderIndex, sortMode and the whole block from
 * seriesId down are outside both.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Series extends Goods implements Serializable {


    public int type;
    public String thumb;
    public int sellStatus;
    public String url;
    public String channelCover;
    public String bookIdStr;
    public ArrayList<Annotation> chapters;
    public ArrayList<Book2> bookList;
    public int addBookCount;
    public HashMap<Integer, Integer> bookIdIndexMap;
    public int sortMode;
    public String tag;
    // series status; 16 means completed
    public int status2;
    public ArrayList<String> bookIds;
    public int orderIndex;

    /**
     * Neither constructor sets chargeType, purchased, downloadStatus, downloadProgress, mainPeriod
     * or bookTags, so they keep their defaults until assigned directly; the rest of this block
     * copies constructor arguments.
     */
    public int seriesId;
    public String identifier;
    public String code;
    public int subType;
    public String coverPath;
    public String coverSuffix;
    public String displayName;
    public int saleStatus;
    public int chargeType;
    public boolean purchased;
    public int downloadStatus;
    public int downloadProgress;
    public PeriodGoods mainPeriod;
    public Set<String> bookTags;

    public Series() {
        super(-1, 2);
    }

    public Series(int bookSeriesId, String name, int quantity, String category, String description, int type,
                  String author, String thumb, int sellStatus, double rating, double listPrice, String url,
                  String channelCover, String bookStr, ArrayList<Book2> bookList, int addBookCount,
                  HashMap<Integer, Integer> bookIdIndexMap, int status, int sortIndex, long createTime, String tag,
                  int sortMode, ArrayList<Annotation> chapters, ArrayList<PeriodGoods> periods, boolean buyed,
                  String expire, int orderIndex, int status2) {
        // The shared goods values, periods, the purchase flag and expire go to Goods, plus a fixed
        // 2 and an empty string; equals and hashCode read several of these back as inherited
        // fields.
        super(bookSeriesId, name, quantity, category, description, author, rating, listPrice, status, sortIndex, createTime, periods, 2, buyed, expire, "");
        this.tag = tag;
        this.status2 = status2;
        this.orderIndex = orderIndex;
        this.type = type;
        this.thumb = thumb;
        this.sellStatus = sellStatus;
        this.url = url;
        this.channelCover = channelCover;
        this.bookIdStr = bookStr;
        this.bookList = bookList;
        this.bookIdIndexMap = bookIdIndexMap;
        this.chapters = chapters;
        this.addBookCount = addBookCount;
        this.sortMode = sortMode;

        // bookIds starts empty and is not filled from bookStr, which is kept only as the raw
        // bookIdStr string.
        bookIds = new ArrayList<>();

        // These reuse earlier arguments under other names: name feeds both identifier and code,
        // author becomes coverPath, thumb becomes coverSuffix and expire becomes displayName. type
        // and sellStatus are copied into subType and saleStatus. Since all are public, each copy
        // can later drift from its source.
        this.seriesId = bookSeriesId;
        this.identifier = name;
        this.code = name;
        this.subType = type;
        this.coverPath = author;
        this.coverSuffix = thumb;
        this.displayName = expire;
        this.saleStatus = sellStatus;
    }

    // whether the series status marks it as completed
    public boolean isCompleted() {
        return status2 == 16;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Series.class != o.getClass()) return false;

        Series series = (Series) o;

        if (goodsId != series.goodsId) return false;
        if (quantity != series.quantity) return false;
        if (type != series.type) return false;
        if (sellStatus != series.sellStatus) return false;
        // Double.compare is used instead of != so that two NaN values count as equal while 0.0 and
        // -0.0 do not, matching the doubleToLongBits values mixed into hashCode.
        if (Double.compare(series.rating, rating) != 0) return false;
        if (Double.compare(series.listPrice, listPrice) != 0) return false;
        if (addBookCount != series.addBookCount) return false;
        if (status != series.status) return false;
        if (sortIndex != series.sortIndex) return false;
        if (name != null ? !name.equals(series.name) : series.name != null) return false;
        if (description != null ? !description.equals(series.description) : series.description != null)
            return false;
        if (author != null ? !author.equals(series.author) : series.author != null) return false;
        if (thumb != null ? !thumb.equals(series.thumb) : series.thumb != null) return false;
        if (url != null ? !url.equals(series.url) : series.url != null) return false;
        if (channelCover != null ? !channelCover.equals(series.channelCover) : series.channelCover != null)
            return false;
        if (category != null ? !category.equals(series.category) : series.category != null)
            return false;
        if (bookIdStr != null ? !bookIdStr.equals(series.bookIdStr) : series.bookIdStr != null)
            return false;
        // List and map comparison goes through ArrayList.equals and HashMap.equals, so bookList
        // order matters and each Book2 is compared by its own equals.
        if (bookList != null ? !bookList.equals(series.bookList) : series.bookList != null)
            return false;
        return bookIdIndexMap != null
                ? bookIdIndexMap.equals(series.bookIdIndexMap)
                : series.bookIdIndexMap == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = goodsId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + quantity;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (thumb != null ? thumb.hashCode() : 0);
        result = 31 * result + sellStatus;
        // Each double is turned into its bit pattern, then folded to an int by XORing the upper 32
        // bits into the lower ones.
        temp = Double.doubleToLongBits(rating);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(listPrice);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (channelCover != null ? channelCover.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (bookIdStr != null ? bookIdStr.hashCode() : 0);
        result = 31 * result + (bookList != null ? bookList.hashCode() : 0);
        result = 31 * result + addBookCount;
        result = 31 * result + (bookIdIndexMap != null ? bookIdIndexMap.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + sortIndex;
        return result;
    }

    @Override
    public String toString() {
        // Prints only the series' own display fields, not the inherited Goods values or any id, so
        // two unequal series can print alike.
        return "Series{" +
                "type=" + type +
                ", thumb='" + thumb + '\'' +
                ", sellStatus=" + sellStatus +
                ", url='" + url + '\'' +
                ", channelCover='" + channelCover + '\'' +
                ", bookIdStr='" + bookIdStr + '\'' +
                ", bookList=" + bookList +
                ", addBookCount=" + addBookCount +
                ", bookIdIndexMap=" + bookIdIndexMap +
                '}';
    }
}
