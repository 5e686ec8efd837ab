/*
 * Serializable holder for one stored book file's path, size, checksum, name, state, progress and
 * version, all set once by the constructor and left public for direct change. Equality and hashing
 * look only at state, fileSize, progress, filePath, md5 and name, so two records that differ just
 * in recordId or version are equal and hash alike.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;

public class BookRecord implements Serializable{

    public int recordId;
    public int state;
    public String filePath;
    public long fileSize;
    public String md5;
    public String name;
    public int progress;
    public int version;

    public BookRecord(int recordId, int state, String filePath, long fileSize, String md5, String name, int progress, int version) {
        this.recordId = recordId;
        this.state = state;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.name = name;
        this.progress = progress;
        this.version = version;
    }


    // region Equals And HashCode
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BookRecord.class != o.getClass()) return false;

        BookRecord that = (BookRecord) o;

        if (state != that.state) return false;
        if (fileSize != that.fileSize) return false;
        if (progress != that.progress) return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
            return false;
        if (md5 != null ? !md5.equals(that.md5) : that.md5 != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        int result = state;
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        // Folds the 64-bit size into an int by XORing its high half into its low half; for
        // fileSize 2^32 + 5 the high half 1 XOR the low half 5 gives 4.
        result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + progress;
        return result;
    }
    // endregion
}
