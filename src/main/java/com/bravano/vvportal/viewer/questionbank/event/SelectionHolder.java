/*
 * Wraps one QuestionSelectionItem in a public field that can be reassigned.
 */
package com.bravano.vvportal.viewer.questionbank.event;

import com.bravano.vvportal.viewer.questionbank.QuestionSelectionItem;

public class SelectionHolder {
    public QuestionSelectionItem selectionItem;

    public SelectionHolder(QuestionSelectionItem selectionItem) {
        this.selectionItem = selectionItem;
    }


}
