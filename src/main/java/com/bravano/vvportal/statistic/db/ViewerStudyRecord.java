/*
 * Extends StatisticRecord with string identifiers for a target, a tid and an int tct, plus three
 * extraText fields the constructor leaves null. equals and hashCode define identity by target
 * fields and actTime, so collections treat two records for the same target at the same moment as
 * one, whatever their id, tid or tct.
 */
package com.bravano.vvportal.statistic.db;

import java.util.Objects;

public class ViewerStudyRecord extends StatisticRecord {

    public String targetCompanyId;
    public String targetType;
    public String targetId;
    public String bookViewNo;
    public String tid;
    public String extraText1;
    public String extraText2;
    public String extraText3;
    public int tct;

    public ViewerStudyRecord(String openAppId, int userId, int userType, String oldVerName, long actTime,
                             String targetCompanyId, String targetType, String targetId, String bookViewNo, String tid, int tct) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.tct = tct;
        this.targetCompanyId = targetCompanyId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.bookViewNo = bookViewNo;
        this.tid = tid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so an instance of a subclass is never equal to a plain
        // ViewerStudyRecord.
        if (o == null || ViewerStudyRecord.class != o.getClass()) return false;
        ViewerStudyRecord r = (ViewerStudyRecord) o;
        // Compares targetCompanyId, targetType, targetId, actTime and bookViewNo only; two records
        // that differ only in tid or tct are equal.
        return Objects.equals(targetCompanyId, r.targetCompanyId) &&
                Objects.equals(targetType, r.targetType) &&
                Objects.equals(targetId, r.targetId) &&
                Objects.equals(actTime, r.actTime) &&
                Objects.equals(bookViewNo, r.bookViewNo);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, so equal records always share a hash code.
        return Objects.hash(targetCompanyId, targetType, targetId, bookViewNo, actTime);
    }
}
