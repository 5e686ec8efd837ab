/*
 * Creates the question table, holding question id, book id and type per row, with an index over
 * those same three columns.
 */
package com.bravano.vvportal.viewer.questionbank.db;

import android.database.sqlite.SQLiteDatabase;

public class QuestionTable {

    public static void createQuestionTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE question(question_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,question_type INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_question_qid_bid_qty ON question(question_id,book_id,question_type)");
    }

}
