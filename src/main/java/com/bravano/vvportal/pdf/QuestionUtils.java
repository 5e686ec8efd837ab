/*
 * Grades a member's answers to question sets linked from pages, saves answers and per-page check
 * flags through the viewer database, and posts page events over EventBus. Both dispatch methods
 * act only on events for their own page index. One grades and saves each type-7 link on the io
 * scheduler and refreshes it on the main thread. The other collects the pages those links sit on
 * and then posts a PageCompletedEvent. computeCorrectness does the grading, and
 * refreshAnswerState, addTextAnswer and applySelections each end by setting the parent's hasMore
 * and finished fields.
 */
package com.bravano.vvportal.pdf;

import android.annotation.SuppressLint;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.reader.pdf.event.PageChangedEvent;
import com.bravano.vvportal.reader.pdf.event.PageCompletedEvent;
import com.bravano.vvportal.reader.pdf.event.PageSelectedEvent;
import com.bravano.vvportal.viewer.media.PageContent;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.util2.CollectionHelper;
import com.bravano.vvportal.viewer.questionbank.QuestionSelectionItem;
import com.bravano.vvportal.viewer.questionbank.db.CheckStatusDao;
import com.bravano.vvportal.viewer.questionbank.db.MemberAnswerDao;
import com.bravano.vvportal.viewer.questionbank.data.bean.AnswerRecord;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSummary;
import com.bravano.vvportal.viewer.questionbank.event.QuestionProgress;
import com.bravano.vvportal.viewer.questionbank.event.QuestionRecord;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class QuestionUtils {

    /**
     * Grading and saving stay off the main thread because CompleteItemMapper writes to the
     * database. An exception while grading or saving ends the stream and goes to ErrorLogger, so
     * links after the failing one are not graded.
     */
    @SuppressLint("CheckResult")
    public static void dispatchPageSelected(int pageIndex, PageSelectedEvent event, ArrayList<PageContent> pages, ViewerState state) {
        if (event.page != pageIndex)
            return;

        // links of type 7 carry a question set
        Flowable.fromIterable(pages).subscribeOn(Schedulers.io()).filter(item -> item.item.itemType == 7).map(CompleteItemMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(PageContent::refresh, ErrorLogger::log);
    }

    /**
     * Nothing calls observeOn, so recordPageNumber and postCompletionEvent run on the emitting io
     * thread, and only that thread touches pageArr. If recordPageNumber throws, RxJava sends the
     * exception to ErrorLogger and skips the completion callback, so no PageCompletedEvent is
     * posted.
     */
    @SuppressLint("CheckResult")
    public static void dispatchPageChanged(int pageIndex, PageChangedEvent event, ArrayList<PageContent> pages, ViewerState state) {
        if (event.index != pageIndex)
            return;

        // Two slots for distinct link page numbers, where -1 means unset.
        final int[] pageArr = new int[]{-1, -1};

        Flowable.create((FlowableOnSubscribe<PageContent>) emitter -> {
            for (PageContent content : pages) {
                if (content.item.itemType == 7) {
                    emitter.onNext(content);
                }
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).subscribe(item -> recordPageNumber(item, pageArr), ErrorLogger::log, () -> postCompletionEvent(pageArr, state, event));
    }

    // Collects the distinct page numbers of the links; a third one is an error
    private static void recordPageNumber(PageContent item, int[] pageArr) {
        int page = item.item.pageNo;
        // Example: links on pages 12, 12, 13 leave {12, 13}, and a later link on page 14 throws.
        if (pageArr[0] == -1) {
            pageArr[0] = page;
        } else if (pageArr[0] != page) {
            if (pageArr[1] == -1) {
                pageArr[1] = page;
            } else if (pageArr[1] != page) {
                throw new IllegalArgumentException("一页的 link 有 3 个页码");
            }
        }
    }

    public static void refreshAnswerState(QuestionSet questionSet) {
        // computeCorrectness always returns true in slot 0, so after one pass hasMore is true.
        // Later calls, such as the one CompleteItemMapper makes on each page selection, then leave
        // the set as it is.
        if (questionSet != null && !questionSet.parent.hasMore) {
            boolean[] arr = computeCorrectness(questionSet.typeId, questionSet.questions, questionSet.parent.items);
            questionSet.parent.hasMore = arr[0];
            questionSet.parent.finished = arr[1];
        }
    }

    /**
     * Grades each unchecked member answer, then returns {true, whether the answer as a whole is
     * right}.
     */
    public static boolean[] computeCorrectness(int questionType, ArrayList<AnswerRecord> answerSet, ArrayList<QuestionSummary> memberAnswers) {
        boolean correct = false;

        int selectedCount = 0;
        // For types other than 4, selectedCount is the number of correct options, and the member's
        // answers must match it exactly.
        if (questionType != 4) {
            for (AnswerRecord answer : answerSet) {
                if (answer.correct) selectedCount++;
            }
        }

        for (QuestionSummary memberAnswer : memberAnswers) {
            if (!memberAnswer.checked) {
                try {
                    // With no options, every unchecked answer counts as wrong.
                    if (!answerSet.isEmpty()) {
                        // type 4 compares the member's text with the first option
                        if (questionType == 4) {
                            AnswerRecord option = answerSet.get(0);
                            if (option.correct) {
                                memberAnswer.correct = option.content.trim().equalsIgnoreCase(memberAnswer.content.trim());
                                // When the first option is correct, grading stops at the first
                                // unchecked answer, so later answers are left as they were and
                                // this one's checked field is not set.
                                break;
                            } else memberAnswer.correct = false;
                        } else {
                            // memberAnswer.index picks the option. An index outside the list
                            // reaches the catch block and counts as wrong.
                            memberAnswer.correct = answerSet.get(memberAnswer.index).correct;
                        }
                    } else {
                        memberAnswer.correct = false;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    memberAnswer.correct = false;
                }
                memberAnswer.checked = true;
            }
        }

        int sum = memberAnswers.size();
        int hit = 0;
        for (QuestionSummary memberAnswer : memberAnswers) {
            if (memberAnswer.correct) {
                // Type 4 counts as right if any stored answer is correct.
                if (questionType == 4) {
                    correct = true;
                    break;
                }
                hit++;
            }
        }

        if (questionType != 4) {
            // Example: options {A correct, B wrong, C correct} give selectedCount 2. Answers A and
            // C give hit 2 and sum 2, so the result is true. A alone gives sum 1, and A, B, C give
            // sum 3, so both are false.
            correct = hit != 0 && hit == selectedCount && sum == selectedCount;
        }

        return new boolean[]{true, correct};
    }

    public static void addTextAnswer(QuestionSet questionSet, String text) {
        // Only the first option marked correct is compared, case-insensitively and without
        // trimming the option. With no correct option, the summary keeps the correct value the
        // constructor gave it.
        text = text.trim();
        QuestionSummary summary = new QuestionSummary(questionSet.chapterId, questionSet.sectionId, text, false, 0, VVPApplication.instance.member.id, true);

        if (!questionSet.questions.isEmpty()) {
            for (int i = 0; i < questionSet.questions.size(); i++) {
                AnswerRecord option = questionSet.questions.get(i);
                if (option.correct) {
                    summary.correct = option.content.equalsIgnoreCase(summary.content);
                    break;
                }
            }
        }

        // The answer is appended, so earlier answers stay in parent.items while finished reflects
        // only this one.
        questionSet.parent.items.add(summary);

        questionSet.parent.hasMore = true;
        questionSet.parent.finished = summary.correct;
    }

    /**
     * selectedItems and questions are matched by position, so a longer selectedItems list throws
     * IndexOutOfBoundsException. A selected item whose content differs from its option throws
     * IllegalStateException, and summaries added before it stay in parent.items.
     */
    public static void applySelections(QuestionSet questionSet, ArrayList<QuestionSelectionItem> selectedItems) {
        int alterSelected = 0;
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            QuestionSelectionItem item = selectedItems.get(i);
            AnswerRecord option = questionSet.questions.get(i);
            // Counts the correct options among the first size positions, whether selected or not.
            if (option.correct) alterSelected++;
            if (item.selected) {
                if (!option.content.equalsIgnoreCase(item.option.content))
                    throw new IllegalStateException();

                QuestionSummary summary = new QuestionSummary(questionSet.chapterId, questionSet.sectionId, item.option.content, option.correct, option.index, VVPApplication.instance.member.id, true);

                questionSet.parent.items.add(summary);
            }
        }

        // The totals cover every item in parent.items, including answers stored before this call.
        int summarySize = questionSet.parent.items.size();
        int correct = 0;
        for (QuestionSummary ansSummary : questionSet.parent.items) {
            if (ansSummary.correct) correct++;
        }

        // Example: with two correct options, no earlier answers and exactly those two selected,
        // correct, summarySize and alterSelected are all 2, so finished is true.
        boolean isSelectedCorrect = alterSelected != 0 && correct == alterSelected && summarySize == alterSelected;

        questionSet.parent.hasMore = true;
        questionSet.parent.finished = isSelectedCorrect;
    }

    public static void refreshMatchingPage(QuestionRecord record, ArrayList<PageContent> contents) {
        for (PageContent content : contents) {
            QuestionSet questionSet = content.item.questionSet;
            // Only the first page whose question set is equal to record.question is refreshed.
            if (questionSet != null && questionSet.equals(record.question)) {
                content.refresh();
                break;
            }
        }
    }

    @SuppressLint("CheckResult")
    public static void applyFilter(QuestionProgress param, ArrayList<PageContent> contents) {
        // A type-7 link without a question set is skipped, and param.index is compared with
        // chapterId.
        Flowable.fromIterable(contents).subscribeOn(Schedulers.io()).filter(item -> {
            if (item.item.itemType == 7) {
                return item.item.questionSet != null && item.item.questionSet.chapterId == param.index;
            }
            return false;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(item -> item.updateProgress(param.progress), ErrorLogger::log);
    }

    public static void updateFlagState(boolean isPairMode, boolean isLeftPageFixed, ViewerState state, boolean flag) {
        // The page in state.rows is flagged only in pair mode with the left page not fixed, and
        // only when CollectionHelper.containsPage accepts it. The page in state.columns is flagged
        // on every call. Each flag goes into pageFlags and is saved in the background.
        if (isPairMode && !isLeftPageFixed &&
                CollectionHelper.containsPage(state.scrollX, state.rows, state.pageCount)) {
            state.pageFlags.put(state.rows, flag);
            saveAnswersAsync(state.bookId, state.rows, VVPApplication.instance.member.id, flag);
        }

        state.pageFlags.put(state.columns, flag);
        saveAnswersAsync(state.bookId, state.columns, VVPApplication.instance.member.id, flag);
        EventBus.getDefault().post(new PageSelectedEvent(state.columns));
    }

    private static void saveAnswersAsync(int bookId, int page, int uid, boolean flag) {
        // Runs on the application executor, and any exception is printed and dropped. release in
        // finally pairs with getAccessor, so the accessor is returned even when saving fails.
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                CheckStatusDao.getInstance().saveStatus(accessor, bookId, page, uid, flag);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    public static void saveAnswer(QuestionSet questionSet) {
        // Runs on the caller's thread and lets save exceptions propagate after the accessor is
        // released.
        ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
        try {
            MemberAnswerDao.getInstance().saveMemberAnswers(accessor, questionSet);
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    public static void postPageEvent(int previousPage, int currentPage) {
        EventBus.getDefault().post(new PageChangedEvent(previousPage, currentPage));
    }

    private static void postCompletionEvent(int[] pageArr, ViewerState state, PageChangedEvent event) {
        boolean isPageFlagged = false;

        // pageArr[1] is set only after pageArr[0], so this is true whenever at least one link was
        // seen.
        boolean isLinked = pageArr[0] != -1 || pageArr[1] != -1;
        if (isLinked) {
            // In landscape without the alternate layout, when the new page holds none of the
            // links, a flag is read only if that page is state.rows, and it comes from the entry
            // for state.columns. Otherwise the new page's own flag is used. A missing flag counts
            // as false.
            if (ScreenUtils.isLandscape() && !state.useAltLayout && event.pageNo != pageArr[0] && event.pageNo != pageArr[1]) {
                if (event.pageNo == state.rows) {
                    Boolean flag = state.pageFlags.get(state.columns);
                    if (flag != null) isPageFlagged = flag;
                }
            } else {
                Boolean flag = state.pageFlags.get(event.pageNo);
                if (flag != null) isPageFlagged = flag;
            }
        }
        EventBus.getDefault().post(new PageCompletedEvent(event.index, isLinked, isPageFlagged));
    }
}
