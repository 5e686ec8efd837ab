/*
 * Creates the parser_encrypt_info table of three integer columns, each defaulting to 0, plus an
 * index for lookups.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

public class ParserEncryptInfoSchema {

    public static void createParserEncryptInfoTable(SQLiteDatabase db) {
        String CRE_PARSER_ENCRYPT_INFO = "CREATE TABLE parser_encrypt_info("
                + "parser_book_id INTEGER DEFAULT 0,"
                + "parser_page_no INTEGER DEFAULT 0,"
                + "parser_value INTEGER DEFAULT 0" + ")";
        db.execSQL(CRE_PARSER_ENCRYPT_INFO);
        // The composite index on parser_book_id then parser_page_no serves lookups by book alone
        // or by book and page.
        db.execSQL("CREATE INDEX tbl_parser_encrypt_info_pbi_ppn ON parser_encrypt_info("
                + "parser_book_id" + ","
                + "parser_page_no" + ")");
    }
}
