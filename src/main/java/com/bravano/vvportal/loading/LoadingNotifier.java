package com.bravano.vvportal.loading;

public class LoadingNotifier {

    public static void notifyLoadFailed(int bookId) {
        LoadingHelper.onDownloadFailed(bookId);
    }
}
