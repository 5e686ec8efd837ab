/*
 * Holds one order with its goods or single item, its payment, refund and price data, and a set of
 * group-buy fields. The constructor fills the group-buy fields from other parameters rather than
 * from parameters of their own. equals and hashCode share the same nine fields, and compareTo
 * places the order with the later createTime first.
 */
package com.bravano.vvportal.model;

import com.bravano.vvportal.goods.cart.GoodsInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Order implements Serializable, Comparable<Order> {
    public int orderId;
    public String orderNo;
    public int userId;
    public String shopName;
    public int statusCode;
    public int productId;
    public int memberId;
    public int type;
    public String titleName;
    public double price;
    public String cover;
    public String author;
    public String summary;
    public int priority;
    public Goods goods;              //套装
    public PeriodGoods period;       //单品
    public long createTime;
    public long payTime;
    public long updateTime;
    public boolean vip;
    public int level;                //何种vip可阅读
    public String tagString;         //标签
    public List<String> tags;              //标签
    public int version;              //版本号

    public int payState;
    public int refundState;
    /**
     * weight and detail are final, so they are fixed once the constructor returns.
     */
    public final double    weight;
    public double totalAmount;
    public int couponCount;
    //数量
    public int quantity;
    //过期时间
    public long expireTime;
    //买家类型
    public int buyerType;
    //数据来源
    public int sourceType;

    public final OrderIdentity detail;

    //1: whole, else part (articles)
    public int buyType;
    /**
     * Refers to the same list object as tags, so a change made through one is seen through the
     * other.
     */
    public List<String> articles;
    public int teamSize;
    public int teamMemberCount;
    public long teamEndTime;
    public double teamPrice;

    /**
     * Static helpers that test a type value passed in; they do not read any order's type field.
     */
    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    public static boolean isTypeTwo(int type) {
        return type == 2;
    }

    public Order(int orderId, String orderNo, int userId, String shopName, int statusCode, int productId, int memberId, int type, String titleName, double price, String cover, String author, String summary, int priority, Goods goods, long createTime, long payTime, long updateTime, PeriodGoods period, boolean vip, int level, String tags, int version, double weight, int payState, int refundState, double totalAmount, int couponCount, int quantity, long expireTime, int buyerType, int sourceType) {
        this.payState = payState;
        this.refundState = refundState;
        this.totalAmount = totalAmount;
        this.couponCount = couponCount;
        this.quantity = quantity;
        this.expireTime = expireTime;
        this.buyerType = buyerType;
        this.sourceType = sourceType;
        this.weight = weight;
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.userId = userId;
        this.shopName = shopName;
        this.statusCode = statusCode;
        this.productId = productId;
        this.memberId = memberId;
        this.type = type;
        this.titleName = titleName;
        this.price = price;
        this.cover = cover;
        this.author = author;
        this.summary = summary;
        this.priority = priority;
        this.goods = goods;
        this.createTime = createTime;
        this.payTime = payTime;
        this.updateTime = updateTime;
        this.period = period;

        this.vip = vip;
        this.level = level;
        // The raw tag string is kept for equals and hashCode, while tags holds the list that
        // GoodsInfo.splitTags returns for it.
        tagString = tags;
        this.tags = GoodsInfo.splitTags(tags);

        this.version = version;

        // These fields come from version, tags, totalAmount, quantity, expireTime and sourceType.
        // The primitive ones are copies, so changing the source field later does not change them,
        // while articles shares the tags list.
        buyType = version;
        articles = this.tags;
        teamPrice = totalAmount;
        teamSize = quantity;
        teamEndTime = expireTime;
        teamMemberCount = sourceType;

        // detail is built from orderId and productId as they are at this point; reassigning those
        // public fields later does not update it.
        detail = new OrderIdentity(orderId, productId);
    }

    /**
     * Only payState 1 counts as paid, and only refundState 2 counts as refunded; other codes give
     * false.
     */
    public boolean isPaid() {
        return payState == 1;
    }

    public boolean isRefunded() {
        return refundState == 2;
    }

    /**
     * Compares orderId, userId, statusCode, productId, the three timestamps, version and the raw
     * tagString, so a null tagString equals only a null tagString. Price, goods and the group-buy
     * fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;

        if (orderId != order.orderId) return false;
        if (userId != order.userId) return false;
        if (statusCode != order.statusCode) return false;
        if (productId != order.productId) return false;
        if (createTime != order.createTime) return false;
        if (payTime != order.payTime) return false;
        if (updateTime != order.updateTime) return false;
        if (version != order.version) return false;
        return Objects.equals(tagString, order.tagString);

    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal orders get equal hashes.
        return Objects.hash(orderId, userId, statusCode, productId, createTime, payTime, updateTime, tagString, version);
    }

    /**
     * For example, createTime 200 against 100 compares to 1 and is negated to -1, so the newer
     * order comes first in an ascending sort.
     */
    @Override
    public int compareTo(Order order) {
        //降序
        return -Long.compare(createTime, order.createTime);
    }
}
