/*
 * Receives the QQ user-info reply: completion passes it and the Tencent instance to
 * runQqUserInfoTask, while cancel and error post the login error event.
 */
package com.bravano.vvportal.launch;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

final class QqLoginListener implements IUiListener {
    final Tencent tencent;

    QqLoginListener(Tencent tencent) {
        this.tencent = tencent;
    }

    @Override
    public void onCancel() {
        LoginHelper.postLoginError();
    }

    @Override
    public void onComplete(Object response) {
        LoginHelper.runQqUserInfoTask(response, tencent);
    }

    @Override
    public void onError(UiError error) {
        LoginHelper.postLoginError();
    }
}
