package com.bravemex.core.webview;

import android.webkit.WebView;

import com.bravemex.core.util.logging.Logger;
import com.bravemex.core.util.logging.TaggedLogger;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The public face of the web view bridge: registers Web Views and keeps, for each attached one (held weakly),
 * the last event of each kind that it reported.
 */
public final class WebViewObserver {
    private static final WebViewObserver INSTANCE = new WebViewObserver();

    private final Logger logger = new TaggedLogger("webview");
    private final Map<WebView, Map<Class<?>, Object>> reports = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile WebViewEvents.Activity lastActivity;

    private WebViewObserver() {
    }

    public static WebViewObserver getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the JavaScript interface through which the Web View's pages post their events.
     *
     * @return <code>true</code> if the registration was performed or posted to the Web View's thread.
     */
    public static boolean registerWebView(WebView webView) {
        return MessageListener.register(webView);
    }

    static void notifyNewlyAttachedWebView(WebView webView) {
        INSTANCE.logger.info(String.format("WebView %d attached", System.identityHashCode(webView)));
        INSTANCE.reportsOf(webView);
    }

    public boolean isAttached(WebView webView) {
        return reports.containsKey(webView);
    }

    /** The last event of the given kind that the Web View reported, or <code>null</code>. */
    public <T> T lastReported(WebView webView, Class<T> kind) {
        Map<Class<?>, Object> viewReports = reports.get(webView);
        return viewReports == null ? null : kind.cast(viewReports.get(kind));
    }

    public WebViewEvents.Activity getLastActivity() {
        return lastActivity;
    }

    void onWebSdkInit(WebView webView, WebViewEvents.WebSdkInit event) {
        report(webView, event);
    }

    void onNewSession(WebView webView, WebViewEvents.NewSession event) {
        report(webView, event);
    }

    void onLinkView(WebView webView, WebViewEvents.LinkView event) {
        report(webView, event);
    }

    void onActivity(WebViewEvents.Activity event) {
        logger.info("Activity: " + event);
        lastActivity = event;
    }

    private void report(WebView webView, Object event) {
        logger.info(String.format("WebView %d: %s", System.identityHashCode(webView), event));
        reportsOf(webView).put(event.getClass(), event);
    }

    private Map<Class<?>, Object> reportsOf(WebView webView) {
        return reports.computeIfAbsent(webView, view -> new ConcurrentHashMap<>());
    }
}
