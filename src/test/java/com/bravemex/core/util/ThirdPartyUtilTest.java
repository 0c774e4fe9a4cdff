/*
 * Checks ThirdPartyUtil.isThirdPartyUrl on two tracker URLs, an analytics collector and a
 * social-network script, which must give true, and on an ordinary product page, which must give
 * false.
 */
package com.bravemex.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThirdPartyUtilTest {
    @Test
    public void trackerUrlsAreThirdPartyAndOthersAreNot() {
        assertTrue(ThirdPartyUtil.isThirdPartyUrl("https://www.google-analytics.com/collect?v=1"));
        assertTrue(ThirdPartyUtil.isThirdPartyUrl("https://connect.facebook.net/en_US/fbevents.js"));
        assertFalse(ThirdPartyUtil.isThirdPartyUrl("https://example.org/products/42"));
    }
}
