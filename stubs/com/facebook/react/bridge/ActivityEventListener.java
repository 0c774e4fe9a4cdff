/*
 * Stand-in for part of the React Native host (not served in a form that runs on a JVM): only the
 * members that this project's modules and packages call, and what a host needs to drive them.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Told of the results of activities that modules launched. */
public interface ActivityEventListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
