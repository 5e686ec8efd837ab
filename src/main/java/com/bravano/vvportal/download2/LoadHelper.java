/*
 * Stateless static helpers for download code that pick one of two values by an expanded flag, copy
 * a range of download tasks into a new list, and check a stored book's purchase state.
 */
package com.bravano.vvportal.download2;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.DownloadTask;
import com.bravano.vvportal.util2.PurchaseStateHelper;

import java.util.ArrayList;

public class LoadHelper {
    public static int selectInt(int lowerBound, int upperBound, boolean expanded) {
        return expanded ? upperBound : lowerBound;
    }

    public static int selectFromConfig(boolean expanded, BookConfig cfg) {
        return expanded ? cfg.expandedValue : cfg.defaultValue;
    }

    /**
     * Copies indices start to end-1 into a new list, except that equal bounds yield the single
     * element at start (2,2 gives [src[2]]; 2,5 gives indices 2,3,4); start greater than end
     * yields an empty list.
     */
    public static ArrayList<DownloadTask> subList(ArrayList<DownloadTask> src, int start, int end) {
        ArrayList<DownloadTask> sub = new ArrayList<>();
        if (start == end) {
            sub.add(src.get(start));
        } else {
            for (int i = start; i < end; i++) {
                sub.add(src.get(i));
            }
        }
        return sub;
    }

    public static boolean checkPageFlags(BookshelfAccessor bookshelf, ViewerAccessor viewer, Book2 book2) {
        // Reloads the book by its id, so the stored free flag and page total are used rather than
        // the passed object's fields.
        Book2 bdb = BookItemFactory.getInstance().getBook(bookshelf, viewer, book2.bookId);
        return PurchaseStateHelper.needsPurchase(bdb.free, bdb.totalPages);
    }
}
