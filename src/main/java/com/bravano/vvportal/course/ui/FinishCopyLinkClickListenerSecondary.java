/*
 * Debounced click handler whose doClick calls clickCopyLink on the finish fragment, just as the
 * primary listener does, so either view triggers the same copy action.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FinishCopyLinkClickListenerSecondary extends DebouncingOnClickListener {
  final CourseCardFinishFragment_ViewBinding binding;

  final CourseCardFinishFragment fragment;

  FinishCopyLinkClickListenerSecondary(CourseCardFinishFragment_ViewBinding binding,
      CourseCardFinishFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
      fragment.clickCopyLink();
  }
}
