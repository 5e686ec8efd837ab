package com.bravano.vvportal.microlib;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.dao.PageApiDao;
import com.bravano.vvportal.model.Book2;

import d.a.a.b.b_2;
import d.a.r;
import d.a.u;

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
        activity.disposables.b(
                r.a((u<Object>) emitter -> {
                    Book2 book2;
                    if ((book2 = activity.parseBook(httpResult)) != null) {
                        emitter.onSuccess(book2);
                    } else {
                        PageApiDao.getInstance().resetData(activity.libId, activity.companyId, activity.libIdentifier, activity.companyIdentifier, activity.libInfo);
                        activity.onLoadFinished(useCache);
                    }
                })
                        .b(d.a.h.b_2.b())
                        .a(b_2.a())
                        .a(book2 -> {
                            activity.onLoadFinished(useCache);
                        }, throwable -> {
                            activity.onLoadFinished(useCache);
                            ErrorLogger.log(throwable);
                        })
        );
    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.log(e);
        activity.onLoadFinished(useCache);
    }
}
