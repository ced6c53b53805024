package com.jalletor.video.downloader.util;

import android.webkit.WebView;

import com.jalletor.video.downloader.view.VideoWebView;

public class WebViewUrlExtractor {
    /**
     * For a VideoWebView the walk starts at its superclass. Any throwable yields null.
     */
    public String findVideoUrl(WebView webView, Class<?> cls) {
        Class cls2 = null;
        try {
            Class cls3 = webView.getClass();
            if (webView instanceof VideoWebView) {
                cls2 = webView.getClass().getSuperclass();
            } else {
                cls2 = cls3;
            }
            return new ReflectiveUrlFinder().findMediaUrl(cls2, cls, webView);
        } catch (Throwable th) {
            return null;
        }
    }
}
