/*
 * Bundles a library id, an item id, a target File and a CardInfo into one object. All four fields
 * are public and can be reassigned after construction.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.dao.CardInfo;

import java.io.File;

public class DownloadTask {
    public CardInfo cardInfo;
    public int libraryId;
    public int itemId;
    public File file;

    public DownloadTask(int libraryId, int itemId, File file, CardInfo cardInfo) {
        this.cardInfo = cardInfo;
        this.libraryId = libraryId;
        this.itemId = itemId;
        this.file = file;
    }
}
