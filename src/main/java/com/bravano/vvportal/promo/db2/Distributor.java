package com.bravano.vvportal.promo.db2;

import android.text.TextUtils;

import java.io.Serializable;

public class Distributor implements Serializable {
    public int appId;
    public String baseUrl;
    public String distributorId;
    public String promotionId;

    public Distributor() {
    }

    public Distributor(int appId, String baseUrl, String distributorId, String promotionId) {
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.distributorId = distributorId;
        this.promotionId = promotionId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(distributorId);
    }
}
