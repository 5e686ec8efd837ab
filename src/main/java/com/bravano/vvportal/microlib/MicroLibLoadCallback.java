/*
 * Handles the response to a book load request for MicroLibActivity. The response is parsed off the
 * main thread through an RxJava Single, and each path ends in the activity's onLoadFinished with
 * the cache flag fixed at construction. When parsing yields null, the page data kept by PageApiDao
 * for the activity's library and company identifiers is reset before loading finishes.
 */
package com.bravano.vvportal.microlib;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.dao.PageApiDao;
import com.bravano.vvportal.model.Book2;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

class MicroLibLoadCallback implements ResultCallback {

    final boolean useCache;
    final MicroLibActivity activity;

    MicroLibLoadCallback(MicroLibActivity activity, boolean useCache) {
        this.activity = activity;
        this.useCache = useCache;
    }

    @Override
    public void onResult(final String httpResult, Map<String, String> resultMap) {
        // parse in the background; loading finishes whether or not parsing succeeds
        activity.disposables.add(
                Single.create((SingleOnSubscribe<Book2>) emitter -> {
                    Book2 book2;
                    // parseBook runs on an io thread because of subscribeOn below, and a null
                    // result counts as a failed parse rather than an error.
                    if ((book2 = activity.parseBook(httpResult)) != null) {
                        emitter.onSuccess(book2);
                    } else {
                        // On this path the emitter is never signalled, so neither subscriber
                        // callback runs; loading is therefore finished here directly, still on the
                        // io thread.
                        PageApiDao.getInstance().resetData(activity.libId, activity.companyId, activity.libIdentifier, activity.companyIdentifier, activity.libInfo);
                        activity.onLoadFinished(useCache);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(book2 -> {
                            // The parsed book is not passed on, so success only ends the loading
                            // state, on the main thread.
                            activity.onLoadFinished(useCache);
                        }, throwable -> {
                            // Any exception thrown inside the create block arrives here, and
                            // loading is finished before the error is logged.
                            activity.onLoadFinished(useCache);
                            ErrorLogger.log(throwable);
                        })
        );
    }

    @Override
    public void onError(Throwable e) {
        // A failed request takes the same finish path without any parsing.
        ErrorLogger.log(e);
        activity.onLoadFinished(useCache);
    }
}
