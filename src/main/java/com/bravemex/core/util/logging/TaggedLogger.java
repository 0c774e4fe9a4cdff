/*
 * Maps each Logger level onto the matching android.util.Log call: info to Log.i, warn to Log.w,
 * and both error forms to Log.e. Under Robolectric, these entries are what ShadowLog.getLogsForTag
 * reads back in the tests.
 */
package com.bravemex.core.util.logging;

import android.util.Log;

/**
 * Writes to the Android log under a fixed tag.
 */
public class TaggedLogger implements Logger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void info(String message) {
        Log.i(tag, message);
    }

    @Override
    public void warn(String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String message) {
        Log.e(tag, message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
