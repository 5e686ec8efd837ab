/*
 * Reads, writes and deletes rows of the answer table through a ViewerAccessor, keyed by question
 * id and book id. A lazily created singleton is shared, and callers hand the accessor to every
 * call, so the DAO keeps no connection or data. loadAnswers turns matching rows into AnswerRecord
 * objects in answer_order, saveAnswers inserts one row per record, and deleteByBook removes all
 * rows of one book.
 */
package com.bravano.vvportal.viewer.questionbank.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.viewer.questionbank.data.bean.AnswerRecord;

import java.util.ArrayList;

public class AnswerDao {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static AnswerDao instance;

    public static AnswerDao getInstance() {
        if (instance == null) {
            synchronized (AnswerDao.class) {
                if (instance == null) {
                    instance = new AnswerDao();
                }
            }
        }
        return instance;
    }

    private AnswerDao() {

    }

    /**
     * Returns an empty list, not null, when no row matches or the query yields no cursor.
     */
    public ArrayList<AnswerRecord> loadAnswers(ViewerAccessor container, int questionId, int bookId) {
        ArrayList<AnswerRecord> answers = new ArrayList<>();
        String table = "answer";
        String[] columns = new String[]{"answer_content", "answer_correct", "answer_order"};
        String selection = "question_id =? AND book_id =?";
        String[] selectArgs = new String[]{String.valueOf(questionId), String.valueOf(bookId)};
        String groupBy = null;
        String orderBy = "answer_order";

        Cursor cursor = container.query(table, columns, selection, selectArgs, groupBy, null, orderBy);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("answer_content"));
                // Stored as an integer; only the value 1 reads as correct, any other value is
                // false.
                boolean correct = cursor.getInt(cursor.getColumnIndex("answer_correct")) == 1;
                int order = cursor.getInt(cursor.getColumnIndex("answer_order"));
                // questionId and bookId come from the arguments, since only three columns are
                // selected.
                answers.add(new AnswerRecord(questionId, bookId, content, correct, order));
            }
        }

        container.closeCursor(cursor);

        return answers;
    }

    public void deleteByBook(ViewerAccessor container, int bookId) {
        String table = "answer";
        String selection = "book_id =?";
        String[] selectArgs = new String[]{String.valueOf(bookId)};
        container.delete(table, selection, selectArgs);
    }

    /**
     * A null or empty list inserts nothing; one ContentValues is cleared per record so no column
     * carries over from the previous answer.
     */
    public void saveAnswers(ViewerAccessor container, ArrayList<AnswerRecord> answers) {
        if (answers != null && !answers.isEmpty()) {
            int size = answers.size();
            ContentValues cv = new ContentValues();
            for (int i = 0; i < size; i++) {
                AnswerRecord answerRecord = answers.get(i);
                cv.clear();
                cv.put("book_id", answerRecord.bookId);
                cv.put("question_id", answerRecord.questionId);
                cv.put("answer_content", answerRecord.content);
                // The boolean is written as 1 or 0, which matches the == 1 check in loadAnswers.
                cv.put("answer_correct", answerRecord.correct);
                cv.put("answer_order", answerRecord.order);
                container.insert("answer", null, cv);
            }
        }
    }

}
