/*
 * Creates the micro_lib_keyword table, which holds search words with a search_count, a hot_index
 * and an update time for each member, library and company, and indexes it by those ids.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class KeywordTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_keyword(");
        sbCreateTB.append("keyword_id INTEGER DEFAULT 0,");
        sbCreateTB.append("member_id INTEGER DEFAULT 0,");
        sbCreateTB.append("word TEXT DEFAULT '',");
        sbCreateTB.append("search_count INTEGER DEFAULT 0,");
        sbCreateTB.append("upd_time INTEGER DEFAULT 0,");
        sbCreateTB.append("hot_index INTEGER DEFAULT 0,");
        sbCreateTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateTB.append("company_id INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index starts with keyword_id, so ranking words by hot_index or search_count, or
        // listing one member's words by member_id alone, needs a table scan.
        String indexMicroLibKeywordTB = "CREATE INDEX tbl_micro_lib_keyword_keyword_id ON micro_lib_keyword(keyword_id,member_id,library_id,company_id)";
        database.execSQL(indexMicroLibKeywordTB);

    }
}
