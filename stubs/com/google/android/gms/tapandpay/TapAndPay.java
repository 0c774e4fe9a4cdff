/*
 * Stand-in for Google Pay's TapAndPay API, the device's wallet (not served): only the members that
 * this project calls. One in-memory wallet per application; see TapAndPayClient.
 */
package com.google.android.gms.tapandpay;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class TapAndPay {
  private static final Map<Context, TapAndPayClient> CLIENTS = new WeakHashMap<>();

  private TapAndPay() {
  }

  /** Every context of one application shares the application's wallet. */
  public static synchronized TapAndPayClient getClient(Context context) {
    return CLIENTS.computeIfAbsent(context.getApplicationContext(), ignored -> new TapAndPayClient());
  }
}
