package com.bravano.vvportal.promo.db2;

import android.text.TextUtils;

import java.io.Serializable;

public class PromoInfo implements Serializable {
    public int appId;
    public String baseUrl;
    public String cId;
    public String cUid;
    public String dId;
    public String startTime;
    public String endTime;

    public PromoInfo() {
    }

    public PromoInfo(int appId, String baseUrl, String cId, String cUid, String dId, String startTime, String endTime) {
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.cId = cId;
        this.cUid = cUid;
        this.dId = dId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(cId) || !TextUtils.isEmpty(dId);
    }
}
