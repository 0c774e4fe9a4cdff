package com.bravemex.core.webview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events that a page's web SDK posts through the JavaScript interface, read from the message's JSON.
 * A missing field throws JSONException.
 */
public final class WebViewEvents {

    private WebViewEvents() {
    }

    /** The web SDK started on the page. */
    public static final class WebSdkInit {
        public final String sdkVersion;

        private WebSdkInit(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        static WebSdkInit fromJson(JSONObject json) throws JSONException {
            return new WebSdkInit(json.getString("sdkVersion"));
        }

        @Override
        public String toString() {
            return "WebSdkInit{sdkVersion=" + sdkVersion + "}";
        }
    }

    /** The page started a session. */
    public static final class NewSession {
        public final String sessionId;

        private NewSession(String sessionId) {
            this.sessionId = sessionId;
        }

        static NewSession fromJson(JSONObject json) throws JSONException {
            return new NewSession(json.getString("sessionId"));
        }

        @Override
        public String toString() {
            return "NewSession{sessionId=" + sessionId + "}";
        }
    }

    /** The page showed a link. */
    public static final class LinkView {
        public final String url;

        private LinkView(String url) {
            this.url = url;
        }

        static LinkView fromJson(JSONObject json) throws JSONException {
            return new LinkView(json.getString("url"));
        }

        @Override
        public String toString() {
            return "LinkView{url=" + url + "}";
        }
    }

    /** Something the user did on the page. */
    public static final class Activity {
        public final String name;

        private Activity(String name) {
            this.name = name;
        }

        static Activity fromJson(JSONObject json) throws JSONException {
            return new Activity(json.getString("name"));
        }

        @Override
        public String toString() {
            return "Activity{name=" + name + "}";
        }
    }
}
