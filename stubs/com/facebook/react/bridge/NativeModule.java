/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react.bridge;

/** A native module; JavaScript finds it in NativeModules under its name. */
public interface NativeModule {
  String getName();

  /** The host calls it when it tears down or reloads the context that the module was made for. */
  default void invalidate() {
  }
}
