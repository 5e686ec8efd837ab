package com.bravano.vvportal.fragment.dialog;

import android.view.View;

// A confirm dialog whose buttons report to a PromptListener; it can carry the form value or the switch state
// the prompt is about, for the listener to apply.
public class PromptDialogFragment extends ConfirmDialogFragment {

    public interface PromptListener {
        void onPromptPositive(String tag, PromptDialogFragment dialog);

        void onPromptNegative(String tag, PromptDialogFragment dialog);
    }

    private PromptListener promptListener;
    private String formAttr;
    private String formName;
    private int formIntValue;
    private String formStringValue;
    private boolean toggleChecked;

    public static PromptDialogFragment newInstance(String tag, String title, String message, String positiveText,
                                                   String negativeText, boolean cancelable, boolean cancelOnTouchOutside) {
        PromptDialogFragment fragment = new PromptDialogFragment();
        fragment.setArguments(buildArgs(tag, title, message, null, positiveText, negativeText, cancelable, cancelOnTouchOutside));
        return fragment;
    }

    public static PromptDialogFragment newInstance(String tag, String title, String message, String negativeText,
                                                   String detail, String positiveText, boolean cancelable,
                                                   boolean cancelOnTouchOutside) {
        PromptDialogFragment fragment = new PromptDialogFragment();
        fragment.setArguments(buildArgs(tag, title, message, detail, positiveText, negativeText, cancelable, cancelOnTouchOutside));
        return fragment;
    }

    public void setListener(PromptListener listener) {
        this.promptListener = listener;
    }

    public void setFormValues(String attr, String name, int intValue, String stringValue) {
        this.formAttr = attr;
        this.formName = name;
        this.formIntValue = intValue;
        this.formStringValue = stringValue;
    }

    public String getFormAttr() {
        return formAttr;
    }

    public String getFormName() {
        return formName;
    }

    public int getFormIntValue() {
        return formIntValue;
    }

    public String getFormStringValue() {
        return formStringValue;
    }

    public void setToggleChecked(boolean checked) {
        this.toggleChecked = checked;
    }

    public boolean isToggleChecked() {
        return toggleChecked;
    }

    @Override
    protected void onPositiveClick(View view) {
        super.onPositiveClick(view);
        if (promptListener != null) {
            promptListener.onPromptPositive(getDialogTag(), this);
        }
    }

    @Override
    protected void onNegativeClick(View view) {
        super.onNegativeClick(view);
        if (promptListener != null) {
            promptListener.onPromptNegative(getDialogTag(), this);
        }
    }

    @Override
    protected void onCanceled() {
        super.onCanceled();
        if (promptListener != null) {
            promptListener.onPromptNegative(getDialogTag(), this);
        }
    }
}
