/*
 * Holds a viewer study entry with target, book view, tid and sub-target fields on top of the
 * StatisticRecord base. equals and hashCode are defined over the same ten fields, so two records
 * can match as keys in hash-based collections even when other fields differ.
 */
package com.bravano.vvportal.statistic.db;

import java.util.Objects;

public class ViewerStudyRecord2 extends StatisticRecord {
    public String targetCompanyId;

    public String targetType;

    public String targetId;

    public String bookViewNo;

    public String tid;

    public String subTargetId;

    public String subTargetType;

    public String subTargetName;

    // 额外参数
    public String subTargetExtra;

    /**
     * tct takes no part in equals or hashCode.
     */
    public int tct;

    /**
     * The constructor does not set these, so they stay null until assigned, and equals and
     * hashCode ignore them.
     */
    public String extraOne;
    public String extraTwo;
    public String extraThree;

    public ViewerStudyRecord2(String openAppId, int userId, int userType, String oldVerName, long actTime, String targetCompanyId, String targetType, String targetId, String bookViewNo, String tid, String subTargetId, String subTargetType, String subTargetName, String subTargetExtra, int tct) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.tct = tct;
        this.targetCompanyId = targetCompanyId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.bookViewNo = bookViewNo;
        this.tid = tid;
        this.subTargetId = subTargetId;
        this.subTargetType = subTargetType;
        this.subTargetName = subTargetName;
        this.subTargetExtra = subTargetExtra;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // ViewerStudyRecord2.
        if (obj == null || ViewerStudyRecord2.class != obj.getClass())
            return false;

        ViewerStudyRecord2 that = (ViewerStudyRecord2) obj;

        // Compares ten fields null-safely, leaving out id, tct, openAppId, userId, userType,
        // oldVerName and the three extra fields. Example: two records identical except for tct 3
        // and 5, or a different userId, are equal.
        return Objects.equals(targetCompanyId, that.targetCompanyId) &&
                Objects.equals(targetType, that.targetType) &&
                Objects.equals(targetId, that.targetId) &&
                Objects.equals(bookViewNo, that.bookViewNo) &&
                Objects.equals(tid, that.tid) &&
                Objects.equals(subTargetId, that.subTargetId) &&
                Objects.equals(subTargetType, that.subTargetType) &&
                Objects.equals(subTargetName, that.subTargetName) &&
                Objects.equals(actTime, that.actTime) &&
                Objects.equals(subTargetExtra, that.subTargetExtra);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal records always share a hash
        // code.
        return Objects.hash(targetCompanyId, targetType, targetId, bookViewNo, tid, subTargetId, subTargetType, subTargetName, subTargetExtra, actTime);
    }
}
