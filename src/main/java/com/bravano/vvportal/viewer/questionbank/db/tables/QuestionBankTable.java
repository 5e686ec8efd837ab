package com.bravano.vvportal.viewer.questionbank.db.tables;

import android.database.sqlite.SQLiteDatabase;

public class QuestionBankTable {

    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE answer(question_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,answer_content TEXT DEFAULT '',answer_correct INTEGER DEFAULT 0,answer_order INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_answer_qid_bid ON answer(question_id,book_id)");
    }

}
