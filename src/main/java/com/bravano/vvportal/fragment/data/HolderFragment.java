/*
 * Keeps a HeldTask reference in a retained fragment. Because onCreate calls
 * setRetainInstance(true), the instance survives activity recreation, so a task set through
 * setHeldState can be read back with getHeldState afterwards.
 */
package com.bravano.vvportal.fragment.data;

import android.content.Context;
import android.os.Bundle;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.task.HeldTask;

public class HolderFragment extends BaseFragment {
    private HeldTask holdState;

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public HeldTask getHeldState() {
        return holdState;
    }

    public void setHeldState(HeldTask holdState) {
        this.holdState = holdState;
    }
}
