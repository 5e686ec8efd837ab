/*
 * Stores which questions belong to a book, and their type, in the question table, and assembles
 * the in-memory view of a book's questions. loadQuestions walks each question row, loads its
 * answer key through AnswerDao and the current member's answers through MemberAnswerDao, and
 * scores them with QuestionUtils.computeCorrectness. It wraps the result in a QuestionSet keyed by
 * the question id as a string. saveQuestions and deleteByBook write and clear the question rows.
 */
package com.bravano.vvportal.viewer.questionbank.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.pdf.QuestionUtils;
import com.bravano.vvportal.viewer.questionbank.data.bean.AnswerRecord;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionGroup;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSummary;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionDao {

    private volatile static QuestionDao instance;

    public static QuestionDao getInstance() {
        if (instance == null) {
            synchronized (QuestionDao.class) {
                if (instance == null) {
                    instance = new QuestionDao();
                }
            }
        }
        return instance;
    }

    private QuestionDao() {

    }

    /**
     * The first two entries of the array from computeCorrectness become the group's two flags, and
     * the member's loaded items are kept on the group.
     */
    private QuestionGroup buildQuestionResult(ViewerAccessor container, int questionId, int bookId, int memberId,
                                              ArrayList<AnswerRecord> answers, int typeNo) {
        ArrayList<QuestionSummary> items = MemberAnswerDao.getInstance().loadMemberAnswers(container,
                questionId, bookId, memberId);
        boolean[] result = QuestionUtils.computeCorrectness(typeNo, answers, items);
        return new QuestionGroup(questionId, result[0], result[1], items);
    }

    public void deleteByBook(ViewerAccessor container, int bookId) {
        container.delete("question", "book_id =?",
                new String[]{String.valueOf(bookId)});
    }

    /**
     * Null or empty input inserts nothing; sectionId is written to book_id and chapterId to
     * question_id.
     */
    public void saveQuestions(ViewerAccessor container, ArrayList<QuestionSet> questionSets) {
        if (questionSets != null && !questionSets.isEmpty()) {
            int size = questionSets.size();
            ContentValues cv = new ContentValues();
            for (int i = 0; i < size; i++) {
                QuestionSet questionSet = questionSets.get(i);
                cv.clear();
                cv.put("book_id", questionSet.sectionId);
                cv.put("question_id", questionSet.chapterId);
                cv.put("question_type", questionSet.typeId);
                container.insert("question", null, cv);
            }
        }
    }

    /**
     * Keys are question ids as strings, so question 12 is stored under "12", and a repeated
     * question id keeps only the last row read. Each question row adds at least two further
     * queries, one for its answers and one for the member's answers.
     */
    public HashMap<String, QuestionSet> loadQuestions(ViewerAccessor container, int bookId) {
        HashMap<String, QuestionSet> cache = new HashMap<>();
        String table = "question";
        String[] columns = new String[]{"question_id", "question_type"};
        String selection = "book_id =?";
        String[] selectArgs = new String[]{String.valueOf(bookId)};

        Cursor cursor = container.query(table, columns, selection, selectArgs,
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                int typeNo = cursor.getInt(cursor.getColumnIndex("question_type"));
                ArrayList<AnswerRecord> answers = AnswerDao.getInstance().loadAnswers(container, questionId, bookId);
                QuestionGroup questionResult = buildQuestionResult(container, questionId,
                        bookId, VVPApplication.instance.member.id, answers, typeNo);
                QuestionSet questionSet;
                cache.put(String.valueOf(questionId), questionSet = new QuestionSet(questionId, bookId, typeNo,
                        answers, questionResult));
            }
        }

        container.closeCursor(cursor);

        return cache;
    }

}
