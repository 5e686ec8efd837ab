/*
 * Holds an index, a flag and a progress value; only progress is final.
 */
package com.bravano.vvportal.viewer.questionbank.event;

public class QuestionProgress {
    public final int progress;
    public int index;
    public boolean flag;

    public QuestionProgress(int index, boolean flag, int progress) {
        this.index = index;
        this.flag = flag;
        this.progress = progress;
    }


}
