/*
 * Produces the query string for a URL from its parameters, in place of plain encoding.
 */
package com.bravano.vvportal.http.request;

import java.util.Map;

public interface UrlSigner {
    String sign(String url, Map<String, String> params);
}
