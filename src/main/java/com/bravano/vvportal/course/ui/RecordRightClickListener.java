/*
 * Debounced listener that passes a tap on the right recorder button to
 * RecordingView.onRecordRightClick, where the current state decides what happens.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RecordRightClickListener extends DebouncingOnClickListener {
  final RecordingView_ViewBinding binding;

  final RecordingView view;

  RecordRightClickListener(RecordingView_ViewBinding binding, RecordingView view) {
    this.binding = binding;
    this.view = view;
  }

  @Override
  public void doClick(View view) {
      this.view.onRecordRightClick();
  }
}
