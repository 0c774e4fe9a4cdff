/*
 * Stand-in for Google Pay's TapAndPay API, the device's wallet (not served): only the members that
 * this project calls. One in-memory wallet per application; see TapAndPayClient.
 */
package com.google.android.gms.tapandpay.issuer;

public final class IsTokenizedRequest {
  public String identifier;
  public int network;
  public int tokenServiceProvider;

  public static final class Builder {
    private final IsTokenizedRequest request = new IsTokenizedRequest();

    public Builder setIdentifier(String identifier) {
      request.identifier = identifier;
      return this;
    }

    public Builder setNetwork(int network) {
      request.network = network;
      return this;
    }

    public Builder setTokenServiceProvider(int tokenServiceProvider) {
      request.tokenServiceProvider = tokenServiceProvider;
      return this;
    }

    public IsTokenizedRequest build() {
      return request;
    }
  }
}
