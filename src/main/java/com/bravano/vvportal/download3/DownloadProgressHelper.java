/*
 * Turns download counters kept in a PageStateHolder into a 0–100 book progress value or a posted
 * progress event. setProgress is the one place that writes book.progress, and it only ever raises
 * it. Some paths store their last share in the holder and apply only the change.
 */
package com.bravano.vvportal.download3;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.util.StatusChecks;

public class DownloadProgressHelper {

    /**
     * Weight is 1 with a known totalSize, else 2. Example: doneUnits 3, extraUnits 1, totalUnits 8
     * and weight 1 give 36*4/8 = 18; with lastPercent 10 the book gains 8.
     */
    public static void updateByMediaSize(ViewerAccessor v, Book2 book, PageStateHolder holder) {
        int weight = holder.totalSize != 0 ? 1 : 2;
        int percentage = (int) (36.0f * (holder.doneUnits + holder.extraUnits) * weight / holder.totalUnits);
        int diff = percentage - holder.lastPercent;
        holder.lastPercent = percentage;
        setProgress(book, v, book.progress + diff);
    }

    /**
     * Maps ratio 0..1 onto 10..20; ratio 0.5 posts 15.
     */
    public static void updateByFraction(BookConfig config, float ratio) {
        DownloadController.postDownloadStopEvent(config.bookId, (int) (10.0f + ratio * 10.0f));
    }

    /**
     * Maps ratio 0..1 onto 10..99; ratio 0.5 gives 54.5, truncated to 54.
     */
    public static void updateByFractionAlt(BookConfig config, float ratio) {
        DownloadController.postDownloadProgressEvent(config.bookId, (int) (10.0f + 89.0f * ratio));
    }

    /**
     * With holder.bytesDone 100, secondaryTotal 100 and bytesDone 50, this posts 50*80/200+20 =
     * 40.
     */
    public static void updateByBytes(BookConfig config, PageStateHolder holder, long bytesDone) {
        long total = holder.bytesDone + holder.secondaryTotal;
        int ratio = (int) (bytesDone * 80.0f / total + 10.0f + 10.0f);
        DownloadController.postDownloadStopEvent(config.bookId, ratio);
    }

    /**
     * Adds holder.bytesDone to the numerator, so the same numbers give 150*80/200+20 = 80.
     */
    public static void updateByBytesAlt(BookConfig config, PageStateHolder holder, long bytesDone) {
        int ratio = (int) ((bytesDone + holder.bytesDone) * 80.0f / (holder.bytesDone + holder.secondaryTotal) + 10.0f + 10.0f);
        DownloadController.postDownloadStopEvent(config.bookId, ratio);
    }

    /**
     * A value not above the current progress is ignored, and higher values are capped at 100. Once
     * the book is at 100, nothing is written; the download is resumed instead unless state is 3.
     */
    public static void setProgress(Book2 book, ViewerAccessor v, int progress) {
        if (progress > book.progress) {
            if (progress > 100) progress = 100;
            if (book.progress != 100) {
                book.progress = progress;
                DownloadController.updateDownloadProgress(v, book.state, book.bookId, book.itemId, progress);
            } else if (book.state != 3) {
                DownloadController.resumeDownload(v, book, false);
            }
        }
    }

    public static void updateStatus(Book2 book, BookConfig config, PageStateHolder holder, ViewerAccessor v, int dirType) {
        int weight = holder.totalSize != 0 ? 1 : 2;
        int percentage;
        switch (dirType) {
            case -1:
            case 5:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 23:
            case 25:
                // do nothing
                break;
            // Cases 1 and 15 use fixed steps scaled by weight: 14 or 28 here, and 9 or 18 for case
            // 15.
            case 1:
                setProgress(book, v, weight * 14);
                break;
            case 15:
                setProgress(book, v, weight * 9);
                DownloadController.postDownloadStopEvent(book.bookId, 20);
                break;
            case 21:
            case 22:
            case 26:
            case 27:
                // Percent of a known totalSize: (partialBytes+extraBytes)*100/totalSize.
                if (holder.totalSize != 0) {
                    percentage = (int) ((holder.partialBytes + holder.extraBytes) * 100.0f / holder.totalSize);
                    setProgress(book, v, percentage);
                }
                break;
            case 101:
            case 102:
            case 103:
                percentage = (int) (holder.currentProgress * 99.0f / holder.fileSize);
                setProgress(book, v, percentage);
                break;
            default:
                // Half scale applied as a delta: 30 partial plus 20 extra over 200 gives 12; with
                // lastHalfPercent 5 the book gains 7.
                if (holder.totalSize != 0) {
                    percentage = (int) ((holder.partialBytes + holder.extraBytes) * 50.0f / holder.totalSize);
                    int diff = percentage - holder.lastHalfPercent;
                    holder.lastHalfPercent = percentage;
                    setProgress(book, v, book.progress + diff);
                }
                break;
        }
    }

    /**
     * True only with a known totalSize and a dirType of 4, 6, 7 or 8, or one that
     * StatusChecks.isType21To27 accepts.
     */
    public static boolean isDownloadable(PageStateHolder holder, int dirType) {
        return holder.totalSize != 0 && (dirType == 4 || dirType == 6 ||
        dirType == 7 || dirType == 8 ||
                StatusChecks.isType21To27(dirType));
    }
}
