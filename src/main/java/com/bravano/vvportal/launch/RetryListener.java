/*
 * Callback for ApiClient.saveUserInfo, started by a RetryTask. A result forwards the returned code
 * and parameters to ResultBroadcaster.runSyncRequest in mode 50. A certificate error starts
 * another saveUserInfo with the same task data and this listener, and every other outcome
 * broadcasts an edit failure.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.Map;

class RetryListener implements ResultCallback {

    final RetryTask task;

    RetryListener(RetryTask task) {
        this.task = task;
    }

    @Override
    public void onResult(String parentCode, Map<String, String> paramMap) {
        ResultBroadcaster.runSyncRequest(50, parentCode, task.type, paramMap);
    }

    @Override
    public void onError(Throwable throwable) {
        boolean isCertificateFailure = ApiClient.isCertificateError(throwable);

        if (isCertificateFailure) {
            try {
                ApiClient.saveUserInfo(task.type, task.data, this);
                // Returning here leaves reporting to this listener's next callback, so no failure
                // is broadcast for the retried attempt.
                return;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        ResultBroadcaster.broadcastEditInfoFail(0, 50, task.type);
    }
}
