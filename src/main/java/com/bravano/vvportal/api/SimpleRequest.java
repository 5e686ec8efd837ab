/*
 * Mutable Request holding a URL, form parameters and optional file parts, which HttpClient reads
 * to build either a POST body or a GET URL. The maps are stored as given, not copied, so later
 * changes to the caller's maps show up in the request.
 */
package com.bravano.vvportal.api;

import com.bravano.vvportal.http.request.FilePart;
import com.bravano.vvportal.http.request.Request;
import com.bravano.vvportal.http.request.UrlSigner;

import java.util.Map;

public class SimpleRequest implements Request {
    private String url;
    private Map<String, String> params;
    private Map<String, FilePart> files;
    private UrlSigner signer;

    public SimpleRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * A non-empty files map makes HttpClient.execute2 send multipart form data instead of a plain
     * form.
     */
    public SimpleRequest(String url, Map<String, String> params, Map<String, FilePart> files) {
        this.url = url;
        this.params = params;
        this.files = files;
    }

    @Override
    public UrlSigner getSigner() {
        return signer;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Map<String, FilePart> getFiles() {
        return files;
    }

    public void setFiles(Map<String, FilePart> files) {
        this.files = files;
    }
}
