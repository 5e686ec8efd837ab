package com.bravano.vvportal.viewer.questionbank;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class QuestionPaperFragment_ViewBinding implements Unbinder {

  private QuestionPaperFragment target;

  private View viewCommit;

  private View viewQuit;

  private View viewRoot;

  public QuestionPaperFragment_ViewBinding(final QuestionPaperFragment target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'titleText'", TextView.class);
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.ll_question_options, "field 'optionsLayout'", LinearLayout.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.tv_question_result, "field 'resultText'", TextView.class);
    viewCommit = Utils.findRequiredView(source, R.id.btn_question_commit, "field 'commitButton' and method 'onCommit'");
    target.commitButton = Utils.castView(viewCommit, R.id.btn_question_commit, "field 'commitButton'", Button.class);
    viewCommit.setOnClickListener(new CommitClickListener(this, target));
    viewQuit = Utils.findRequiredView(source, R.id.btn_question_quit, "method 'onQuitClick'");
    viewQuit.setOnClickListener(new QuitClickListener(this, target));
    viewRoot = Utils.findRequiredView(source, R.id.rl_question_paper_root, "method 'onRootClick'");
    viewRoot.setOnClickListener(new RootClickListener(this, target));
  }

  @Override
  public void unbind() {
    QuestionPaperFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.optionsLayout = null;
    target.resultText = null;
    target.commitButton = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewQuit.setOnClickListener(null);
    viewQuit = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
