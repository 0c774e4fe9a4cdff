/*
 * Bridges React Native to Android wallet features through two promise-based methods.
 * addCardToWallet stores the caller's promise in mProvisioningPromise and starts Stripe's push
 * provisioning activity. The activity listener, registered in init, later settles that stored
 * promise from the activity result and then clears it. getAllAddedCardsInWallet asks the TapAndPay
 * client for the wallet's tokens and resolves with an array of maps. It keeps no state between
 * calls.
 */
package com.solnora

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.android.gms.tapandpay.TapAndPay
import com.stripe.android.pushProvisioning.PushProvisioningActivityStarter

class StripeGooglePayWalletModule(reactContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(reactContext) {

  /**
   * Holds at most one pending promise. A later addCardToWallet call replaces whatever promise is
   * stored here.
   */
  private var mProvisioningPromise: Promise? = null

  private val mActivityEventListener: ActivityEventListener =
          object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
              // Activity results that arrive while no promise is pending are ignored entirely.
              if (mProvisioningPromise != null) {
                if (requestCode == PushProvisioningActivityStarter.REQUEST_CODE) {
                  when (resultCode) {
                    Activity.RESULT_OK -> {
                      val result = PushProvisioningActivityStarter.Result.fromIntent(data!!)
                      // Resolves with the card token id that Stripe's result intent carries.
                      mProvisioningPromise!!.resolve(result.cardTokenId)
                    }
                    // 500: push provisioning finished with an error
                    500 -> {
                      val error = PushProvisioningActivityStarter.Error.fromIntent(data!!)
                      // Rejects with the error message decoded from the result intent, under the
                      // E_CANCELLED code.
                      mProvisioningPromise!!.reject(E_CANCELLED, error.message)
                    }
                    // The user closed the provisioning screen, or it ended with another code
                    else -> mProvisioningPromise!!.reject(E_CANCELLED, "Push provisioning was cancelled")
                  }
                  // Runs after every push provisioning result, whatever the result code, so the
                  // next call starts with no pending promise; other activities' results leave it.
                  mProvisioningPromise = null
                }
              }
            }
          }

  companion object {
    private const val E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST"
    private const val E_CANCELLED = "E_CANCELLED"
    private const val E_FAILURE = "E_FAILURE"
  }

  init {
    // Registered once per module instance, so results for activities started from this module's
    // current activity reach the listener above.
    reactContext.addActivityEventListener(mActivityEventListener)
  }

  override fun getName(): String {
    // JavaScript looks the module up under this name in NativeModules.
    return "RNStripeGooglePayWallet"
  }

  @ReactMethod
  fun addCardToWallet(args: ReadableMap, promise: Promise) {
    // The ephemeral key JSON is passed unparsed to EphemeralKeyProvider.
    val ephemeralKeyJsonString = args.getString("ephemeralKeyResult")
    val cardDisplayName = args.getString("cardDescription")

    val currentActivity = currentActivity
    // Rejects before storing the promise, so a missing activity leaves no pending state.
    if (currentActivity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist")
      return
    }


    // Store the promise to resolve/reject when push provisioning returns its result
    mProvisioningPromise = promise
    val keyProvider = EphemeralKeyProvider(ephemeralKeyJsonString)
    val startArgs =
            PushProvisioningActivityStarter.Args(
                    cardDisplayName!!,
                    keyProvider,
                    false
            )

    val starter = PushProvisioningActivityStarter(currentActivity, startArgs)
    // Returns immediately. The outcome reaches JavaScript only when onActivityResult settles the
    // stored promise.
    starter.startForResult()

  }

  @ReactMethod
  fun getAllAddedCardsInWallet(promise: Promise) {
    val activity: Activity? = getCurrentActivity()
    if (activity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist")
      return
    }
    val tapAndPayClient = TapAndPay.getClient(activity)
    tapAndPayClient
      .listTokens()
      .addOnCompleteListener { task ->
        if (task.isSuccessful) {
          val tokenMapArray: WritableArray = WritableNativeArray()
          // Each wallet token becomes a map with five string fields. An empty token list resolves
          // an empty array.
          for (token in task.getResult()!!) {
            val tokenMap: WritableMap = WritableNativeMap()
            tokenMap.putString("fpanLastFour", token.getFpanLastFour())
            tokenMap.putString("dpanLastFour", token.getDpanLastFour())
            tokenMap.putString("issuerName", token.getIssuerName())
            tokenMap.putString("issuerTokenId", token.getIssuerTokenId())
            tokenMap.putString("portfolioName", token.getPortfolioName())
            tokenMapArray.pushMap(tokenMap)
          }
          promise.resolve(tokenMapArray)
        } else {
          // Handle failure here
          promise.reject(E_FAILURE, task.exception!!.message)
        }
      }
      .addOnFailureListener { e ->
        // Handle failure here
        promise.reject(E_FAILURE, e.message)
      }
  }

}
