/*
 * Builds the component table and can later add four adv text columns to an older copy of it. The
 * full create already contains those four columns at the end. That means addAdvColumns is meant
 * only for a table created before they existed, and running it on the full table fails at once on
 * the duplicate adv_name_str.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class ComponentTable {

    /**
     * The table has no primary key or unique constraint, so the same component_id can appear in
     * several rows, for example once for each group_id and channel_id.
     */
    public static void createComponentTable(SQLiteDatabase database) {

        StringBuilder sbCreateComponentTB = new StringBuilder();

        sbCreateComponentTB.append("CREATE TABLE component(");
        sbCreateComponentTB.append("component_id INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("component_identify TEXT DEFAULT '',");
        sbCreateComponentTB.append("component_name TEXT DEFAULT '',");
        sbCreateComponentTB.append("component_comment TEXT DEFAULT '',");
        sbCreateComponentTB.append("component_place_holder TEXT DEFAULT '',");
        sbCreateComponentTB.append("component_type INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("search_type INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("create_time INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("update_time INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("search_scope TEXT DEFAULT '',");
        sbCreateComponentTB.append("search_config TEXT DEFAULT '',");
        sbCreateComponentTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("company_id INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("channel_id INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("group_id INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("group_order INTEGER DEFAULT 0,");
        sbCreateComponentTB.append("channel_cover_url TEXT DEFAULT '',");
        sbCreateComponentTB.append("adv_name_str TEXT DEFAULT '',");
        sbCreateComponentTB.append("adv_content_str TEXT DEFAULT '',");
        sbCreateComponentTB.append("adv_desc_str TEXT DEFAULT '',");
        sbCreateComponentTB.append("adv_tag_str TEXT DEFAULT '')");

        database.execSQL(sbCreateComponentTB.toString());

        // The index leads with component_id and then group_id, so a lookup by component_id,
        // optionally narrowed by group_id and so on, can seek through it. A filter on library_id
        // or company_id alone cannot.
        String indexComponentTB = "CREATE INDEX tbl_component_component_id ON component(component_id,group_id,library_id,company_id,channel_id)";
        database.execSQL(indexComponentTB);
    }

    /**
     * Each new column appears at the end with the empty-string default filled into rows that
     * already exist. The four statements are separate, so a failure partway through leaves the
     * table only partly widened.
     */
    public static void addAdvColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE component ADD adv_name_str TEXT DEFAULT ''");
        database.execSQL("ALTER TABLE component ADD adv_content_str TEXT DEFAULT ''");
        database.execSQL("ALTER TABLE component ADD adv_desc_str TEXT DEFAULT ''");
        database.execSQL("ALTER TABLE component ADD adv_tag_str TEXT DEFAULT ''");
    }
}
