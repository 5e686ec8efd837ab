package com.bravano.vvportal.http.request;

import android.text.TextUtils;

import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.IoUtil;

import g.C;
import g.D;
import g.F;
import g.J;
import g.M;
import g.N;
import g.x;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    private volatile static HttpClient instance;

    private static F client;

    private HttpClient() {
        final F.a_2 defaultBuilder = new F.a_2();
        // 30-second timeouts
        defaultBuilder.a(30L, TimeUnit.SECONDS);
        defaultBuilder.b(30L, TimeUnit.SECONDS);
        defaultBuilder.c(30L, TimeUnit.SECONDS);
        client = defaultBuilder.a();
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

    private String buildUrl(String url, Map<String, String> params, UrlSigner urlSigner) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(url) && params != null && params.size() != 0) {
            if (!url.endsWith("?")) {
                url += "?";
            }
            String urlParams = encodeParams(params);
            if (urlSigner != null) {
                urlParams = urlSigner.sign(url, params);
            }
            url += urlParams;
        }

        return url;
    }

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

    public String execute2(Request request) {
        String result = "";
        String url = request.getUrl();
        Map<String, String> params = request.getParams();
        Map<String, FilePart> files = request.getFiles();
        boolean useMultipart = false;
        M body = null;

        if (files != null && files.size() > 0) {
            useMultipart = true;
        }

        if (useMultipart) {
            D.a_2 formBodyBuilder = new D.a_2();
            formBodyBuilder.a(D.e);

            // 添加普通参数
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);

                    if (value != null) {
                        formBodyBuilder.a(key, value);
                    }
                }
            }

            // 添加附件
            for (String key : files.keySet()) {
                FilePart filePart = files.get(key);
                if (filePart != null && filePart.data != null && filePart.data.length > 0) {
                    M formBodyPart = M.a(C.b("application/octet-stream"), filePart.data);
                    formBodyBuilder.a(key, filePart.name, formBodyPart);
                }

                if (filePart != null && filePart.file != null && filePart.file.exists()) {
                    M formBodyPart = M.a(C.b("application/octet-stream"), filePart.file);
                    formBodyBuilder.a(key, filePart.name, formBodyPart);
                }
            }

            body = formBodyBuilder.a();
        } else {
            x.a_2 builder = new x.a_2();

            // 添加普通参数
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null) {
                        builder.a(key, value);
                    }
                }
            }

            body = builder.a();
        }

        J.a_2 builder = new J.a_2();
        builder.b(url);

        builder.a(body);
        J request2 = builder.a();

        try (N response = client.a(request2).execute()) {
            if (response.a() != null && response.f()) {
                result = response.a().e();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String downloadTo(Request request, String destination) throws UnsupportedEncodingException {

        String url = buildUrl(request.getUrl(), request.getParams(), request.getSigner());
        J.a_2 builder = new J.a_2();
        builder.b(url);
        J request2 = builder.a();

        BufferedInputStream bufferedInputStream = null;
        try (N response = client.a(request2).execute()) {
            if (response.a() != null && response.f()) {

                if (!TextUtils.isEmpty(destination)) {
                    bufferedInputStream = new BufferedInputStream(response.a().a());
                    BitmapLoader.writeToFile(bufferedInputStream, destination);
                    return "OK";
                } else {
                    return response.a().e();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(bufferedInputStream);
        }

        return "";
    }
}
