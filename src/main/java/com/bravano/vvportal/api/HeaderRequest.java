package com.bravano.vvportal.api;

import c.b.a.t;

import com.android.volley.toolbox.u;

import java.util.Map;

public class HeaderRequest extends u {
     private Map<String, String> headers;

    public HeaderRequest(int method, String url, t.b_2<String> listener,
                         t.a_2 errorListener, Map<String, String> headers) {
        super(method, url, listener, errorListener);
        if (headers != null) {
            this.headers = headers;
        }
    }

    @Override
    protected Map<String, String> h() {
        return headers;
    }

}
