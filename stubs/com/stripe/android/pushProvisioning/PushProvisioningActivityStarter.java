/*
 * Stand-in for Stripe's push provisioning (not served): only the members that this project calls.
 */
package com.stripe.android.pushProvisioning;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the key provider for the ephemeral key, then launches the provisioning activity for
 * REQUEST_CODE with the key and the card's description. That activity stands for Stripe's and
 * Google Pay's screens: the host answers it through onActivityResult, with EXTRA_CARD_TOKEN_ID on
 * success or EXTRA_ERROR_MESSAGE on failure.
 */
public class PushProvisioningActivityStarter {
  public static final int REQUEST_CODE = 8000;
  public static final String ACTION_PUSH_PROVISIONING = "com.stripe.android.pushProvisioning.PUSH_PROVISIONING";
  public static final String EXTRA_EPHEMERAL_KEY = "ephemeral_key";
  public static final String EXTRA_CARD_DESCRIPTION = "card_description";
  public static final String EXTRA_CARD_TOKEN_ID = "card_token_id";
  public static final String EXTRA_ERROR_MESSAGE = "error_message";
  private static final String API_VERSION = "2020-08-27";

  private final Activity activity;
  private final Args args;

  public PushProvisioningActivityStarter(Activity activity, Args args) {
    this.activity = activity;
    this.args = args;
  }

  public void startForResult() {
    args.keyProvider.createEphemeralKey(API_VERSION, ephemeralKeyJson ->
        activity.startActivityForResult(new Intent(ACTION_PUSH_PROVISIONING)
            .putExtra(EXTRA_EPHEMERAL_KEY, ephemeralKeyJson)
            .putExtra(EXTRA_CARD_DESCRIPTION, args.cardDescription), REQUEST_CODE));
  }

  public static final class Args {
    final String cardDescription;
    final PushProvisioningEphemeralKeyProvider keyProvider;

    public Args(String cardDescription, PushProvisioningEphemeralKeyProvider keyProvider, boolean loggingEnabled) {
      this.cardDescription = cardDescription;
      this.keyProvider = keyProvider;
    }
  }

  public static final class Result {
    private final String cardTokenId;

    private Result(String cardTokenId) {
      this.cardTokenId = cardTokenId;
    }

    public static Result fromIntent(Intent intent) {
      return new Result(intent.getStringExtra(EXTRA_CARD_TOKEN_ID));
    }

    public String getCardTokenId() {
      return cardTokenId;
    }
  }

  public static final class Error {
    private final String message;

    private Error(String message) {
      this.message = message;
    }

    public static Error fromIntent(Intent intent) {
      return new Error(intent.getStringExtra(EXTRA_ERROR_MESSAGE));
    }

    public String getMessage() {
      return message;
    }
  }
}
