package com.zenronix.szf_meridian;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every url a WebView is given, the pages and the javascript: calls made on them, since
 * Robolectric runs no JavaScript.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public final List<String> urls = new ArrayList<>();
    /** The thread each url was given on. */
    public final List<Thread> threads = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        urls.add(url);
        threads.add(Thread.currentThread());
        super.loadUrl(url);
    }

    public static List<String> urls(WebView webView) {
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }
}
