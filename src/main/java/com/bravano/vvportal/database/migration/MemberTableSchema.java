/*
 * Holds the SQL that builds and extends the member table, one static step per method, each run on
 * a SQLiteDatabase the caller passes in. createTable makes the table with every column. Each add
 * method issues one ALTER TABLE, so it only suits a member table that still lacks that column. On
 * a table made by createTable, SQLite throws on the duplicate column.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 用户表 DDL
 */
public class MemberTableSchema {
    
    public static void createTable(SQLiteDatabase db) {
        // No column is declared as a key, so SQLite's implicit rowid identifies rows and duplicate
        // member_id values are accepted. Column definitions are joined with literal commas, and
        // the last one has none before the closing parenthesis.
        db.execSQL("CREATE TABLE member" +
                '(' +
                "member_id INTEGER DEFAULT 0" + ',' +//用户id
                "member_type INTEGER DEFAULT 0" + ',' +//用户类型
                "member_gender INTEGER DEFAULT 0" + ',' +//用户性别
                "member_birthday INTEGER DEFAULT 0" + ',' +//用户生日
                "member_yue REAL DEFAULT 0" + ',' +//用户余额
                "member_identifier TEXT DEFAULT ''" + ',' +//用户标识码
                "member_login_token TEXT DEFAULT ''" + ',' +//用户认证码
                "member_nickname TEXT DEFAULT ''" + ',' +//用户昵称
                "member_account TEXT DEFAULT ''" + ',' +//用户登录号
                "member_mobile TEXT DEFAULT ''" + ',' +//用户手机号
                "member_mail TEXT DEFAULT ''" + ',' +//用户邮箱
                "member_logo_url TEXT DEFAULT ''" + ',' +//用户头像url
                "member_province INTEGER DEFAULT 0" + ',' +//用户省份
                "member_login_status INTEGER DEFAULT 0" + ',' +//用户登录状态
                "member_login_time INTEGER DEFAULT 0" + ',' +//用户上次登录时间
                "member_is_canvasser INTEGER DEFAULT 0" + ',' +//用户是否地推员
                "member_stu_num TEXT DEFAULT ''" +//用户学号
                ')'
        );
        // The index leads with member_type, then login status, then member_id, so only queries
        // that constrain member_type first can use it.
        db.execSQL("CREATE INDEX tbl_member_t_ls_mi ON member" + '(' +
                "member_type" + ',' +
                "member_login_status" + ',' +
                "member_id" + ')');
    }

    /**
     * Existing rows read 0 here, and '' in addStuNumColumn, through the DEFAULT clauses.
     */
    public static void addIsCanvasserColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE member ADD member_is_canvasser INTEGER DEFAULT 0");
    }

    public static void addStuNumColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE member ADD member_stu_num TEXT DEFAULT ''");
    }
}
