/*
 * Serializable page of QuestionSummary items with a total, a more-pages flag and a finished flag;
 * a QuestionSet can point back to it through its parent field.
 */
package com.bravano.vvportal.viewer.questionbank.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionGroup implements Serializable {

    public int total;
    public boolean hasMore;
    public boolean finished;
    public ArrayList<QuestionSummary> items;

    public QuestionGroup(int total, boolean hasMore, boolean finished, ArrayList<QuestionSummary> items) {
        this.total = total;
        this.hasMore = hasMore;
        this.finished = finished;
        this.items = items;
    }


}
