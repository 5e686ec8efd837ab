/*
 * Creates the micro_lib_page_api table, which links app_id, api_id and page_id with a time value,
 * and indexes the three ids in that order.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class PageApiTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();

        sbCreateTB.append("CREATE TABLE micro_lib_page_api(");
        sbCreateTB.append("app_id INTEGER DEFAULT 0,");
        sbCreateTB.append("api_id INTEGER DEFAULT 0,");
        sbCreateTB.append("page_id INTEGER DEFAULT 0,");
        sbCreateTB.append("time INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // A lookup must give app_id, optionally followed by api_id and then page_id, to seek
        // through this index.
        String indexMicroLibPageAPITB = "CREATE INDEX tbl_micro_lib_page_api_ids ON micro_lib_page_api(app_id,api_id,page_id)";
        database.execSQL(indexMicroLibPageAPITB);
    }
}
