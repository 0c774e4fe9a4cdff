/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final List<ReadableMap> values = new ArrayList<>();

  @Override
  public void pushMap(ReadableMap map) {
    values.add(map);
  }

  public int size() {
    return values.size();
  }

  public ReadableMap getMap(int index) {
    return values.get(index);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
