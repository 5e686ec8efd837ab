/*
 * Stores a member's own answer state per question in member_answer, where each row holds answer
 * content, correctness, whether the member checked it and its display order. loadMemberAnswers
 * reads one member's rows for a question as QuestionSummary objects sorted by answer_order.
 * saveMemberAnswers replaces stored rows for one question, and saveAnswerOrders first clears
 * checks and correctness for a whole book, then copies answer_order from answer records matched by
 * book, question and content. The singleton keeps no data of its own.
 */
package com.bravano.vvportal.viewer.questionbank.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.viewer.questionbank.data.bean.AnswerRecord;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSummary;

import java.util.ArrayList;
import java.util.List;

public class MemberAnswerDao {

    private volatile static MemberAnswerDao instance;

    public static MemberAnswerDao getInstance() {
        if (instance == null) {
            synchronized (MemberAnswerDao.class) {
                if (instance == null) {
                    instance = new MemberAnswerDao();
                }
            }
        }
        return instance;
    }

    private MemberAnswerDao() {

    }

    /**
     * Returns an empty list when no row matches or the cursor is null.
     */
    public ArrayList<QuestionSummary> loadMemberAnswers(ViewerAccessor container,
                                                        int questionId, int bookId, int memberId) {
        ArrayList<QuestionSummary> items = new ArrayList<>();
        String table = "member_answer";
        String[] columns = new String[]{"answer_content", "answer_correct",
                "answer_check", "answer_order"};
        String selection = "question_id =? AND "
                + "book_id =? AND "
                + "member_id =?";
        String[] selectArgs = new String[]{String.valueOf(questionId), String.valueOf(bookId), String.valueOf(memberId)};
        String groupBy = null;
        String orderBy = "answer_order";

        Cursor cursor = container.query(table, columns, selection, selectArgs, groupBy, null, orderBy);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("answer_content"));
                boolean correct = cursor.getInt(cursor.getColumnIndex("answer_correct")) == 1;
                boolean check = cursor.getInt(cursor.getColumnIndex("answer_check")) == 1;
                int order = cursor.getInt(cursor.getColumnIndex("answer_order"));
                // Flags decode as true only for 1; question, book and member ids are taken from
                // the arguments rather than the row.
                items.add(new QuestionSummary(questionId, bookId, content, correct, order, memberId, check));
            }
        }

        container.closeCursor(cursor);

        return items;
    }

    /**
     * answers must not be null, since it is iterated directly. The reset runs first, so after this
     * call every member answer of the book is unchecked and marked incorrect, for all members, and
     * only rows whose content matches a record receive a new order.
     */
    public void saveAnswerOrders(ViewerAccessor container, int bookId,
                                 List<QuestionSet> questionSets, ArrayList<AnswerRecord> answers) {
        // Reset check and correctness of every member answer of the book
        ContentValues cv = new ContentValues();
        cv.put("answer_check", 0);
        cv.put("answer_correct", 0);
        container.update("member_answer", cv, "book_id =?",
                new String[]{String.valueOf(bookId)});

        // Take over the order of the matching answers
        ContentValues cv2 = new ContentValues();
        for (AnswerRecord answerRecord : answers) {
            cv2.clear();
            cv2.put("answer_order", answerRecord.order);
            // Rows are matched by content text, so if two answers of one question share the same
            // text, both rows end up with the order of the record applied last.
            String whereClause = "book_id =? AND "
                    + "question_id =? AND "
                    + "answer_content =?";
            String[] whereArgs = new String[]{String.valueOf(answerRecord.bookId),
                    String.valueOf(answerRecord.questionId), answerRecord.content};

            container.update("member_answer", cv2, whereClause, whereArgs);
        }
    }

    /**
     * chapterId is used as question_id and sectionId as book_id, the same mapping
     * QuestionDao.saveQuestions writes.
     */
    public void saveMemberAnswers(ViewerAccessor container, QuestionSet questionSet) {
        // Replace the stored answers of the current member for this question
        container.delete("member_answer",
                "question_id =? AND "
                        + "book_id =? AND "
                        + "member_id =?",
                new String[]{String.valueOf(questionSet.chapterId), String.valueOf(questionSet.sectionId), String.valueOf(VVPApplication.instance.member.id)});
        // One ContentValues is cleared per item; if the items list is empty, the question has no
        // stored rows once the delete has run.
        ContentValues cv = new ContentValues();
        for (QuestionSummary questionResult : questionSet.parent.items) {
            cv.clear();
            cv.put("question_id", String.valueOf(questionSet.chapterId));
            cv.put("book_id", String.valueOf(questionSet.sectionId));
            cv.put("answer_content", questionResult.content);
            cv.put("answer_correct", questionResult.correct);
            cv.put("member_id", questionResult.sequence);
            // Booleans are written as 1 or 0, matching the == 1 reads in loadMemberAnswers.
            cv.put("answer_check", questionResult.checked);
            cv.put("answer_order", questionResult.order);

            container.insert("member_answer", null, cv);
        }
    }

}
