package com.solnora

import com.stripe.android.pushProvisioning.EphemeralKeyUpdateListener
import com.stripe.android.pushProvisioning.PushProvisioningEphemeralKeyProvider

/**
 * Hands the ephemeral key JSON that JavaScript obtained from the app's server, unparsed, to the
 * push-provisioning starter when it asks for the key.
 */
class EphemeralKeyProvider(private val ephemeralKeyJsonString: String?) : PushProvisioningEphemeralKeyProvider {
  override fun createEphemeralKey(apiVersion: String, keyUpdateListener: EphemeralKeyUpdateListener) {
    keyUpdateListener.onKeyUpdate(ephemeralKeyJsonString)
  }
}
