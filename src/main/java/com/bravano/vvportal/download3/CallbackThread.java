package com.bravano.vvportal.download3;

import android.os.Handler;
import android.os.HandlerThread;

class CallbackThread {
    private final HandlerThread thread;
    private final Handler handler;

    CallbackThread() {
        thread = new HandlerThread("media-download-callback");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    Handler getHandler() {
        return handler;
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
