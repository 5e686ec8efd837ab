/*
 * Adapts HttpClient's blocking calls into RxJava Single sources. Each Single performs its request
 * when subscribed, on the subscribing thread, since no scheduler is set here. An empty result is
 * turned into an error, so subscribers see success only with a non-empty response.
 */
package com.bravano.vvportal.http.request;

import android.text.TextUtils;
import android.util.Pair;

import com.bravano.vvportal.api.SimpleRequest;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.Map;

public class RequestObservables {

    /**
     * Pairs the response with the same params map the request sent, so the subscriber gets both
     * together.
     */
    public static Single<Pair<String, Map<String, String>>> requestPair(final Request request) {
        return Single.create((SingleOnSubscribe<Pair<String, Map<String, String>>>) emitter -> {
            try {
                String response = HttpClient.getInstance().execute2(request);
                if (!TextUtils.isEmpty(response)) {
                    emitter.onSuccess(new Pair<>(response, request.getParams()));
                } else {
                    emitter.onError(new Exception("response is empty"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    private static Single<String> downloadRequest(final Request request, final String destination) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            try {
                String response = (HttpClient.getInstance()).downloadTo(request, destination);
                // downloadTo returns "" on failure instead of throwing, so this emptiness check is
                // what turns a failed download into onError.
                if (!TextUtils.isEmpty(response)) {
                    emitter.onSuccess(response);
                } else {
                    emitter.onError(new Exception("response is empty"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    public static Single<String> downloadToFile(String url, String localPath) {
        // Null params leave the URL unchanged in buildUrl, so url is fetched exactly as given.
        return downloadRequest(new SimpleRequest(url, null), localPath);
    }

    public static Single<Pair<String, Map<String, String>>> requestWithParams(String url, Map<String, String> params) {
        return requestPair(new SimpleRequest(url, params));
    }
}
