/*
 * Receives the server's reply to the create-pay-order request from BookCatalog.requestOrder. It
 * keeps that call's other arguments so the reply can continue to BookCatalog.submitOrder on the
 * executor; a request error broadcasts order error 0.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.model.PeriodGoods;

import java.util.Map;

final class PurchaseCallback implements ResultCallback {
    final int userId;
    final String orderNo;
    final int shopId;
    final int classId;
    final String title;
    final int price;
    final PeriodGoods goods;
    final String payType;
    final String notifyUrl;
    final String tradeNo;
    final String extra;
    final int status;
    final boolean isTest;
    final String remark;
    final int version;

    /**
     * Values arrive in requestOrder's argument order and are forwarded to submitOrder in the same
     * order: orderNo holds the goods name, title the description, price the period id, payType the
     * callback URL, status the tcode and remark the user token.
     */
    PurchaseCallback(int userId, String orderNo, int shopId, int classId, String title, int price, PeriodGoods goods, String payType, String notifyUrl, String tradeNo, String extra, int status, String remark, int version, boolean isTest) {
        this.userId = userId;
        this.orderNo = orderNo;
        this.shopId = shopId;
        this.classId = classId;
        this.title = title;
        this.price = price;
        this.goods = goods;
        this.payType = payType;
        this.notifyUrl = notifyUrl;
        this.tradeNo = tradeNo;
        this.extra = extra;
        this.status = status;
        this.remark = remark;
        this.version = version;
        this.isTest = isTest;
    }

    @Override
    public void onResult(String result, Map<String, String> headers) {
        BookCatalog.submitOrder(result, userId, orderNo, shopId, classId, title, price, goods, payType, notifyUrl, tradeNo, extra, status, headers, remark, version, isTest);
    }

    @Override
    public void onError(Throwable e) {
        BookCatalog.broadcastPayError(0);
    }
}
