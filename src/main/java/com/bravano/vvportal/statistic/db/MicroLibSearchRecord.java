/*
 * Holds one search event for micro_lib_search. The common fields go to StatisticRecord, and the
 * search-specific values are public fields that the DAO classes read and write directly.
 */
package com.bravano.vvportal.statistic.db;

public class MicroLibSearchRecord extends StatisticRecord {

    public int adv;

    public String advType;

    public int bookId;

    public long bookViewNo;

    public int componentId;

    public int isPurchase;

    public String keyword;

    public int pageCount;

    public int pageNo;

    public String searchScope;

    public int targetCompanyId;

    public MicroLibSearchRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, long bookViewNo, int isPurchase, String keyword, int adv, String advType, String searchScope, int pageNo, int pageCount, int componentId) {
        // The superclass takes userType last, after actTime, unlike this constructor's parameter
        // order.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.isPurchase = isPurchase;
        this.keyword = keyword;
        this.adv = adv;
        this.advType = advType;
        this.searchScope = searchScope;
        this.pageNo = pageNo;
        this.pageCount = pageCount;
        this.componentId = componentId;
    }
}
