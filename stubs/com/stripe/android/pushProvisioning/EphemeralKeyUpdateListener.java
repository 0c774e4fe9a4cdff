/*
 * Stand-in for Stripe's push provisioning (not served): only the members that this project calls.
 */
package com.stripe.android.pushProvisioning;

/** Receives the ephemeral key JSON from a key provider. */
public interface EphemeralKeyUpdateListener {
  void onKeyUpdate(String ephemeralKeyJson);
}
