package com.bravano.vvportal.fragment.dialog;

import android.view.View;

public class DialogJa {

    public interface DialogJaListener extends ConfirmDialogFragment.DialogListener {
        void onImageLoadStarted(String imageUri, View view);

        void onImageLoadFailed(String imageUri, View view);
    }
}
