package com.bravano.vvportal.model.book;

import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;
import com.bravano.vvportal.multimedia.video.core.VideoStream;

import java.io.Serializable;
import java.util.ArrayList;

public class BookFileItem implements Serializable {
    public int bookId;
    public String bookIdentifier;
    public int fileType;
    public int type;
    public int mediaType;
    public int pageNo;
    public int pageIndex;
    public int mediaId;
    public int itemId;
    public int fileId;
    public int lessonId;
    public long size;
    public long fileSize;
    public String fileName;
    public int state;
    public int progress;
    public int sortOrder;
    public String videoId;
    public int sourceId;
    public int bookShelfId;
    public ArrayList<VideoStream> streamList;
    private EncryptMediaInfo encryptMediaInfo;

    public BookFileItem(int bookId, int fileType, int pageNo, int mediaId, long size, String fileName, int state,
                        int progress, int sortOrder, String videoId, int sourceId, ArrayList<VideoStream> streamList) {
        this.bookId = bookId;
        this.fileType = fileType;
        this.type = fileType;
        this.pageNo = pageNo;
        this.pageIndex = pageNo;
        this.mediaId = mediaId;
        this.itemId = mediaId;
        this.fileId = mediaId;
        this.lessonId = mediaId;
        this.size = size;
        this.fileSize = size;
        this.fileName = fileName;
        this.bookIdentifier = fileName;
        this.state = state;
        this.progress = progress;
        this.sortOrder = sortOrder;
        this.videoId = videoId;
        this.sourceId = sourceId;
        this.bookShelfId = sourceId;
        this.mediaType = sourceId;
        this.streamList = streamList;
    }

    public EncryptMediaInfo getPdfMap() {
        return encryptMediaInfo;
    }

    public void setEncryptMediaInfo(EncryptMediaInfo info) {
        this.encryptMediaInfo = info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BookFileItem.class != o.getClass()) return false;
        BookFileItem that = (BookFileItem) o;
        return bookId == that.bookId && fileType == that.fileType && pageNo == that.pageNo
                && mediaId == that.mediaId && size == that.size
                && (fileName != null ? fileName.equals(that.fileName) : that.fileName == null);
    }

    @Override
    public int hashCode() {
        int result = bookId;
        result = 31 * result + fileType;
        result = 31 * result + pageNo;
        result = 31 * result + mediaId;
        result = 31 * result + (int) (size ^ (size >>> 32));
        return 31 * result + (fileName != null ? fileName.hashCode() : 0);
    }
}
