package com.bytedance.applog.tracker;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the AppLog SDK's tracking hooks. The SDK's build step puts loadUrl and
 * loadDataWithBaseURL in place of the WebView's own calls, so these two load the page; the other
 * hooks record nothing.
 */
public final class Tracker {
    private Tracker() {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }

    public static void onClick(View view) {
    }

    public static void onProgressChanged(WebChromeClient client, WebView view, int progress) {
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType,
                                           String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
