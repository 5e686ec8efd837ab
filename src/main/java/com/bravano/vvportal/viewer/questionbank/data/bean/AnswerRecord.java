package com.bravano.vvportal.viewer.questionbank.data.bean;

import java.io.Serializable;

public class AnswerRecord implements Serializable {
    public int questionId;
    public int bookId;
    public String content;
    public boolean correct;
    public int order;
    public int id;
    public int index;
    public boolean selected;

    public AnswerRecord(int questionId, int bookId, String content, boolean correct, int order) {
        this.questionId = questionId;
        this.bookId = bookId;
        this.content = content;
        this.correct = correct;
        this.order = order;
        this.id = order;
        this.index = order;
    }
}
