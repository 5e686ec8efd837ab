package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

public class UserStat implements Serializable {
    public int userId;
    public int searchCount;
    public int searchTime;
    public int itemCount;
    public int itemTime;
    public int searchTotalCount;
    public int itemTotalCount;
    public int firstTime;

    public UserStat(int userId, int searchCount, int searchTime, int itemCount, int itemTime, int searchTotalCount, int itemTotalCount, int firstTime) {
        this.userId = userId;
        this.searchCount = searchCount;
        this.searchTime = searchTime;
        this.itemCount = itemCount;
        this.itemTime = itemTime;
        this.searchTotalCount = searchTotalCount;
        this.itemTotalCount = itemTotalCount;
        this.firstTime = firstTime;
    }
}
