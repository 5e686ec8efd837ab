package com.bravano.vvportal.database;

import android.content.ContentValues;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;

import java.util.List;

public class KeywordCache {

    public static void setHotKeywords(List<String> keywords) {
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            accessor.beginTransaction();
            try {
                accessor.delete("search", "1=1", null);
                ContentValues cv = new ContentValues();
                for (String keyword : keywords) {
                    cv.clear();
                    cv.put("search_keyword", keyword);
                    accessor.insert("search", "search_keyword", cv);
                }
                accessor.setTransactionSuccessful();
            } finally {
                accessor.endTransaction();
            }
        } finally {
            BookshelfDbManager.getInstance().release();
        }
    }
}
