package com.bravano.vvportal.model;

import java.io.Serializable;

public class ItemWrapper implements Serializable {
    public int messageId;
    public String content;
    public String title;
    public long time;
    public int itemType;
    public String accessoryContent;
    public String itemKey;
    public Goods goods;
    public Book2 book;
    public PeriodGoods state;
    public int readStatus;
    public int memberId;
    public int memberType;
    public PeriodGoods period;

    public ItemWrapper(int messageId, String content, String title, long time, int itemType, String accessoryContent,
                       String itemKey, Goods goods, int readStatus, int memberId, int memberType, PeriodGoods period) {
        this.messageId = messageId;
        this.content = content;
        this.title = title;
        this.time = time;
        this.itemType = itemType;
        this.accessoryContent = accessoryContent;
        this.itemKey = itemKey;
        this.goods = goods;
        this.book = goods instanceof Book2 ? (Book2) goods : null;
        this.state = goods != null ? goods.period : null;
        this.readStatus = readStatus;
        this.memberId = memberId;
        this.memberType = memberType;
        this.period = period;
    }
}
