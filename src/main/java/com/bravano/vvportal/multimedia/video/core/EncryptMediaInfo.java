package com.bravano.vvportal.multimedia.video.core;

import java.io.Serializable;

public class EncryptMediaInfo implements Serializable {
    public int serviceId;
    public int bookId;
    public String videoId;
    public int format;
    public int definition;
    public String localSavePath;
    public String localPath;

    public EncryptMediaInfo(int serviceId, int bookId, String videoId, int format, int definition, String localSavePath) {
        this.serviceId = serviceId;
        this.bookId = bookId;
        this.videoId = videoId;
        this.format = format;
        this.definition = definition;
        this.localSavePath = localSavePath;
        this.localPath = localSavePath;
    }
}
