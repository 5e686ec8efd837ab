/*
 * Pairs a QuestionSet with a CacheLock; both fields are public and can be replaced after
 * construction.
 */
package com.bravano.vvportal.viewer.questionbank.event;

import com.bravano.vvportal.viewer.media.CacheLock;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

public class QuestionEntry {

    public CacheLock info;
    public QuestionSet question;

    public QuestionEntry(QuestionSet question, CacheLock info) {
        this.info = info;
        this.question = question;
    }


}
