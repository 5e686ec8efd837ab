/*
 * Supplies what HttpClient needs to send a call: URL, params, files and signer.
 */
package com.bravano.vvportal.http.request;

import java.util.Map;

public interface Request {
    UrlSigner getSigner();
    Map<String, FilePart> getFiles();
    String getUrl();
    Map<String, String> getParams();
}
