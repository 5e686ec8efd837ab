/*
 * Debounced click listener that forwards each accepted click to the held fragment's onRootClick,
 * without passing the clicked view along.
 */
package com.bravano.vvportal.viewer.questionbank;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RootClickListener extends DebouncingOnClickListener {
  final QuestionPaperFragment_ViewBinding binding;

  final QuestionPaperFragment fragment;

  RootClickListener(QuestionPaperFragment_ViewBinding binding, QuestionPaperFragment fragment) {
    super();
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.onRootClick();
  }
}
