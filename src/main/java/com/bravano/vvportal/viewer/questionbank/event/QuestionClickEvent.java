package com.bravano.vvportal.viewer.questionbank.event;

import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

public class QuestionClickEvent {
    public final int position;
    public final QuestionSet question;

    public QuestionClickEvent(int position, QuestionSet question) {
        this.position = position;
        this.question = question;
    }
}
