/*
 * Holds one click_audio event: five common values go to StatisticRecord, while the book position,
 * mediaId and itemType stay here as public fields.
 */
package com.bravano.vvportal.statistic.db;

public class ClickAudioRecord extends StatisticRecord {

    public int targetCompanyId;
    public int bookId;
    public long bookViewNo;
    public int pageNo;
    public int mediaId;
    public int itemType;

    public ClickAudioRecord(String openAppId, int userId, int userType, String oldVerName, long actTime,
                            int targetCompanyId, int bookId, long bookViewNo, int pageNo, int mediaId,
                            int itemType) {
        // The superclass takes userType last, after actTime, unlike this constructor; id is left
        // unset.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.mediaId = mediaId;
        this.itemType = itemType;
    }

}
