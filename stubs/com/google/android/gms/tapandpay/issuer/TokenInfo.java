/*
 * Stand-in for Google Pay's TapAndPay API, the device's wallet (not served): only the members that
 * this project calls. One in-memory wallet per application; see TapAndPayClient.
 */
package com.google.android.gms.tapandpay.issuer;

/** A token held in the wallet. */
public final class TokenInfo {
  private final String issuerTokenId;
  private final String fpanLastFour;
  private final String dpanLastFour;
  private final String issuerName;
  private final String portfolioName;
  public final int network;
  public final int tokenServiceProvider;
  private final int tokenState;

  public TokenInfo(String issuerTokenId, String fpanLastFour, String dpanLastFour, String issuerName,
      String portfolioName, int network, int tokenServiceProvider, int tokenState) {
    this.issuerTokenId = issuerTokenId;
    this.fpanLastFour = fpanLastFour;
    this.dpanLastFour = dpanLastFour;
    this.issuerName = issuerName;
    this.portfolioName = portfolioName;
    this.network = network;
    this.tokenServiceProvider = tokenServiceProvider;
    this.tokenState = tokenState;
  }

  public String getIssuerTokenId() {
    return issuerTokenId;
  }

  public String getFpanLastFour() {
    return fpanLastFour;
  }

  public String getDpanLastFour() {
    return dpanLastFour;
  }

  public String getIssuerName() {
    return issuerName;
  }

  public String getPortfolioName() {
    return portfolioName;
  }

  public int getTokenState() {
    return tokenState;
  }

  @Override
  public String toString() {
    return "TokenInfo{" + issuerTokenId + ", *" + fpanLastFour + ", state " + tokenState + "}";
  }
}
