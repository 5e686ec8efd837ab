/*
 * Creates the rel_channel_group link table, which ties a company and channel to a group with an
 * ordering value, and indexes it by company_id, channel_id and group_id.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class ChannelGroupTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();

        sbCreateTB.append("CREATE TABLE rel_channel_group(");
        sbCreateTB.append("company_id INTEGER DEFAULT 0,");
        sbCreateTB.append("channel_id INTEGER DEFAULT 0,");
        sbCreateTB.append("group_id INTEGER DEFAULT 0,");
        sbCreateTB.append("group_order INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // Queries can seek on this index only through a leading prefix of its columns. A filter on
        // company_id, or on company_id and channel_id, can use it; a filter on group_id alone
        // cannot.
        String indexRelChannelGroupTB = "CREATE INDEX tbl_rel_channel_group_ids ON rel_channel_group(company_id,channel_id,group_id)";
        database.execSQL(indexRelChannelGroupTB);
    }
}
