package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.dao.CardInfo;

import java.io.File;

public class DownloadTask {
    public CardInfo item;
    public int courseId;
    public int unitIndex;
    public File file;

    public DownloadTask(int courseId, int unitIndex, File file, CardInfo item) {
        this.item = item;
        this.courseId = courseId;
        this.unitIndex = unitIndex;
        this.file = file;
    }
}
