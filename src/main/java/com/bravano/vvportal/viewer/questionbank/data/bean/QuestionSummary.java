/*
 * An AnswerRecord that also carries a sequence number and a checked flag; the first five
 * constructor values go to the AnswerRecord constructor.
 */
package com.bravano.vvportal.viewer.questionbank.data.bean;

import java.io.Serializable;

public class QuestionSummary extends AnswerRecord implements Serializable {

    public int sequence;
    public boolean checked;

    public QuestionSummary(int id, int resId, String resTxt, boolean resType, int sort, int sequence, boolean checked) {
        super(id, resId, resTxt, resType, sort);
        this.sequence = sequence;
        this.checked = checked;
    }



}
