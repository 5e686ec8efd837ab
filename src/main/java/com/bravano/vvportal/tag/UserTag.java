package com.bravano.vvportal.tag;

public class UserTag {
    public int userId;
    public int serviceId;
    public int serviceType;

    public UserTag(int userId, int serviceId, int serviceType) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
    }
}
