package com.bravano.vvportal.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseDialogFragment;

// A dialog with an optional title, a message and up to two buttons; the buttons report to the listener by tag.
public class ConfirmDialogFragment extends BaseDialogFragment {

    public interface DialogListener {
        void onImageLoadStarted(String tag, View view);

        void onImageLoadFailed(String tag, View view);

        default void onImageLoaded(String tag, View view) {
        }
    }

    protected static final String ARG_TAG = "tag";
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_MESSAGE = "message";
    protected static final String ARG_DETAIL = "detail";
    protected static final String ARG_POSITIVE = "positive";
    protected static final String ARG_NEGATIVE = "negative";
    protected static final String ARG_CANCELABLE = "cancelable";
    protected static final String ARG_CANCEL_OUTSIDE = "cancel_outside";

    private DialogListener listener;

    public static ConfirmDialogFragment newInstance(String tag, String title, String message, String positiveText,
                                                    String negativeText, boolean cancelable, boolean cancelOnTouchOutside) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(buildArgs(tag, title, message, null, positiveText, negativeText, cancelable, cancelOnTouchOutside));
        return fragment;
    }

    protected static Bundle buildArgs(String tag, String title, String message, String detail, String positiveText,
                                      String negativeText, boolean cancelable, boolean cancelOnTouchOutside) {
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_DETAIL, detail);
        args.putString(ARG_POSITIVE, positiveText);
        args.putString(ARG_NEGATIVE, negativeText);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        args.putBoolean(ARG_CANCEL_OUTSIDE, cancelOnTouchOutside);
        return args;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public String getDialogTag() {
        return getArguments() == null ? getTag() : getArguments().getString(ARG_TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        if (args != null) {
            setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(args.getBoolean(ARG_CANCEL_OUTSIDE, true));
        }
        showText(view.findViewById(R.id.tv_dialog_title), args.getString(ARG_TITLE));
        showText(view.findViewById(R.id.tv_dialog_message), args.getString(ARG_MESSAGE));
        showText(view.findViewById(R.id.tv_dialog_detail), args.getString(ARG_DETAIL));
        TextView btnPositive = view.findViewById(R.id.btn_dialog_positive);
        TextView btnNegative = view.findViewById(R.id.btn_dialog_negative);
        showText(btnPositive, args.getString(ARG_POSITIVE));
        showText(btnNegative, args.getString(ARG_NEGATIVE));
        btnPositive.setOnClickListener(v -> {
            dismiss();
            onPositiveClick(v);
        });
        btnNegative.setOnClickListener(v -> {
            dismiss();
            onNegativeClick(v);
        });
        return view;
    }

    private static void showText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    protected void onPositiveClick(View view) {
        if (listener != null) {
            listener.onImageLoaded(getDialogTag(), view);
        }
    }

    protected void onNegativeClick(View view) {
        if (listener != null) {
            listener.onImageLoadStarted(getDialogTag(), view);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCanceled();
    }

    protected void onCanceled() {
        if (listener != null) {
            listener.onImageLoadFailed(getDialogTag(), null);
        }
    }
}
