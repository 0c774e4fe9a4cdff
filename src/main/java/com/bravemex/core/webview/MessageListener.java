/*
 * Bridges page JavaScript to native code by adding a listener object to a WebView under a fixed
 * interface name. register first finds the looper that owns the view. It then adds the interface
 * and tells WebViewObserver about the view, either at once or by posting both steps to that
 * looper's thread. Page script then calls postMessage with JSON text, and each message is parsed
 * and dispatched by its "type" field to the WebViewObserver singleton.
 */
package com.bravemex.core.webview;

import android.os.Build;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravemex.core.util.ReflectionUtils;
import com.bravemex.core.util.logging.Logger;
import com.bravemex.core.util.logging.TaggedLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Relays JavaScript messages from a Web View to the Web View Observer, holding the Web View only weakly so it is not leaked.
 */
class MessageListener {
    /**
     * Page script reaches the listener as a global object under this name, for example
     * BraveMexMobile.postMessage(json).
     */
    protected final static String INTERFACE_NAME = "BraveMexMobile";

    /**
     * The view can be garbage collected while this listener is still reachable from script, so
     * every use must handle a null from get().
     */
    private final WeakReference<WebView> viewRef;
    private final TaggedLogger logger = new TaggedLogger("webview");

    private MessageListener(WebView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Registers the supplied Web View to send messages to an observer, moving the registration to the web view's thread if necessary.
     *
     * @param webView The web view to register.
     * @return <code>true</code> if the registration was performed or posted to the Web View's thread.
     */
    static boolean register(WebView webView) {
        Logger logger = new TaggedLogger("webview");
        Looper webViewLooper = findWebViewLooper(webView);

        // A null looper comes only from the reflection path used below API 28. In that case
        // nothing is attached and the caller gets false.
        if (webViewLooper == null) {
            logger.error("Unable to determine the Looper for the Web View, registration aborted.");
            return false;
        }
        MessageListener relay = new MessageListener(webView);

        // On the view's own thread both steps run synchronously, so the observer knows the view
        // before register returns. From any other thread they are queued, and a true result only
        // means they were posted.
        if (Thread.currentThread() == webViewLooper.getThread()) {
            logger.info(String.format("Registering WebView %d in current thread", System.identityHashCode(webView)));
            webView.addJavascriptInterface(relay, INTERFACE_NAME);
            WebViewObserver.notifyNewlyAttachedWebView(webView);
        } else {
            logger.info(String.format("Registering WebView %d in WebView thread", System.identityHashCode(webView)));
            // Inside the posted task the interface is still added before the observer is notified,
            // the same order as the synchronous branch.
            webView.post(() -> {
                webView.addJavascriptInterface(relay, INTERFACE_NAME);
                WebViewObserver.notifyNewlyAttachedWebView(webView);
            });
        }
        return true;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void postMessage(String message) {
        WebView view = viewRef.get();
        // A message that arrives after the view was collected is logged and dropped rather than
        // dispatched.
        if (view == null) {
            logger.warn(String.format("Received a message on a garbage collected web view? %s", message));
            return;
        }
        try {
            logger.info(String.format("Got message from web view %d: %s", System.identityHashCode(view), message));
            // Malformed JSON or a missing "type" key throws JSONException, which the catch below
            // logs. A "type" that matches no case falls through the switch and is silently
            // ignored.
            JSONObject param = new JSONObject(message);
            switch (param.getString("type")) {
                case "BRAVEMEX_WEB_VIEW_WEB_SDK_INIT":
                    WebViewEvents.WebSdkInit webSdkInit = WebViewEvents.WebSdkInit.fromJson(param);
                    WebViewObserver.getInstance().onWebSdkInit(view, webSdkInit);
                    break;
                case "BRAVEMEX_WEB_VIEW_NEW_SESSION":
                    WebViewEvents.NewSession newSession = WebViewEvents.NewSession.fromJson(param);
                    WebViewObserver.getInstance().onNewSession(view, newSession);
                    break;
                case "BRAVEMEX_WEB_VIEW_LINK_VIEW":
                    WebViewEvents.LinkView linkView = WebViewEvents.LinkView.fromJson(param);
                    WebViewObserver.getInstance().onLinkView(view, linkView);
                    break;
                // Unlike the other events, activity events are passed to the observer without the
                // originating view.
                case "BRAVEMEX_WEB_VIEW_ACTIVITY":
                    WebViewEvents.Activity activity = WebViewEvents.Activity.fromJson(param);
                    WebViewObserver.getInstance().onActivity(activity);
                    break;
            }
        } catch (Throwable e) {
            logger.error(String.format("Error handling Web Message '%s'", message), e);
        }
    }

    // Before API 28 the looper is read from the hidden mWebViewThread field via reflection.
    private static Looper findWebViewLooper(WebView webView) {
        Looper webViewLooper;
        // From API 28 the looper is available directly from the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webViewLooper = webView.getWebViewLooper();
        } else {
            // A missing field or an access failure both leave the looper null, which makes
            // register abort.
            Field webThreadField = ReflectionUtils.maybeGetField(webView.getClass(), "mWebViewThread");
            if (webThreadField != null) {
                try {
                    webViewLooper = (Looper) webThreadField.get(webView);
                } catch (IllegalAccessException e) {
                    webViewLooper = null;
                }
            } else {
                webViewLooper = null;
            }
        }
        return webViewLooper;
    }
}
