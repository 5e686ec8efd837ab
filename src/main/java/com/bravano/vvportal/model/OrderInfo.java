package com.bravano.vvportal.model;

import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public static final int TYPE_RECHARGE = 99;

    public int id;
    public String identifier;
    public int type;
    public int companyId;
    public String companyIdentifier;
    public int source;
    public PeriodGoods periodGoods;
    public String cover;
    public String author;
    public String publisher;
    public String name;
    public int number;
    public int status;
    public int payStatus;
    public double price;
    public String orderNo;
    public long time;
    public long timeStamp;
    public long validStart;
    public long validEnd;
    public int payMethod;
    public String partnerId;
    public String sign;
    public String subject;
    public String body;
    public String service;
    public String charset;
    public String signType;
    public String notifyUrl;
    public String paymentType;
    public String sellerId;
    public String itBPay;
    public String nonceStr;
    public String prepayId;
    public String packageValue;
    public String orderString;
    public int payType;
    public int memberId;
    public int userId;
    public int itemId;
    public int itemType;
    public String itemIdentifier;
    public String itemPeriodId;
    public String token;
    public String appId;
    public String cId;
    public String dId;
    public String startTime;
    public String endTime;
    public String distributorId;
    public String promotionId;
    public double curPrice;
    public double payWallet;
    public String payWay;
    public int version;
    public boolean fromBuyBook;
    public int lessonId = -1;
    public int partWholeStatus;
    public boolean teamBuying;

    public OrderInfo(int id, String identifier, int type, int companyId, String companyIdentifier, int source, PeriodGoods periodGoods,
                     String cover, String author, String publisher, String name, int number,
                     int status, double price, String orderNo, long time, long validStart, long validEnd,
                     int payMethod, String partnerId, String sign, String subject, String body, String service, String charset, String signType,
                     String notifyUrl, String paymentType, String sellerId, String itBPay, String nonceStr, String prepayId, String packageValue,
                     String orderString, int payType, String userId, String companyIdStr, String itemTypeStr, String itemIdStr, String itemPeriodId,
                     String token, String appId, String cId, String dId, String startTime, String endTime, String distributorId, String promotionId,
                     double curPrice, double payWallet, String payWay, int version, boolean fromBuyBook) {
        this.id = id;
        this.identifier = identifier;
        this.type = type;
        this.companyId = parseInt(companyIdStr, companyId);
        this.companyIdentifier = companyIdentifier;
        this.source = source;
        this.periodGoods = periodGoods;
        this.cover = cover;
        this.author = author;
        this.publisher = publisher;
        this.name = name;
        this.number = number;
        this.status = status;
        this.payStatus = status;
        this.price = price;
        this.orderNo = orderNo;
        this.time = time;
        this.timeStamp = time;
        this.validStart = validStart;
        this.validEnd = validEnd;
        this.payMethod = payMethod;
        this.partnerId = partnerId;
        this.sign = sign;
        this.subject = subject;
        this.body = body;
        this.service = service;
        this.charset = charset;
        this.signType = signType;
        this.notifyUrl = notifyUrl;
        this.paymentType = paymentType;
        this.sellerId = sellerId;
        this.itBPay = itBPay;
        this.nonceStr = nonceStr;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.orderString = orderString;
        this.payType = payType;
        Member member = VVPApplication.instance != null ? VVPApplication.instance.member : null;
        this.memberId = member != null ? member.id : 0;
        this.userId = parseInt(userId, this.memberId);
        this.itemId = parseInt(itemIdStr, id);
        this.itemType = parseInt(itemTypeStr, type);
        this.itemIdentifier = identifier;
        this.itemPeriodId = itemPeriodId;
        this.token = token;
        this.appId = appId;
        this.cId = cId;
        this.dId = dId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.distributorId = distributorId;
        this.promotionId = promotionId;
        this.curPrice = curPrice;
        this.payWallet = payWallet;
        this.payWay = payWay;
        this.version = version;
        this.fromBuyBook = fromBuyBook;
    }

    private static int parseInt(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean isRecharge() {
        return type == TYPE_RECHARGE;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(orderNo) && memberId != 0;
    }
}
