/*
 * Holds one goods record's period, price and sale-status values as public mutable fields, most of
 * which default to -1 when not supplied. The fields come in two parallel sets, the whole-period
 * ones and the part-prefixed ones. The *For(int) accessors pick between the two sets: an argument
 * of 1 selects the whole-period field, and any other value selects the part field. The remaining
 * helpers compare integer flags to 1 or 0. Identity rests on id alone, so equals, hashCode and any
 * hash-based collection treat two records with the same id as the same goods.
 */
package com.bravano.vvportal.model;

import com.bravano.vvportal.goods.cart.GoodsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PeriodGoods implements Serializable {
    public int id;
    public int itemId;
    public int itemType;
    public int status;
    public int days;
    public long start;
    public long end;

    /**
     * Defaults to -1, as do most later fields; the short constructor never assigns them, so
     * objects built that way keep -1 here.
     */
    public long discountStart = -1;

    public long discountEnd = -1;

    public double discountPrice = -1;

    //当前价格
    public double curPrice = -1;

    //原始价格
    public double oriPrice = -1;

    public int active;

    @Deprecated
    public boolean enable;

    public int payStatus = -1;

    public int charge = -1;

    public int discountStatus = -1;

    //备注信息
    public String memo;

    /**
     * Starts as an empty list, but the long constructor replaces it with the caller's list
     * reference, not a copy, so a null argument leaves this field null.
     */
    public List<GoodsInfo> pgbrList = new ArrayList<>();

    public int source = -1;

    public int trialNo = -1;

    /**
     * Set by neither constructor, so it stays false until written directly; authorizedLessonSet
     * likewise stays empty.
     */
    public boolean authorized;

    //售卖渠道
    public int saleChannel = -1;

    public int salePartStatus = -1;

    //全集售卖状态
    public int saleWholeStatus = -1;

    public long updateTime = -1;

    public int partStatus = -1;

    public int partDays = -1;

    public long partStart = -1;

    public long partEnd = -1;

    public double partPrice = -1;

    public int partDiscountStatus = -1;

    public double partDiscountPrice = -1;

    public long partDiscountStart = -1;

    public long partDiscountEnd = -1;

    public int pgStatus = -1;

    public double discountRatio = -1;

    public int couponId = -1;

    public int orderType = -1;

    public Set<String> authorizedLessonSet = new HashSet<>();

    private long buyTime;
    private long buyStartTime;
    private long buyEndTime;

    /**
     * Returns days when pDBResult is 1 and partDays for 2 and every other input, so daysFor(1)
     * gives days while daysFor(0) or daysFor(7) give partDays; endFor, startFor and the
     * isStatus*For methods use the same selection.
     */
    public int daysFor(int pDBResult) {
        switch (pDBResult) {
            case 1:
                return days;
            case 2:
            default:
                return partDays;
        }
    }

    public boolean isDiscountOn() {
        return discountStatus == 1;
    }

    public boolean isActive() {
        return active == 1;
    }

    /**
     * Same selection as daysFor: 1 returns end, any other value returns partEnd.
     */
    public long endFor(int pDBResult) {
        switch (pDBResult) {
            case 1:
                return end;
            case 2:
            default:
                return partEnd;
        }
    }

    /**
     * True only when saleChannel and source are both 1; with the short constructor both stay at
     * -1, so this returns false.
     */
    public boolean isSaleAvailable() {
        return saleChannel == 1 && source == 1;
    }

    public long startFor(int pDBResult) {
        switch (pDBResult) {
            case 1:
                return start;
            case 2:
            default:
                return partStart;
        }
    }

    public boolean isInactive() {
        return active == 0;
    }

    /**
     * Tests status == 1 for an argument of 1 and partStatus == 1 otherwise; while partStatus is
     * still -1, this check and the 0 and 2 variants all return false for a non-1 argument.
     */
    public boolean isStatusOneFor(int pDBResult) {
        switch (pDBResult) {
            case 1:
                return status == 1;
            case 2:
            default:
                return partStatus == 1;
        }
    }

    /**
     * True when salePartStatus is 1 and saleWholeStatus is not, so flags of 1 and -1 give true,
     * while 1 and 1 give false.
     */
    public boolean isPartOnly() {
        return isPartSaleOn() && !isWholeSaleOn();
    }

    public boolean isStatusZeroFor(int pDBResult) {
        switch (pDBResult) {
            case 1:
                return status == 0;
            case 2:
            default:
                return partStatus == 0;
        }
    }

    /**
     * Mirror of isPartOnly; when both sale flags are 1, or neither is, both methods return false.
     */
    public boolean isWholeOnly() {
        return isWholeSaleOn() && !isPartSaleOn();
    }

    public boolean isStatusTwoFor(int pDBResult) {
        switch (pDBResult) {
            case 1:
                return status == 2;
            case 2:
            default:
                return partStatus == 2;
        }
    }

    public boolean isPartSaleOn() {
        return salePartStatus == 1;
    }

    public boolean isWholeSaleOn() {
        return saleWholeStatus == 1;
    }

    public boolean isPgOn() {
        return pgStatus == 1;
    }

    public boolean isPartDiscountOn() {
        return partDiscountStatus == 1;
    }

    /**
     * Sets only the identity, whole-period and buy-time fields; every other field keeps its
     * declared default (-1, false, or an empty collection).
     */
    public PeriodGoods(int goodsId, int itemId, int itemType, int status, int days, long start, long end, int active, long buyTime, long boughtStart, long boughtEnd) {
        this.id = goodsId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.status = status;
        this.days = days;
        this.start = start;
        this.end = end;
        this.active = active;
        this.buyTime = buyTime;
        this.buyStartTime = boughtStart;
        this.buyEndTime = boughtEnd;
    }

    /**
     * Assigns each argument to its matching field; discountDetail is stored in discountStatus,
     * which is the field isDiscountOn reads.
     */
    public PeriodGoods(int goodsId, int itemId, int itemType, int status, int days, long start, long end, int active, long discountStart, long discountEnd, double discountPrice, double curPrice, double oriPrice, int payStatus, boolean enable, int charge, int discountDetail, String memo, int source, int trialNo, int saleChannel, int salePartStatus, int saleWholeStatus, long updateTime, int partStatus, int partDays, long partStart, long partEnd, double partPrice, double partDiscountPrice, int partDiscountStatus, long partDiscountStart, long partDiscountEnd, List<GoodsInfo> pgbrList, long buyTime, long boughtStart, long boughtEnd, int pgStatus, double discountRatio, int couponId, int orderType) {
        this.pgStatus = pgStatus;
        this.discountRatio = discountRatio;
        this.couponId = couponId;
        this.orderType = orderType;
        this.buyTime = buyTime;
        this.buyStartTime = boughtStart;
        this.buyEndTime = boughtEnd;
        this.charge = charge;
        this.discountStatus = discountDetail;
        this.memo = memo;
        this.source = source;
        this.trialNo = trialNo;
        this.saleChannel = saleChannel;
        this.salePartStatus = salePartStatus;
        this.saleWholeStatus = saleWholeStatus;
        this.updateTime = updateTime;
        this.partStatus = partStatus;
        this.partDays = partDays;
        this.partStart = partStart;
        this.partEnd = partEnd;
        this.partPrice = partPrice;
        this.partDiscountPrice = partDiscountPrice;
        this.partDiscountStatus = partDiscountStatus;
        this.partDiscountStart = partDiscountStart;
        this.partDiscountEnd = partDiscountEnd;
        this.pgbrList = pgbrList;
        this.enable = enable;
        this.id = goodsId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.status = status;
        this.days = days;
        this.start = start;
        this.end = end;
        this.active = active;
        this.discountStart = discountStart;
        this.discountEnd = discountEnd;
        this.discountPrice = discountPrice;
        this.curPrice = curPrice;
        this.oriPrice = oriPrice;
        this.payStatus = payStatus;
    }

    /**
     * Compares id alone, so two records with the same id but different prices or statuses are
     * equal, and a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PeriodGoods that = (PeriodGoods) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "PeriodGoods{" +
                "id=" + id +
                ", itemId=" + itemId +
                ", itemType=" + itemType +
                ", status=" + status +
                ", days=" + days +
                ", start=" + start +
                ", end=" + end +
                ", discountStart=" + discountStart +
                ", discountEnd=" + discountEnd +
                ", discountPrice=" + discountPrice +
                ", curPrice=" + curPrice +
                ", oriPrice=" + oriPrice +
                ", isActive=" + active +
                ", enable=" + enable +
                ", payStatus=" + payStatus +
                ", charge=" + charge +
                ", discountStatus=" + discountStatus +
                ", memo='" + memo + '\'' +
                ", source=" + source +
                ", trialNo=" + trialNo +
                ", saleChannel=" + saleChannel +
                ", salePartStatus=" + salePartStatus +
                ", saleWholeStatus=" + saleWholeStatus +
                ", updateTime=" + updateTime +
                ", partStatus=" + partStatus +
                ", partDays=" + partDays +
                ", partStart=" + partStart +
                ", partEnd=" + partEnd +
                ", partPrice=" + partPrice +
                ", partDiscountStatus=" + partDiscountStatus +
                ", partDiscountPrice=" + partDiscountPrice +
                ", partDiscountStart=" + partDiscountStart +
                ", partDiscountEnd=" + partDiscountEnd +
                ", pgbrList=" + pgbrList +
                ", buyTime=" + buyTime +
                ", buyStartTime=" + buyStartTime +
                ", buyEndTime=" + buyEndTime +
                ", authorized=" + authorized +
                ", authorizedLessonSet=" + authorizedLessonSet +
                '}';
    }
}
