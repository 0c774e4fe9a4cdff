/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  /** The JavaScript side of device events: what is emitted reaches the app's listeners. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
