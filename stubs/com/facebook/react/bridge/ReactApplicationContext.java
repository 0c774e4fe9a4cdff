/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context that the host hands to each package. The host sets the current activity, the
 * JavaScript side of each JS module, and passes on activity results to the modules' listeners.
 */
public class ReactApplicationContext extends ContextWrapper {
  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private final Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();
  private volatile Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** The host calls this when an activity comes to the front. */
  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  /** The host calls this with each result of an activity that a module launched. */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(jsModules.get(jsInterface));
  }

  /** The host sets what stands for JavaScript behind a JS module interface. */
  public <T> void setJSModule(Class<T> jsInterface, T module) {
    jsModules.put(jsInterface, module);
  }
}
