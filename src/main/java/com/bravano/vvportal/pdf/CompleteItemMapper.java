/*
 * Grades and saves the question set behind a page link, for use as an RxJava map step, and passes
 * the same PageContent on unchanged.
 */
package com.bravano.vvportal.pdf;

import com.bravano.vvportal.viewer.media.PageContent;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

import io.reactivex.functions.Function;

public final class CompleteItemMapper implements Function<PageContent, PageContent> {
    public static final CompleteItemMapper INSTANCE = new CompleteItemMapper();

    private CompleteItemMapper() {
    }

    @Override
    public final PageContent apply(PageContent pageContent) {
        PageContent pageContent2 = pageContent;
        QuestionSet questionSet = pageContent2.item.questionSet;
        // Grading runs first so that saveAnswer receives the question set after its grades are
        // updated. Both calls run on whatever thread calls apply.
        QuestionUtils.refreshAnswerState(questionSet);
        QuestionUtils.saveAnswer(questionSet);
        return pageContent2;
    }
}
