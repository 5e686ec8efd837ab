package com.bravano.vvportal.statistic;

public class StatisticHelper {

    public static void recordBookReading(boolean open, int bookId, int companyId, long bookViewNo, int tt, boolean isPurchase) {
        StatisticTracker.trackBookVisit(open, bookId, companyId, 0, bookViewNo, StatisticTracker.UNKNOWN, StatisticTracker.UNKNOWN, tt, isPurchase ? 1 : 0);
    }
}
