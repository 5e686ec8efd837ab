/*
 * Creates the t_content table of per-page text rows and an index on pageno, which serves the
 * pageno upper-bound filter used in searches.
 */
package com.bravano.vvportal.pdfsearch.db;

import net.sqlcipher.database.SQLiteDatabase;

public class ContentTableSchema {
    /**
     * Uses plain CREATE statements, so it succeeds only on a database without these objects, as
     * when it is called from onCreate.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE t_content(contentId INTEGER DEFAULT 0 PRIMARY KEY,"
                + "pageno INTEGER DEFAULT 0,"
                + "content TEXT DEFAULT '',"
                + "rowRange TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_t_content_pageno ON t_content(pageno)");
    }
}
