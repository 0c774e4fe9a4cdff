/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react.bridge;

/** A map that native code fills for JavaScript. */
public interface WritableMap extends ReadableMap {
  void putString(String key, String value);

  void putMap(String key, ReadableMap value);
}
