/*
 * Starts the reflective media URL search from a WebView and returns null on any failure.
 */
package com.jalletor.video.downloader.util;

import android.webkit.WebView;

import com.jalletor.video.downloader.view.VideoWebView;

public class WebViewUrlExtractor {
    public String findVideoUrl(WebView webView, Class<?> targetType) {
        Class startClass = null;
        try {
            // For a VideoWebView the search starts at its superclass, since findValueByType reads
            // only the given class's declared fields.
            if (webView instanceof VideoWebView) {
                startClass = webView.getClass().getSuperclass();
            } else {
                startClass = webView.getClass();
            }
            return new ReflectiveUrlFinder().findMediaUrl(startClass, targetType, webView);
        } catch (Throwable th) {
            return null;
        }
    }
}
