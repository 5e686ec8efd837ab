package com.bravano.vvportal.loading;

import com.bravano.vvportal.loading.result.LoadEvent;

import org.greenrobot.eventbus.EventBus;

public class LoadingHelper {

    public static void hide(int bookId) {
        EventBus.getDefault().post(new LoadEvent(false, bookId));
    }

    public static void onDownloadFailed(int bookId) {
        EventBus.getDefault().post(new LoadEvent(true, bookId));
    }
}
