/*
 * Executor job that starts ApiClient.saveUserInfo with its type and data, passing a RetryListener
 * that holds this task so later callbacks can reuse both. An exception thrown by the call itself
 * becomes an edit failure broadcast.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.logs.ErrorLogger;

final class RetryTask implements Runnable {

    final int type;
    final Object data;

    RetryTask(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            ApiClient.saveUserInfo(type, data, new RetryListener(this));
        } catch (Exception e) {
            ErrorLogger.log(e);
            ResultBroadcaster.broadcastEditInfoFail(0, 50, type);
        }
    }
}
