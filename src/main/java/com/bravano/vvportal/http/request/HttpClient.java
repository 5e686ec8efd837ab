/*
 * Wraps one shared OkHttpClient with 30-second connect, read and write timeouts and turns a
 * Request into an HTTP call. execute2 POSTs the request's params as a URL-encoded form, or as
 * multipart form data when file parts are present, and returns the body text, throwing IOException
 * on a non-success status. downloadTo instead issues a GET with the params encoded into the query
 * string, optionally signed, and either streams the body to a file or returns it as text.
 */
package com.bravano.vvportal.http.request;

import android.text.TextUtils;

import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.IoUtil;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static HttpClient instance;

    /**
     * Static but set by the constructor, which getInstance runs at most once, so every instance
     * method sees the same client.
     */
    private static OkHttpClient client;

    private HttpClient() {
        final OkHttpClient.Builder defaultBuilder = new OkHttpClient.Builder();
        // 30-second timeouts
        defaultBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        defaultBuilder.readTimeout(30L, TimeUnit.SECONDS);
        defaultBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        client = defaultBuilder.build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns url unchanged when it is empty or there are no params; otherwise appends a query,
     * e.g. /list with {q="a b"} becomes /list?q=a+b. A '?' is added only if the URL does not
     * already end with one.
     */
    private String buildUrl(String url, Map<String, String> params, UrlSigner urlSigner) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(url) && params != null && params.size() != 0) {
            if (!url.endsWith("?")) {
                url += "?";
            }
            String urlParams = encodeParams(params);
            if (urlSigner != null) {
                // When a signer is supplied, its output replaces the plain encoding entirely, so
                // the signer has to return the full query text itself.
                urlParams = urlSigner.sign(url, params);
            }
            url += urlParams;
        }

        return url;
    }

    /**
     * Joins non-null entries as key=value pairs, with values URL-encoded in UTF-8 and keys
     * appended as they are, then drops the trailing '&'; e.g. {a="1", b=null, c="2"} gives
     * a=1&c=2, in the map's iteration order.
     */
    private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder buf = new StringBuilder();
        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                continue;
            }
            buf.append(key);
            buf.append("=");
            buf.append(URLEncoder.encode(params.get(key), "UTF-8"));
            buf.append("&");
        }
        return buf.substring(0, buf.length() - 1);
    }

    /**
     * Always sends POST; the signer and buildUrl are not used here, so the params travel only in
     * the body.
     */
    public String execute2(Request request) throws IOException {
        String result = "";
        String url = request.getUrl();
        Map<String, String> params = request.getParams();
        Map<String, FilePart> files = request.getFiles();
        boolean useMultipart = false;
        RequestBody body = null;

        if (files != null && files.size() > 0) {
            useMultipart = true;
        }

        if (useMultipart) {
            MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
            formBodyBuilder.setType(MultipartBody.FORM);

            // 添加普通参数
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);

                    if (value != null) {
                        formBodyBuilder.addFormDataPart(key, value);
                    }
                }
            }

            // 添加附件
            for (String key : files.keySet()) {
                FilePart filePart = files.get(key);
                // A part with both non-empty bytes and an existing file is added twice under the
                // same key; a part with neither is skipped.
                if (filePart != null && filePart.data != null && filePart.data.length > 0) {
                    RequestBody formBodyPart = RequestBody.create(MediaType.parse("application/octet-stream"), filePart.data);
                    formBodyBuilder.addFormDataPart(key, filePart.name, formBodyPart);
                }

                if (filePart != null && filePart.file != null && filePart.file.exists()) {
                    RequestBody formBodyPart = RequestBody.create(MediaType.parse("application/octet-stream"), filePart.file);
                    formBodyBuilder.addFormDataPart(key, filePart.name, formBodyPart);
                }
            }

            body = formBodyBuilder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();

            // 添加普通参数
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null) {
                        builder.add(key, value);
                    }
                }
            }

            body = builder.build();
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);

        builder.post(body);
        okhttp3.Request request2 = builder.build();

        // try-with-resources closes the response after the body is read, on the error path as
        // well.
        try (Response response = client.newCall(request2).execute()) {
            if (response.body() != null && response.isSuccessful()) {
                result = response.body().string();
            } else {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
        }

        return result;
    }

    /**
     * Sends a GET and reports its outcome through the return value rather than by throwing: "OK"
     * after writing the body to destination, the body text when destination is empty, and "" for a
     * non-success status, a missing body or any exception, which is printed and then swallowed.
     */
    public String downloadTo(Request request, String destination) throws UnsupportedEncodingException {

        String url = buildUrl(request.getUrl(), request.getParams(), request.getSigner());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        okhttp3.Request request2 = builder.build();

        BufferedInputStream bufferedInputStream = null;
        try (Response response = client.newCall(request2).execute()) {
            if (response.body() != null && response.isSuccessful()) {

                if (!TextUtils.isEmpty(destination)) {
                    bufferedInputStream = new BufferedInputStream(response.body().byteStream());
                    BitmapLoader.writeToFile(bufferedInputStream, destination);
                    return "OK";
                } else {
                    return response.body().string();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the copy stream on every path, including when writing the file throws.
            IoUtil.closeQuietly(bufferedInputStream);
        }

        return "";
    }
}
