/*
 * Decides whether a URL points at third-party tracking, analytics or advertising traffic by
 * checking it against a fixed list of host and path fragments. The class keeps no state beyond
 * that constant array, and its single static method needs no setup.
 */
package com.bravemex.core.util;

public class ThirdPartyUtil {

    private static final String[] thirdPartyPatterns = new String[]{
            "commerce.adobedc.net",
            "dpm.demdex.net/id",
            "omtrdc.net",
            "magento-ds.com",
            "mktoutil.com",
            "g.doubleclick.net", // Google DoubleClick
            "doubleclick.net/pixel", // Google DoubleClick
            "analytics.google.com/g/collect", // Google Analytics
            "google-analytics.com/", // Google Analytics
            "merchant-center-analytics.goog/", // GA Merchant Center
            "google.com/pagead", // Google Ads
            "google.com/adsense/", // Google Adsense
            "google.com/afs/ads", // Google AFS Ads
            "google.com/pagead/", // Google Pagead
            "googleadapis.l.google.com", // Google Adapis
            "googleads.github.io", // Google Ads SDK
            "googlesyndication.com/pagead/", // Google Syndication Pagead
            "googlesyndication.com/safeframe/", // Google Syndication SafeFrame
            "facebook.com/tr",
            "connect.facebook.net",
            "clarity.ms/collect",
            "clarity.ms/tag",
            "bat.bing.com",
            "adsdk.microsoft.com", // Microsoft ADS SDK
            "pixel.config.reddit.com/pixels", // Reddit Ads
            "redditstatic.com/ads", // Reddit Ads
            "conversions-config.reddit.com/v1/pixel", // Reddit Ads
            "instapagemetrics.com/t",
            "6sc.co", // 6sense
            "6sense.com/v3", // 6sense
            "go-mpulse.net/api", // mPulse
            "events.attentivemobile.com/e",
            "ads.linkedin.com",
            "static/hotjar.com",
            "api.amplitude.com",
            "statuspage.io/api",
            "tr.snapchat.com",
            "ct.pinterest.com",
            "adroll.com",
            "stackadapt.com/saq_pxl",
            "adnxs.com/pixie",
            "clarity.ms/collect",
            "braze.com/api",
            "narrativ.com/api",
            "analytics.tiktok.com/i18n/pixel",
            "browser-intake-datadoghq.com/api",
            "grsm.io",
            "partnerlinks.io",
    };

    public static boolean isThirdPartyUrl(String url) {
        for (String pattern : thirdPartyPatterns) {
            if (url.contains(pattern)) {
                return true;
            }
        }
        // An empty URL reaches here and returns false, because no entry is empty. A null URL never
        // gets this far: contains is called on it and throws NullPointerException.
        return false;
    }
}
