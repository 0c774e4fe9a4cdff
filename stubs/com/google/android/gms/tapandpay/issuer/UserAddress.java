/*
 * Stand-in for Google Pay's TapAndPay API, the device's wallet (not served): only the members that
 * this project calls. One in-memory wallet per application; see TapAndPayClient.
 */
package com.google.android.gms.tapandpay.issuer;

/** The card holder's address, carried by a push-tokenize request. */
public final class UserAddress {
  public String name;
  public String phoneNumber;
  public String address1;
  public String address2;
  public String locality;
  public String administrativeArea;
  public String countryCode;
  public String postalCode;

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private final UserAddress address = new UserAddress();

    public Builder setName(String name) {
      address.name = name;
      return this;
    }

    public Builder setPhoneNumber(String phoneNumber) {
      address.phoneNumber = phoneNumber;
      return this;
    }

    public Builder setAddress1(String address1) {
      address.address1 = address1;
      return this;
    }

    public Builder setAddress2(String address2) {
      address.address2 = address2;
      return this;
    }

    public Builder setLocality(String locality) {
      address.locality = locality;
      return this;
    }

    public Builder setAdministrativeArea(String administrativeArea) {
      address.administrativeArea = administrativeArea;
      return this;
    }

    public Builder setCountryCode(String countryCode) {
      address.countryCode = countryCode;
      return this;
    }

    public Builder setPostalCode(String postalCode) {
      address.postalCode = postalCode;
      return this;
    }

    public UserAddress build() {
      return address;
    }
  }
}
