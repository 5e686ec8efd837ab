/*
 * Keeps a list scroll position across fragment recreation: onSaveInstanceState saves the position
 * with a reset flag set to true, onCreate reads both back, and a subclass calls
 * consumeScrollPosition to take the position and clear the flag.
 */
package com.bravano.vvportal.fragment.listeners;

import android.os.Bundle;

import com.bravano.vvportal.BaseFragment;

public abstract class ScrollStateFragment extends BaseFragment {
    private int scrollPosition;
    protected boolean resetScrollPosition;

    /**
     * Returns the stored position and clears the reset flag, so a restored position is reported as
     * pending only once.
     */
    protected int consumeScrollPosition() {
        resetScrollPosition = false;
        return scrollPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("RV_POSITION", 0);
            resetScrollPosition = savedInstanceState.getBoolean("RESET_RV_POSITION", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("RV_POSITION", scrollPosition);
        savedInstanceState.putBoolean("RESET_RV_POSITION", true);
    }

    public void setScrollPosition(int scrollPosition) {
        // Negative positions are ignored, so the last non-negative value is kept.
        if (scrollPosition >= 0) {
            this.scrollPosition = scrollPosition;
        }
    }
}
