/*
 * Creates the channel table and its location/order/id index for either a plain Android or a
 * SQLCipher database, and upgrades older channel tables by adding columns in groups. The private
 * builders hold the SQL, so both createChannelSchema overloads produce the same layout.
 * buildChannelTableSql already contains every column the add* methods add, so those methods apply
 * only to tables made before each column existed; SQLite rejects adding a column that is already
 * there. Each group runs one ALTER per column, since SQLite ADD COLUMN takes one column per
 * statement.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ChannelTableSchema {
    /**
     * The leading column is channel_location, then channel_order, then channel_id, so listing the
     * channels of one location sorted by order can be served by this index.
     */
    private static String buildChannelIndexSql() {
        return "CREATE INDEX tbl_channel_l_o_ci ON channel("
                + "channel_location" +
                ",channel_order" +
                ",channel_id" +
                ")";
    }

    /**
     * Table before index, because CREATE INDEX needs channel to exist. Neither statement uses IF
     * NOT EXISTS, so calling this twice fails.
     */
    public static void createChannelSchema(SQLiteDatabase db) {

        db.execSQL(buildChannelTableSql());
        db.execSQL(buildChannelIndexSql());
    }

    /**
     * Parameter order here is appIdentifier, companyIdentifier, companyId, unlike the category
     * classes, which take companyId first; swapping the two strings still compiles but sets the
     * wrong defaults. Each value is appended straight after DEFAULT, so companyId 12 yields
     * DEFAULT 12 for channel_company.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, String appIdentifier, String companyIdentifier, int companyId) {
        String sql = "ALTER TABLE channel ADD channel_company INTEGER " + " DEFAULT " + companyId;
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_company_identifier TEXT " + " DEFAULT " + companyIdentifier;
        db.execSQL(sql);

        //app_id 使用固定值
        sql = "ALTER TABLE channel ADD channel_app_id INTEGER " + " DEFAULT 1524710833";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_app_identifier TEXT " + " DEFAULT " + appIdentifier;
        db.execSQL(sql);
    }

    /**
     * SQLCipher overload; uses the same builders so encrypted and plain databases get identical
     * channel tables and index.
     */
    public static void createChannelSchema(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(buildChannelTableSql());
        db.execSQL(buildChannelIndexSql());
    }

    /**
     * Full current column list for new installs. Each column here that older tables lack needs a
     * matching ALTER path for upgrades, as the add* methods below provide.
     */
    private static String buildChannelTableSql() {
        return "CREATE TABLE channel"
                + "(channel_id INTEGER DEFAULT 0"

                + ",channel_company INTEGER DEFAULT 0"
                + ",channel_app_id INTEGER DEFAULT 0"

                + ",channel_app_identifier TEXT DEFAULT ''"
                + ",channel_company_identifier TEXT DEFAULT ''"
                + ",channel_name TEXT DEFAULT ''"
                + ",channel_show_type INTEGER DEFAULT 0"
                + ",channel_show_in_client INTEGER DEFAULT 0"
                + ",channel_type INTEGER DEFAULT 0"
                + ",channel_order INTEGER DEFAULT 0"
                + ",channel_series_id TEXT DEFAULT ''"
                + ",channel_location INTEGER DEFAULT 0"
                + ",channel_identifier TEXT DEFAULT ''"
                + ",channel_page_line_count INTEGER DEFAULT 0"
                + ",channel_second_name TEXT DEFAULT ''"
                + ",channel_inside_split INTEGER DEFAULT 0"
                + ",channel_top_split_phone INTEGER DEFAULT 0"
                + ",channel_top_split_pad INTEGER DEFAULT 0"
                + ",channel_top_split_pad_land INTEGER DEFAULT 0"
                + ",channel_inside_split_phone INTEGER DEFAULT 0"
                + ",channel_inside_split_pad INTEGER DEFAULT 0"
                + ",channel_inside_split_pad_land INTEGER DEFAULT 0"
                + ",view_count INTEGER DEFAULT 0"
                + ",view_count_status INTEGER DEFAULT 0"
                + ",channel_show_style INTEGER DEFAULT 0"
                + ",in_page INTEGER DEFAULT 0"
                + ",top_split INTEGER DEFAULT 0"
                + ",model_pc INTEGER DEFAULT 0"
                + ",model_phone INTEGER DEFAULT 0"
                + ",color_phone INTEGER DEFAULT 0"
                + ",picture_position INTEGER DEFAULT 0"
                + ",logo_phone TEXT DEFAULT ''"
                + ")";
    }

    public static void addChannelPageLineCount(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel"
                + " ADD channel_page_line_count INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Adds six page-layout and phone styling columns; existing rows read 0, or empty text for
     * logo_phone.
     */
    public static void addPageLayoutColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel"
                + " ADD in_page INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD top_split INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD model_pc INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD model_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD color_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    public static void addPicturePosition(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel"
                + " ADD picture_position INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * The split columns are spread over two methods: this one adds the second name and the top
     * splits, while addInsideSplitAndViewColumns adds the inside splits and view counts.
     */
    public static void addSecondNameAndSplitColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel"
                + " ADD channel_second_name TEXT DEFAULT ''";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD channel_inside_split INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD channel_top_split_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD channel_top_split_pad INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD channel_top_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Existing rows get 0 for all six new integer columns.
     */
    public static void addInsideSplitAndViewColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel"
                + " ADD channel_inside_split_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD channel_inside_split_pad INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD channel_inside_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD view_count INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD view_count_status INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel"
                + " ADD channel_show_style INTEGER DEFAULT 0";
        db.execSQL(sql);
    }
}
