/*
 * Gives React Native a one-element list holding a new RNAutofillServiceModule built on the context
 * it is handed; the tests and the example pass this package to host.module to get that module.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/** Registers RNAutofillService with React Native. */
public class RNAutofillServicePackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.singletonList(new RNAutofillServiceModule(reactContext));
  }
}
