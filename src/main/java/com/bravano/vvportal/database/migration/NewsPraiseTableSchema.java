/*
 * Builds news_praise, which records a user id against a service id and type, and manages its
 * single index. createTable and createTableWithIndex make the same columns but name the index
 * differently. dropIndex removes the index named tbl_news_praise and recreates the same columns as
 * tbl_news_praise_si_st_ui, so it expects a table built by createTableWithIndex.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 新闻点赞 DDL
 */
public class NewsPraiseTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_praise" + '(' +
                "user_id INTEGER DEFAULT 0" + ',' +
                "service_id INTEGER DEFAULT 0" + ',' +
                "service_type INTEGER DEFAULT 0" +
                ')'
        );
        createServiceIndex(db);
    }

    public static void createTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_praise" + '(' +
                "user_id INTEGER DEFAULT 0" + ',' +
                "service_id INTEGER DEFAULT 0" + ',' +
                "service_type INTEGER DEFAULT 0" +
                ')'
        );
        db.execSQL("CREATE INDEX tbl_news_praise ON news_praise" + '(' +
                "service_id" + ',' +
                "service_type" + ',' +
                "user_id" + ')'
        );
    }

    /**
     * The drop comes before the create, and afterwards only the second name exists. If
     * tbl_news_praise is absent, the DROP throws and no new index is made.
     */
    public static void dropIndex(SQLiteDatabase db) {
        db.execSQL(" DROP INDEX tbl_news_praise");
        createServiceIndex(db);
    }

    private static void createServiceIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_news_praise_si_st_ui ON news_praise" + '(' +
                "service_id" + ',' +
                "service_type" + ',' +
                "user_id" + ')'
        );
    }
}
