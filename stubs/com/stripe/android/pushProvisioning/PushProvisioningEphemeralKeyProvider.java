/*
 * Stand-in for Stripe's push provisioning (not served): only the members that this project calls.
 */
package com.stripe.android.pushProvisioning;

/** Asked by the starter for the ephemeral key of the card to provision. */
public interface PushProvisioningEphemeralKeyProvider {
  void createEphemeralKey(String apiVersion, EphemeralKeyUpdateListener keyUpdateListener);
}
