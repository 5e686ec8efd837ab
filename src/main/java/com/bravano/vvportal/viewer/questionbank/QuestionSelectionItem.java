package com.bravano.vvportal.viewer.questionbank;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.viewer.questionbank.data.bean.AnswerRecord;

public class QuestionSelectionItem extends LinearLayout {
    public final AnswerRecord option;
    public boolean selected;

    @BindView(R.id.tv_question_option)
    TextView optionText;

    public QuestionSelectionItem(Context context, AnswerRecord option, boolean selected) {
        super(context);
        this.option = option;
        setId(R.id.ll_question_option);
        LayoutInflater.from(context).inflate(R.layout.viewer_item_question_selection, this, true);
        ButterKnife.bind(this);
        optionText.setText(option.content);
        setSelectedState(selected);
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        setSelected(selected);
        optionText.setSelected(selected);
    }

    @OnClick(R.id.ll_question_option)
    public void onQuestionItemClick(QuestionSelectionItem item) {
        if (isEnabled()) setSelectedState(!selected);
    }
}
