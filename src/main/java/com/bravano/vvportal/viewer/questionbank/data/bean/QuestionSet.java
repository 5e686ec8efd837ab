/*
 * Identifies a question set by chapter, section and type, and holds its answer records, a parent
 * group and a key of the selected answers.
 */
package com.bravano.vvportal.viewer.questionbank.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionSet implements Serializable {

    public int chapterId;
    public int sectionId;
    public int typeId;

    public ArrayList<AnswerRecord> questions;
    public QuestionGroup parent;
    /**
     * Computed once in the constructor, so later changes to questions or their selected flags do
     * not update it.
     */
    public final String key;

    public QuestionSet(int chapterId, int sectionId, int typeId, ArrayList<AnswerRecord> questions, QuestionGroup parent) {
        this.chapterId = chapterId;
        this.sectionId = sectionId;
        this.typeId = typeId;
        this.questions = questions;
        this.parent = parent;
        key = buildKey();
    }


    // Comma-separated ids of the selected answers.
    private String buildKey() {
        String key = "";

        if (questions != null && questions.size() > 0) {
            for (AnswerRecord i : questions) {
                if (i.selected) key += i.id + ",";
            }
        }

        // Drops the trailing comma: selected ids 4 and 9 build "4,9," and return "4,9". With
        // nothing selected, the key stays empty.
        return key.length() > 1 ? key.substring(0, key.length() - 1) : key;
    }


    /**
     * Equality and hashCode use only the three ids, so sets with different answers or keys compare
     * equal. For example, ids 1, 2 and 3 hash to (1*31+2)*31+3 = 1026.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || QuestionSet.class != o.getClass()) return false;

        final QuestionSet questionSet = (QuestionSet) o;

        if (chapterId != questionSet.chapterId) return false;
        if (sectionId != questionSet.sectionId) return false;
        return typeId == questionSet.typeId;
    }

    @Override
    public int hashCode() {
        int result = chapterId;
        result = 31 * result + sectionId;
        result = 31 * result + typeId;
        return result;
    }
}
