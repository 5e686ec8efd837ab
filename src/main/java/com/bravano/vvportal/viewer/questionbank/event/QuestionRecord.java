/*
 * Pairs a QuestionSet with a position; both fields are public and mutable.
 */
package com.bravano.vvportal.viewer.questionbank.event;

import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

public class QuestionRecord {

    public int position;
    public QuestionSet question;

    public QuestionRecord(QuestionSet question, int position) {
        this.question = question;
        this.position = position;
    }


}
