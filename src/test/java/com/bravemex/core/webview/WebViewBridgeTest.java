/*
 * Drives the web view bridge the way a page does. setUp registers a fresh WebView on a Robolectric
 * activity and takes the object installed as the BraveMexMobile JavaScript interface, and each
 * test posts JSON messages straight into it. Results are read back through the WebViewObserver
 * singleton and by counting error entries captured under the webview tag. The observer is shared
 * across tests, so reports start empty for each new WebView but lastActivity can carry over, which
 * is why the bad-message test compares against the value it saw first.
 */
package com.bravemex.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    private final WebViewObserver observer = WebViewObserver.getInstance();
    private WebView webView;
    private MessageListener page;

    @Before
    public void setUp() {
        webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(WebViewObserver.registerWebView(webView));
        page = (MessageListener) shadowOf(webView).getJavascriptInterface("BraveMexMobile");
    }

    private static long errorsLogged() {
        // Counts only ERROR entries under the webview tag, the tag of the observer's logger.
        return ShadowLog.getLogsForTag("webview").stream().filter(log -> log.type == Log.ERROR).count();
    }

    @Test
    public void registeredWebViewCarriesTheInterfaceAndIsAttached() {
        assertNotNull(page);
        assertTrue(observer.isAttached(webView));
    }

    @Test
    public void eachMessageTypeReachesTheObserver() {
        page.postMessage("{\"type\":\"BRAVEMEX_WEB_VIEW_WEB_SDK_INIT\",\"sdkVersion\":\"2.3.0\"}");
        page.postMessage("{\"type\":\"BRAVEMEX_WEB_VIEW_NEW_SESSION\",\"sessionId\":\"s-1\"}");
        page.postMessage("{\"type\":\"BRAVEMEX_WEB_VIEW_LINK_VIEW\",\"url\":\"https://example.org/a\"}");
        page.postMessage("{\"type\":\"BRAVEMEX_WEB_VIEW_ACTIVITY\",\"name\":\"scroll\"}");

        assertEquals("2.3.0", observer.lastReported(webView, WebViewEvents.WebSdkInit.class).sdkVersion);
        assertEquals("s-1", observer.lastReported(webView, WebViewEvents.NewSession.class).sessionId);
        assertEquals("https://example.org/a", observer.lastReported(webView, WebViewEvents.LinkView.class).url);
        assertEquals("scroll", observer.getLastActivity().name);
        assertEquals(0, errorsLogged());
    }

    @Test
    public void badMessagesAreLoggedAndChangeNothing() {
        WebViewEvents.Activity activityBefore = observer.getLastActivity();
        page.postMessage("not json");
        page.postMessage("{\"type\":\"BRAVEMEX_WEB_VIEW_NEW_SESSION\"}");
        page.postMessage("{\"type\":\"BRAVEMEX_WEB_VIEW_ACTIVITY\"}");
        page.postMessage("{\"type\":\"SOMETHING_ELSE\",\"sessionId\":\"s-2\"}");

        // Three errors: unparseable text, a new session without sessionId and an activity without
        // name, whose getString calls throw; the message of unknown type logs no error, so it adds
        // nothing to the count.
        assertEquals(3, errorsLogged());
        // The session message failed before anything was reported, so this WebView still has no
        // NewSession.
        assertNull(observer.lastReported(webView, WebViewEvents.NewSession.class));
        assertEquals(activityBefore, observer.getLastActivity());
    }
}
