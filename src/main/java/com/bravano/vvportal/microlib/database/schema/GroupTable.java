/*
 * Creates the micro_lib_group table, which holds a group's name, description, cover URLs, online
 * and deleted flags, and the library, company and channel it belongs to. The table is indexed by
 * those ids. All columns have defaults, so rows are never NULL in any column unless NULL is
 * written on purpose.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();

        sbCreateTB.append("CREATE TABLE micro_lib_group(");
        sbCreateTB.append("group_id INTEGER DEFAULT 0,");
        sbCreateTB.append("group_identify TEXT DEFAULT '',");
        sbCreateTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateTB.append("group_name TEXT DEFAULT '',");
        sbCreateTB.append("group_desc TEXT DEFAULT '',");
        // group_online and group_deleted are plain integers with default 0; the schema enforces no
        // range on them.
        sbCreateTB.append("group_online INTEGER DEFAULT 0,");
        sbCreateTB.append("group_deleted INTEGER DEFAULT 0,");
        sbCreateTB.append("create_time INTEGER DEFAULT 0,");
        sbCreateTB.append("update_time INTEGER DEFAULT 0,");
        sbCreateTB.append("group_filter_type INTEGER DEFAULT 0,");
        sbCreateTB.append("group_param TEXT DEFAULT '',");
        sbCreateTB.append("group_cover_url TEXT DEFAULT '',");
        sbCreateTB.append("group_cover_pad_x_url TEXT DEFAULT '',");
        sbCreateTB.append("group_cover_pad_y_url TEXT DEFAULT '',");
        sbCreateTB.append("company_id INTEGER DEFAULT 0,");
        sbCreateTB.append("intr1 TEXT DEFAULT '',");
        sbCreateTB.append("intr2 TEXT DEFAULT '',");
        sbCreateTB.append("channel_id INTEGER DEFAULT 0,");
        sbCreateTB.append("group_order INTEGER DEFAULT 0,");
        sbCreateTB.append("channel_cover_url TEXT DEFAULT '')");

        database.execSQL(sbCreateTB.toString());

        // The index is not unique, so one group_id may appear once for each library, company or
        // channel combination. Lookups must start with group_id to seek through it.
        String indexMicroLibGroupTB = "CREATE INDEX tbl_micro_lib_group_group_id ON micro_lib_group(group_id,library_id,company_id,channel_id)";
        database.execSQL(indexMicroLibGroupTB);
    }
}
