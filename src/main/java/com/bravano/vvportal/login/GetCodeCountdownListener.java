/*
 * Animator listener that runs the get-code button's countdown. When the animation starts it shows
 * the first count on a disabled-looking button, and when it ends or is cancelled it asks the
 * fragment to reset the button.
 */
package com.bravano.vvportal.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.touchv.app.R;

import com.bravano.vvportal.util2.ViewUtils;

class GetCodeCountdownListener extends AnimatorListenerAdapter {
    final RegisterOneFragment fragment;

    GetCodeCountdownListener(RegisterOneFragment f) {
        fragment = f;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.resetGetCodeButton();
    }

    /**
     * Cancel resets the button as well, so a countdown stopped early does not leave it looking
     * disabled.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        fragment.resetGetCodeButton();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The first label is the literal 60 followed by the fragment's getCodeStr text, together
        // with the disabled drawable and the fragment's disableColor.
        ViewUtils.setCountdownText(fragment.btnGetCode, "60" + fragment.getCodeStr);
        fragment.btnGetCode.setBackground(fragment.getResources().getDrawable(R.drawable.shape_register_get_code_disable));
        fragment.btnGetCode.setTextColor(fragment.disableColor);
    }
}
