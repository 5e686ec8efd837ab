package com.bravano.vvportal.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.bravano.vvportal.BaseDialogFragment;

public class PayProgressDialog extends BaseDialogFragment {

    public static PayProgressDialog newInstance() {
        PayProgressDialog dialog = new PayProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(requireContext()));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
