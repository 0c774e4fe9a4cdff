/*
 * Bridges a React Native app and native Android code through local broadcasts and device events.
 * The constructor registers a receiver for "js-event" intents and forwards each one's eventName
 * and data to JavaScript. addEvent goes the other way, broadcasting a "credentials-event" to
 * native listeners. sendEvent and isAccessibilityEnabled emit straight to JavaScript, the latter
 * as an "accessibility-check" event carrying a JSON string.
 */
package com.reactlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

public class RNAutofillServiceModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;
  private JSEventBroadcastReceiver jsEventBroadcastReceiver;

  public RNAutofillServiceModule(ReactApplicationContext reactContext) {
    super(reactContext);

    this.reactContext = reactContext;

    this.jsEventBroadcastReceiver = new JSEventBroadcastReceiver();
    // Registration happens at construction, so "js-event" broadcasts sent before this module
    // exists never reach JavaScript.
    LocalBroadcastManager.getInstance(reactContext).registerReceiver(
        this.jsEventBroadcastReceiver, new IntentFilter("js-event")
    );
  }

  @Override
  public String getName() {
    return "RNAutofillService";
  }

  @Override
  public void invalidate() {
    LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(this.jsEventBroadcastReceiver);
  }

  public class JSEventBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Both extras are read as strings; a missing extra yields null, which is passed on to emit
      // unchanged.
      String eventName = intent.getStringExtra("eventName");
      String data = intent.getStringExtra("data");
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, data);
    }
  }

  @ReactMethod
  public void addEvent(String data) {
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(reactContext);

    // The event name is always "set-credentials" and the data string is passed through untouched,
    // so native receivers must parse it themselves.
    Intent intent = new Intent("credentials-event");
    intent.putExtra("eventName", "set-credentials");
    intent.putExtra("data", data);
    manager.sendBroadcast(intent);
  }

  @ReactMethod
  public void sendEvent(String eventName, WritableMap params) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }

  // Reports to JS whether the app's accessibility service is among the enabled ones.
  @ReactMethod
  public void isAccessibilityEnabled() {
    String accessibilityEnabled = "no";
    // Stays 0 when the setting is absent, so a missing setting counts as disabled and the result
    // is "no".
    int accessibilityEnabledInt = 0;
    try {
      accessibilityEnabledInt = Settings.Secure.getInt(reactContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
    } catch (Settings.SettingNotFoundException e) {
    }

    // The enabled-services setting is a colon-separated list of component names, so "a/b.X:c/d.Y"
    // splits into "a/b.X" and "c/d.Y".
    final TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

    if (accessibilityEnabledInt == 1) {
      String settingValue = Settings.Secure.getString(reactContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
      if (settingValue != null) {
        mStringColonSplitter.setString(settingValue);
        while (mStringColonSplitter.hasNext()) {
          String accessibilityService = mStringColonSplitter.next();
          // The match ignores case, and since the loop never resets the flag, one match anywhere
          // in the list gives "yes".
          if (accessibilityService.equalsIgnoreCase("com.people.rippling/host.exp.exponent.RipplingAccessibilityService")) {
            accessibilityEnabled = "yes";
          }
        }
      }
    }

    try {
      JSONObject obj = new JSONObject();
      // The value is the string "yes" or "no", not a boolean, so JavaScript receives text such as
      // {"enabled":"yes"}.
      obj.put("enabled", accessibilityEnabled);
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("accessibility-check", obj.toString());
    } catch (Exception e) { }
  }
}
