package com.bravano.vvportal.pay;

import com.bravano.vvportal.model.PeriodGoods;

import java.util.Map;

final class SubmitOrderTask implements Runnable {
    final String result;
    final int itemId;
    final String itemIdentifier;
    final int itemType;
    final int companyId;
    final String companyIdentifier;
    final int source;
    final PeriodGoods goods;
    final String cover;
    final String author;
    final String publisher;
    final String type2;
    final int bookKind;
    final Map<String, String> headers;
    final String lessonId;
    final int partWholeStatus;
    final boolean teamBuying;

    SubmitOrderTask(String result, int itemId, String itemIdentifier, int itemType, int companyId, String companyIdentifier, int source, PeriodGoods goods, String cover, String author, String publisher, String type2, int bookKind, Map<String, String> headers, String lessonId, int partWholeStatus, boolean teamBuying) {
        this.result = result;
        this.itemId = itemId;
        this.itemIdentifier = itemIdentifier;
        this.itemType = itemType;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.source = source;
        this.goods = goods;
        this.cover = cover;
        this.author = author;
        this.publisher = publisher;
        this.type2 = type2;
        this.bookKind = bookKind;
        this.headers = headers;
        this.lessonId = lessonId;
        this.partWholeStatus = partWholeStatus;
        this.teamBuying = teamBuying;
    }

    @Override
    public void run() {
        BookCatalog.handleOrderResult(result, itemId, itemIdentifier, itemType, companyId, companyIdentifier, source, goods, cover, author, publisher, type2, bookKind, headers, lessonId, partWholeStatus, teamBuying);
    }
}
