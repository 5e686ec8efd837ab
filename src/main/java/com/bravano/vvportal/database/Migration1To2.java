package com.bravano.vvportal.database;

import androidx.room.a.a_2;

import b.s.a.b_2;

final class Migration1To2 extends a_2 {

    Migration1To2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void a(b_2 database) {
        database.b("CREATE TABLE IF NOT EXISTS set_token (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, openAppId TEXT, userId INTEGER NOT NULL, userType INTEGER NOT NULL, oldVerName TEXT, actTime INTEGER NOT NULL, ntk INTEGER NOT NULL)");
        database.b("CREATE  INDEX index_set_token_userId ON set_token (userId)");
        database.b("CREATE  INDEX index_set_token_actTime ON set_token (actTime)");
        database.b("ALTER TABLE add_shelf ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE bookmark ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE click_audio ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE click_link ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE click_video ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE first_wake_sleep ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE flow_download ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE lesson_click ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE lesson_study ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE open_close_book ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE share ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE view_detail ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE viewer_study ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE view_page ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE view_page ADD COLUMN sectionName TEXT");
        database.b("ALTER TABLE wake_sleep ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE micro_lib_search ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
    }
}
