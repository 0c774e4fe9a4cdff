package com.rennetix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNMarqetaGoogleWallet with React Native; the module's constructor is package-private,
 * so the host creates it through this package.
 */
public class RenneTixPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.singletonList(new RenneTixModule(reactContext));
  }
}
