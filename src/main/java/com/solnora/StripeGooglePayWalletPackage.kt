/*
 * Hands React Native a one-element list with a new StripeGooglePayWalletModule for the given
 * context, building a fresh module on each call.
 */
package com.solnora

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Registers RNStripeGooglePayWallet with React Native. */
class StripeGooglePayWalletPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(StripeGooglePayWalletModule(reactContext))
  }
}
