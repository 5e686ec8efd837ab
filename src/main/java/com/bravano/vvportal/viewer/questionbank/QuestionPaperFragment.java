package com.bravano.vvportal.viewer.questionbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.pdf.QuestionUtils;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.questionbank.data.bean.AnswerRecord;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;
import com.bravano.vvportal.viewer.questionbank.event.CloseQuestionPaperEvent;
import com.bravano.vvportal.viewer.questionbank.event.QuestionRecord;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class QuestionPaperFragment extends BaseFragment {
    private static final String KEY_POSITION = "KEY_POSITION";
    private static final String KEY_PAPER_ID = "KEY_PAPER_ID";

    @BindView(R.id.tv_question_title)
    TextView titleText;
    @BindView(R.id.ll_question_options)
    LinearLayout optionsLayout;
    @BindView(R.id.btn_question_commit)
    Button commitButton;
    @BindView(R.id.tv_question_result)
    TextView resultText;

    private Unbinder unbinder;
    private int position;
    private QuestionSet questionSet;
    private final ArrayList<QuestionSelectionItem> items = new ArrayList<>();

    public static QuestionPaperFragment newInstance(int position, int paperId) {
        QuestionPaperFragment fragment = new QuestionPaperFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_PAPER_ID, paperId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragment_question_paper, container, false);
        unbinder = ButterKnife.bind(this, view);
        position = getArguments().getInt(KEY_POSITION);
        int paperId = getArguments().getInt(KEY_PAPER_ID);
        BookActivity activity = (BookActivity) getActivity();
        if (activity != null && activity.viewerState != null)
            questionSet = activity.viewerState.questionSetMap.get(String.valueOf(paperId));
        showQuestion();
        return view;
    }

    private void showQuestion() {
        optionsLayout.removeAllViews();
        items.clear();
        if (questionSet == null || questionSet.questions == null) {
            commitButton.setEnabled(false);
            return;
        }
        titleText.setText(getString(R.string.viewer_question_title, position + 1));
        for (AnswerRecord option : questionSet.questions) {
            QuestionSelectionItem item = new QuestionSelectionItem(getContext(), option, option.selected);
            item.setEnabled(!isAnswered());
            items.add(item);
            optionsLayout.addView(item);
        }
        showResult();
    }

    private void showResult() {
        boolean answered = isAnswered();
        commitButton.setEnabled(!answered);
        resultText.setVisibility(answered ? View.VISIBLE : View.GONE);
        if (answered)
            resultText.setText(questionSet.parent.finished ? R.string.viewer_question_correct : R.string.viewer_question_wrong);
    }

    @OnClick(R.id.btn_question_commit)
    public void onCommit() {
        if (questionSet == null || isAnswered()) return;
        boolean anySelected = false;
        for (QuestionSelectionItem item : items) {
            item.option.selected = item.selected;
            anySelected |= item.selected;
        }
        if (!anySelected) return;
        try {
            QuestionUtils.applySelections(questionSet, items);
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
            return;
        }
        for (QuestionSelectionItem item : items) item.setEnabled(false);
        showResult();
        final QuestionSet saved = questionSet;
        VVPApplication.instance.executor.execute(() -> {
            try {
                QuestionUtils.saveAnswer(saved);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
        EventBus.getDefault().post(new QuestionRecord(questionSet, position));
    }

    // the member's answers are kept with the question (QuestionDao.loadQuestions, QuestionUtils.applySelections)
    private boolean isAnswered() {
        return !questionSet.parent.items.isEmpty();
    }

    @OnClick(R.id.btn_question_quit)
    public void onQuitClick() {
        EventBus.getDefault().post(new CloseQuestionPaperEvent());
    }

    @OnClick(R.id.rl_question_paper_root)
    public void onRootClick() {
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }
}
