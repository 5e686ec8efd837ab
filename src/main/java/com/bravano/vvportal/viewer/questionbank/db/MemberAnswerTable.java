/*
 * Creates the member_answer table, with every column defaulting to zero or an empty string, plus
 * an index led by question_id, book_id and member_id, the columns MemberAnswerDao filters on.
 */
package com.bravano.vvportal.viewer.questionbank.db;

import android.database.sqlite.SQLiteDatabase;

public class MemberAnswerTable {

    public static void createMemberAnswerTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE member_answer(question_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,answer_content TEXT DEFAULT '',member_id INTEGER DEFAULT 0,answer_correct INTEGER DEFAULT 0,answer_check INTEGER DEFAULT 0,answer_order INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_member_answer_qid_bid_mid ON member_answer(question_id,book_id,member_id,question_id)");
    }

}
