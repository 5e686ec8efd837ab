/*
 * Carries one lesson click row: the shared base fields from StatisticRecord, plus target, content,
 * sub-content and catalog identifiers as strings and an integer tct.
 */
package com.bravano.vvportal.statistic.db;

public class LessonClickRecord extends StatisticRecord {
    public String targetCompanyId;

    public String targetType;

    public String targetId;

    public String contentType;

    public String contentId;

    public String subContentType;

    public String subContentId;

    public String catalogId;

    public int tct;

    public LessonClickRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, String targetCompanyId, String targetType, String targetId, String contentType, String contentId, String subContentType, String subContentId, String catalogId, int tct) {
        // The superclass constructor takes userType last, so it moves behind actTime when passed
        // up; the id is not set here and is assigned by the reader.
        super(openAppId, userId, oldVerName, actTime, userType);

        this.tct = tct;
        this.targetCompanyId = targetCompanyId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.subContentType = subContentType;
        this.subContentId = subContentId;
        this.catalogId = catalogId;
    }
}
