package com.bravano.vvportal.pay;

import com.bravano.vvportal.model.PeriodGoods;

final class VideoKeyManager implements Runnable {
    final String itemKey;
    final int payMethod;
    final int itemId;
    final int itemType;
    final PeriodGoods goods;
    final int bookKind;
    final String itemIdentifier;
    final int companyId;
    final String companyIdentifier;
    final int source;
    final String cover;
    final String author;
    final String publisher;
    final String type2;
    final String lessonId;
    final int partWholeStatus;
    final boolean teamBuying;

    VideoKeyManager(String itemKey, int payMethod, int itemId, int itemType, PeriodGoods goods, int bookKind, String itemIdentifier, int companyId, String companyIdentifier, int source, String cover, String author, String publisher, String type2, String lessonId, int partWholeStatus, boolean teamBuying) {
        this.itemKey = itemKey;
        this.payMethod = payMethod;
        this.itemId = itemId;
        this.itemType = itemType;
        this.goods = goods;
        this.bookKind = bookKind;
        this.itemIdentifier = itemIdentifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.source = source;
        this.cover = cover;
        this.author = author;
        this.publisher = publisher;
        this.type2 = type2;
        this.lessonId = lessonId;
        this.partWholeStatus = partWholeStatus;
        this.teamBuying = teamBuying;
    }

    @Override
    public void run() {
        BookCatalog.requestOrder(itemKey, payMethod, itemId, itemType, goods, bookKind, itemIdentifier, companyId, companyIdentifier, source, cover, author, publisher, type2, lessonId, partWholeStatus, teamBuying);
    }
}
