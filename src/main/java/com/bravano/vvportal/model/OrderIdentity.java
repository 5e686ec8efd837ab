package com.bravano.vvportal.model;

public class OrderIdentity extends Goods {

    public OrderIdentity(int goodsId, int goodsType) {
        super(goodsId, goodsType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || OrderIdentity.class != o.getClass()) return false;
        OrderIdentity that = (OrderIdentity) o;
        return goodsId == that.goodsId && goodsType == that.goodsType;
    }

    @Override
    public int hashCode() {
        return 31 * goodsId + goodsType;
    }
}
