package com.bravano.vvportal.viewer.questionbank;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class QuestionSelectionItem_ViewBinding implements Unbinder {

  private QuestionSelectionItem target;

  private View view;

  public QuestionSelectionItem_ViewBinding(QuestionSelectionItem target) {
    this(target, target);
  }

  public QuestionSelectionItem_ViewBinding(final QuestionSelectionItem target, View source) {
    this.target = target;

    target.optionText = Utils.findRequiredViewAsType(source, R.id.tv_question_option, "field 'optionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_question_option, "method 'onQuestionItemClick'");
    view.setOnClickListener(new QuestionItemClickListener(this, target));
  }

  @Override
  public void unbind() {
    QuestionSelectionItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionText = null;
    view.setOnClickListener(null);
    view = null;
  }
}
