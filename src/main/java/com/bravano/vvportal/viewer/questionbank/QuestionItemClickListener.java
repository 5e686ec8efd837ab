/*
 * Debounced click listener that forwards a click to the held item's onQuestionItemClick, passing
 * the clicked view cast to QuestionSelectionItem.
 */
package com.bravano.vvportal.viewer.questionbank;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class QuestionItemClickListener extends DebouncingOnClickListener {
  final QuestionSelectionItem_ViewBinding binding;

  final QuestionSelectionItem item;

  QuestionItemClickListener(QuestionSelectionItem_ViewBinding binding, QuestionSelectionItem item) {
    super();
    this.binding = binding;
    this.item = item;
  }

  @Override public void doClick(View view) {
    // Butterknife's castParam throws, naming doClick and onQuestionItemClick, if the view is not a
    // QuestionSelectionItem.
    item.onQuestionItemClick(butterknife.internal.Utils.castParam(view, "doClick", 0, "onQuestionItemClick", 0, QuestionSelectionItem.class));
  }
}
