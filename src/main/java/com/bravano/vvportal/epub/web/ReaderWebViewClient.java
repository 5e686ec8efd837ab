/*
 * Serves a WebPaginator's pages and resources. After each page load it may run a layout script,
 * then asks the paginator to measure the page. Resource requests are offered first to the
 * paginator's url provider, keyed by the book key, and fall back to WebView's default loading when
 * the provider has no url provider or returns null. The SDK checks put the provider lookup in the
 * request overload on Lollipop and later, and in the string overload below it.
 */
package com.bravano.vvportal.epub.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

class ReaderWebViewClient extends WebViewClient {
    final WebPaginator readerView;

    ReaderWebViewClient(WebPaginator readerView) {
        this.readerView = readerView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The layout script runs only when a provider exists and reports that the layout needs
        // adjusting.
        if (readerView.urlProvider != null && readerView.urlProvider.needsLayoutAdjustment()) {
            // Portrait pages without keepBlank get a factor of 1; landscape or keepBlank pages get
            // 0.8.
            view.loadUrl(!readerView.landscape && !readerView.keepBlank ? "javascript:adjustRenditionLayout(1)" : "javascript:adjustRenditionLayout(0.8)");
        }
        // This runs on every finished load, whether or not the script above was issued.
        readerView.measurePage();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            // Audio and video requests get a one-byte placeholder response
            if (url.contains(".mp3") || url.contains(".mp4") || url.contains(".ogg")) {
                // The match is a substring test, so a URL containing .mp3, .mp4 or .ogg anywhere
                // is answered here and never reaches the url provider.
                ByteArrayInputStream ibj = new ByteArrayInputStream(new byte[]{1});
                return new WebResourceResponse("text/plain", "UTF-8", ibj);
            } else if (readerView.urlProvider != null) {
                // A null result means the provider did not handle the URL, so WebView loads it
                // normally.
                WebResourceResponse wrResponse = readerView.urlProvider.interceptRequest(readerView.bookKey, url, 0);
                if (wrResponse != null) {
                    return wrResponse;
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            } else return super.shouldInterceptRequest(view, request);
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Only pre-Lollipop devices use this overload for the provider lookup.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (readerView.urlProvider != null) {
                WebResourceResponse wrResponse = readerView.urlProvider.interceptRequest(readerView.bookKey, url, 0);
                if (wrResponse != null) {
                    return wrResponse;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else return super.shouldInterceptRequest(view, url);
        }

        return super.shouldInterceptRequest(view, url);
    }

}
