/*
 * Carries a book's catalogue, pricing, permission and playback state in public fields on top of
 * Goods. The long constructor copies its arguments into fields, several of them into more than one
 * field. It then groups the media list by level into a sorted list of SortKey entries stored in
 * catalogNodes. Permission queries pass the permissions value to StatusChecks, and the purchase
 * type comes from downloadRecord. equals and hashCode use the same sixteen fields, including
 * inherited ones such as goodsId, name and rating.
 */
package com.bravano.vvportal.model;

import android.annotation.SuppressLint;

import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Book2 extends Goods implements Serializable {
    public long serverId;
    public int tier;
    public int bookSource;
    public int levelType;
    public int markFlag;
    public String bookCode;
    public int subscribedFlag;
    public Course license;
    public List<MediaDetail> mediaList;
    public String introText;
    public String author2;
    public String publisher;

    public List<SortKey> catalogNodes;

    public int stateFlag;
    public int displayOrder;

    public long createdAt;
    public long updatedAt;
    public double price;
    public float rating2;
    public int permissions;
    public int discountType;

    public int totalPages;
    public int chargeType;
    public String isbn;
    public int categoryId;
    public int versionCode;

    /**
     * The first value of this record decides the purchase type: 2 means subscription, as tested in
     * isSubscriptionRecord.
     */
    public com.bravano.vvportal.database.model.IntPair downloadRecord;

    public String identifier;
    public int companyId;
    public String companyIdentifier;
    public int type;
    public long updateTime;
    public int columnIsOver;
    public int displayDetail;
    public String displayName;
    public int trialLimit;
    public int timeInt;
    public int catalogId;
    public String catalogIdf;
    public String idf;
    public String code;
    public int subType;
    public String url;
    public boolean purchased;
    public List<MediaDetail> subItems;
    public List<MediaDetail> mediaDetails;
    public MediaPlaylist playlist;
    public int readState;
    public long timestamp;
    public int downloadStatus;

    public int bookType;
    public int ownerId;
    public int memberId;
    public int seriesId;
    public int classId;
    public int sign;
    public int mediaProgress;
    public int pdfProgress;
    public int mediaStatus;
    public int pdfStatus;
    public boolean offline;
    public boolean selected;
    public boolean isCancel;
    public String parentId;
    public String playable;
    public int mediaId;
    public String bookUrl;
    public String userToken;
    public String deviceId;
    public int subId;
    public int pageNo;
    public int itemId;
    public int state;
    public boolean refreshFlag;
    public boolean isAuto, isUrgent, isArrange; public int detailState;

    /**
     * Static form of getPurchaseType for a record not attached to a book: it returns 2 when
     * record.first is 2 and 1 otherwise, including for a null record.
     */
    public static int purchaseTypeOf(com.bravano.vvportal.database.model.IntPair record) {
        return isSubscriptionRecord(record) ? 2 : 1;
    }

    public int getPurchaseType() {
        // Returns 1 when downloadRecord is null or not a subscription record.
        return hasSubscription() ? 2 : 1;
    }

    public boolean hasSubscription() {
        return downloadRecord != null && isSubscriptionRecord(downloadRecord);
    }

    public static boolean isSubscriptionRecord(com.bravano.vvportal.database.model.IntPair record) {
        if (record == null) {
            return false;
        }
        return record.first == 2;
    }

    public boolean isUnlimited() {
        // True only for a non-null license whose progress and sortIndex are both 0.
        return license != null && license.progress == 0 && license.sortIndex == 0;
    }

    public boolean isReadable() {
        // Readable when either the printable check or the downloadable check passes; the preview
        // permission alone does not count.
        return isPrintable() || isDownloadable();
    }

    public boolean isDownloadable() {
        return com.bravano.vvportal.util.StatusChecks.isType10(permissions);
    }

    public boolean isPreviewable() {
        return com.bravano.vvportal.util.StatusChecks.isType4(permissions);
    }

    public boolean isPrintable() {
        return com.bravano.vvportal.util.StatusChecks.isType13(permissions);
    }

    public boolean isLocked() {
        return com.bravano.vvportal.util.StatusChecks.isType11(permissions);
    }

    public boolean isSubscribedBook() {
        return isSubscribed();
    }

    public boolean isSubscribed() {
        return subscribedFlag == 1;
    }

    /**
     * Adds one entry per id under parentId. The set's iteration order does not matter because
     * buildCatalog sorts the whole list afterwards.
     */
    private void addLevelNodes(List<SortKey> nodes, Integer parentId, Set<Integer> ids) {
        for (Integer id: ids) {
            nodes.add(new SortKey(2, parentId, id));
        }
    }

    /**
     * Flattens mediaList into SortKey entries. It adds one root entry with first argument 0. For
     * each level it adds an entry with first argument 1. When the level holds more than one
     * distinct displayIndex, it also adds an entry with first argument 2 and Integer.MAX_VALUE as
     * id. Then it adds one first-argument-2 entry per displayIndex. Example: level 1 with indexes
     * {3, 5} and level 2 with {7} give root, (1,1,MAX), (2,1,MAX), (2,1,3), (2,1,5), (1,2,MAX),
     * (2,2,7): seven entries before sorting.
     */
    @SuppressLint("UseSparseArrays")
    private void buildCatalog() {
        // A null or empty media list leaves catalogNodes as it was, which is null when called from
        // the constructor.
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        // Mapping: groupId --> Set of ids
        HashMap<Integer, Set<Integer>> m = new HashMap<>();
        for (MediaDetail media : mediaList) {
            Set<Integer> idSet = m.get(media.level);
            if (idSet == null) {
                idSet = new HashSet<>();
                m.put(media.level, idSet);
            }
            // The HashSet drops repeated displayIndex values, so two media with the same level and
            // index produce a single node.
            idSet.add(media.displayIndex);
        }

        // Build SortKeys array from mapping.
        final List<SortKey> keys = new ArrayList<>();
        Set<Integer> keySet = m.keySet();

        // Add root node.
        final SortKey rootKey = new SortKey(0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        keys.add(rootKey);

        for (Integer groupId: keySet) {
            final SortKey subjectKey = new SortKey(1, groupId, Integer.MAX_VALUE);
            keys.add(subjectKey);
            Set<Integer> ids = m.get(groupId);
            if (ids != null) {
                if (ids.size() != 1) {
                    final SortKey levelKey = new SortKey(2, groupId, Integer.MAX_VALUE);
                    keys.add(levelKey);
                }
                addLevelNodes(keys, groupId, ids);
            }
        }

        // Uses SortKey's natural ordering and fixes the final order, which HashMap iteration
        // leaves unspecified.
        Collections.sort(keys);

        // Mark the first item after sorting as selected.
        keys.get(0).selected = true;

        this.catalogNodes = keys;
    }

    public Book2() {
        super(-1, 1);
    }

    public Book2(int bookId, int ownerId, int memberId, int mediaProgress, int pdfProgress, int mediaStatus,
                 int pdfStatus, boolean offline, boolean selected, String parentId, String playable, int mediaId) {
        super(bookId, 1);
        this.id = bookId;
        this.bookId = bookId;
        this.ownerId = ownerId;
        this.memberId = memberId;
        // seriesId takes the same memberId argument.
        this.seriesId = memberId;
        this.mediaProgress = mediaProgress;
        this.pdfProgress = pdfProgress;
        this.mediaStatus = mediaStatus;
        this.pdfStatus = pdfStatus;
        this.offline = offline;
        this.selected = selected;
        this.parentId = parentId;
        this.playable = playable;
        this.mediaId = mediaId;
    }

    public Book2(
            int type, String name, int id, String uid, String descp, String authorNames,
            String publisherNames, int pages, String cover, double listPrice, double rating,
            String isbn, int cateId, int verCode, int quantity, int order,
            long opMills, long createdAt, long updatedAt, double price, int discountType,
            int permissions, float rating2, int displayOrder, ArrayList<PeriodGoods> periods,
            boolean oversea, String extraText, String introText, List<MediaDetail> mediaList,
            int markFlag, int subscribedFlag, int levelType, int tier, int bookSrc, long serverId) {
        super(type, name, id, uid, descp, cover, listPrice, rating, quantity, order, opMills, periods, 1, oversea, extraText, authorNames);

        this.serverId = serverId;
        this.tier = tier;
        this.bookSource = bookSrc;
        this.levelType = levelType;
        this.subscribedFlag = subscribedFlag;
        this.markFlag = markFlag;

        this.introText = introText;
        this.mediaList = mediaList;
        this.author2 = authorNames;
        this.publisher = publisherNames;
        this.totalPages = pages;
        // chargeType receives the pages argument, the same value stored in totalPages.
        this.chargeType = pages;
        this.isbn = isbn;
        this.categoryId = cateId;
        this.versionCode = verCode;

        this.createdAt = createdAt;
        this.updatedAt = updatedAt;

        this.price = price;
        this.rating2 = rating2;
        this.permissions = permissions;
        this.discountType = discountType;

        this.displayOrder = displayOrder;

        // Many fields below take an argument under another name. id and bookId get type.
        // identifier, idf and code get name. companyId and catalogId get id. type, bookType and
        // subType get permissions. purchased gets oversea.
        this.id = type;
        this.bookId = type;
        this.identifier = name;
        this.idf = name;
        this.code = name;
        this.companyId = id;
        this.catalogId = id;
        this.companyIdentifier = uid;
        this.catalogIdf = uid;
        this.type = permissions;
        this.bookType = permissions;
        this.subType = permissions;
        this.updateTime = opMills;
        // trialLimit and timeInt take discountType, so for books built here hasTrial is true
        // exactly when discountType is positive.
        this.trialLimit = discountType;
        this.timeInt = discountType;
        this.columnIsOver = markFlag;
        this.displayName = extraText;
        this.purchased = oversea;
        // subItems, mediaDetails and mediaList all refer to one list object, so a change to its
        // contents shows through all three.
        this.subItems = mediaList;
        this.mediaDetails = mediaList;

        // Runs last because it reads mediaList. The other constructors never call it, so their
        // catalogNodes stays null.
        buildCatalog();
    }

    public boolean hasTrial() {
        return trialLimit > 0;
    }

    public boolean hasPreview() {
        // Needs both a positive trialLimit and at least one of the isPreviewable, isPrintable or
        // isDownloadable checks.
        return (isPreviewable() || isPrintable() || isDownloadable()) && hasTrial();
    }

    public void mergeFrom(Book2 other) {
        // offline stays true once either side is true, while selected is simply overwritten by the
        // other book's value.
        offline = offline || other.offline;
        selected = other.selected;
    }

    @Override
    public String toString() {
        // Shows only goodsId.
        return "Book{" +
                "id=" + goodsId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a plain Book2.
        if (o == null || Book2.class != o.getClass()) return false;

        Book2 book = (Book2) o;

        if (goodsId != book.goodsId) return false;
        if (quantity != book.quantity) return false;
        if (totalPages != book.totalPages) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // doubleToLongBits values hashed below.
        if (Double.compare(book.rating, rating) != 0) return false;
        if (Double.compare(book.listPrice, listPrice) != 0) return false;
        if (categoryId != book.categoryId) return false;
        if (versionCode != book.versionCode) return false;
        if (status != book.status) return false;
        if (sortIndex != book.sortIndex) return false;
        if (name != null ? !name.equals(book.name) : book.name != null) return false;
        if (category != null ? !category.equals(book.category) : book.category != null)
            return false;
        if (description != null ? !description.equals(book.description) : book.description != null)
            return false;
        if (author2 != null ? !author2.equals(book.author2) : book.author2 != null) return false;
        if (publisher != null ? !publisher.equals(book.publisher) : book.publisher != null)
            return false;
        if (author != null ? !author.equals(book.author) : book.author != null) return false;
        return isbn != null ? isbn.equals(book.isbn) : book.isbn == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Hashes the same sixteen fields that equals compares, so equal books get equal hash
        // codes. Each double is folded to an int by xoring the high and low halves of its bits.
        result = goodsId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + quantity;
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (author2 != null ? author2.hashCode() : 0);
        result = 31 * result + (publisher != null ? publisher.hashCode() : 0);
        result = 31 * result + totalPages;
        result = 31 * result + (author != null ? author.hashCode() : 0);
        temp = Double.doubleToLongBits(rating);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(listPrice);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (isbn != null ? isbn.hashCode() : 0);
        result = 31 * result + categoryId;
        result = 31 * result + versionCode;
        result = 31 * result + status;
        result = 31 * result + sortIndex;
        return result;
    }
}
