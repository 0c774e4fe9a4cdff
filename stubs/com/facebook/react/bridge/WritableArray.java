/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react.bridge;

/** An array that native code fills for JavaScript. */
public interface WritableArray {
  void pushMap(ReadableMap map);
}
