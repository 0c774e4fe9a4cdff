/*
 * Stand-in for Google Pay's TapAndPay API, the device's wallet (not served): only the members that
 * this project calls. One in-memory wallet per application; see TapAndPayClient.
 */
package com.google.android.gms.tapandpay.issuer;

public final class TokenStatus {
  private final int tokenState;

  public TokenStatus(int tokenState) {
    this.tokenState = tokenState;
  }

  public int getTokenState() {
    return tokenState;
  }
}
