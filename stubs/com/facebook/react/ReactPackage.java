/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** Asked by the host for the native modules that it registers with JavaScript. */
public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
