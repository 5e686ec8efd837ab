/*
 * Volley string request whose constructor-supplied map is returned from getParams, so Volley
 * form-encodes it as the body for requests with a body.
 */
package com.bravano.vvportal.api;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class HeaderRequest extends StringRequest {
     private Map<String, String> headers;

    public HeaderRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url, listener, errorListener);
        if (headers != null) {
            this.headers = headers;
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns null when the constructor got null, leaving the request without parameters.
        return headers;
    }

}
