/*
 * Debounced click listener that passes a tap on its view to the finish fragment's clickCopyLink.
 * ButterKnife's base class drops further taps until the current one has been dispatched.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FinishCopyLinkClickListenerPrimary extends DebouncingOnClickListener {
  final CourseCardFinishFragment_ViewBinding binding;

  final CourseCardFinishFragment fragment;

  FinishCopyLinkClickListenerPrimary(CourseCardFinishFragment_ViewBinding binding,
      CourseCardFinishFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
      fragment.clickCopyLink();
  }
}
