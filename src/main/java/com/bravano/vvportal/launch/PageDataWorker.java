/*
 * Lazily created singleton that queues PageDataTask runs on the application executor. It also
 * sends the success and failure broadcasts that those tasks report back through.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util2.BroadcastHelper;

public class PageDataWorker {
    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final PageDataWorker INSTANCE = new PageDataWorker();
    }

    public static PageDataWorker getInstance() {
        return PageDataWorker.SingletonHolder.INSTANCE;
    }

    private PageDataWorker() {
    }


    final void broadcastSuccess(String action) {
        Intent m;

        // A null or empty action yields the bare prefix; otherwise the action is appended, so
        // "home" gives "page_data_successhome".
        if (!TextUtils.isEmpty(action)) {
            m = new Intent("page_data_success" + action);
        } else {
            m = new Intent("page_data_success");
        }

        BroadcastHelper.sendBroadcast(m);
    }

    final void broadcastFail(int code, String action) {
        Intent m;

        if (!TextUtils.isEmpty(action)) {
            m = new Intent("page_data_fail" + action);
        } else {
            m = new Intent("page_data_fail");
        }

        m.putExtra("KEY_WORKER_ERROR_CODE", code);

        BroadcastHelper.sendBroadcast(m);
    }

    public void loadPageData(String request, int pageId, int pageNumber, int pageSize, String action) {
        VVPApplication.instance.executor.execute(new PageDataTask(this, request, pageId, pageNumber, pageSize, action));
    }


}
