/*
 * Stand-in for Google Pay's TapAndPay API, the device's wallet (not served): only the members that
 * this project calls. One in-memory wallet per application; see TapAndPayClient.
 */
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wallet: none until createWallet, then the tokens that pushTokenize adds. The activities that
 * createWallet and pushTokenize launch stand for Google Pay's screens; the host answers them
 * through onActivityResult, the push-tokenize one with the extras of the intent it launched.
 */
public class TapAndPayClient {
  public static final String ACTION_CREATE_WALLET = "com.google.android.gms.tapandpay.CREATE_WALLET";
  public static final String ACTION_PUSH_TOKENIZE = "com.google.android.gms.tapandpay.PUSH_TOKENIZE";
  public static final String EXTRA_ISSUER_TOKEN_ID = "extra_issuer_token_id";
  public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
  public static final int TAP_AND_PAY_TOKEN_NOT_FOUND = 15003;
  private static final int TOKEN_STATE_ACTIVE = 5;

  private final String stableHardwareId = UUID.randomUUID().toString();
  private final List<TokenInfo> tokens = new CopyOnWriteArrayList<>();
  private final Random random = new Random();
  private volatile String activeWalletId;

  TapAndPayClient() {
  }

  public Task<String> getActiveWalletId() {
    String walletId = activeWalletId;
    return walletId != null ? Tasks.forResult(walletId)
        : failure(TAP_AND_PAY_NO_ACTIVE_WALLET, "No active wallet");
  }

  public void createWallet(Activity activity, int requestCode) {
    if (activeWalletId == null) {
      // The wallet exists before the activity is answered, even if the answer is a cancel. Google
      // Pay creates it only when the user finishes.
      activeWalletId = UUID.randomUUID().toString();
    }
    activity.startActivityForResult(new Intent(ACTION_CREATE_WALLET), requestCode);
  }

  public Task<String> getStableHardwareId() {
    return Tasks.forResult(stableHardwareId);
  }

  public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
    // The token is stored at once, before any answer, with a random DPAN suffix, and the opaque
    // payment card and address go unused. Google Pay stores a token only after its flow succeeds.
    TokenInfo token = new TokenInfo(UUID.randomUUID().toString(), request.lastDigits,
        String.format(Locale.ROOT, "%04d", random.nextInt(10000)), request.displayName,
        request.displayName, request.network, request.tokenServiceProvider, TOKEN_STATE_ACTIVE);
    tokens.add(token);
    activity.startActivityForResult(new Intent(ACTION_PUSH_TOKENIZE)
        .putExtra(EXTRA_ISSUER_TOKEN_ID, token.getIssuerTokenId()), requestCode);
  }

  /** The identifier is the card's last four digits. */
  public Task<Boolean> isTokenized(IsTokenizedRequest request) {
    for (TokenInfo token : tokens) {
      if (token.getFpanLastFour().equals(request.identifier) && token.network == request.network
          && token.tokenServiceProvider == request.tokenServiceProvider) {
        return Tasks.forResult(true);
      }
    }
    return Tasks.forResult(false);
  }

  public Task<TokenStatus> getTokenStatus(int tokenServiceProvider, String issuerTokenId) {
    for (TokenInfo token : tokens) {
      if (token.getIssuerTokenId().equals(issuerTokenId) && token.tokenServiceProvider == tokenServiceProvider) {
        return Tasks.forResult(new TokenStatus(token.getTokenState()));
      }
    }
    return failure(TAP_AND_PAY_TOKEN_NOT_FOUND, "Token not found: " + issuerTokenId);
  }

  public Task<List<TokenInfo>> listTokens() {
    return Tasks.forResult(new ArrayList<>(tokens));
  }

  private static <T> Task<T> failure(int statusCode, String message) {
    return Tasks.forException(new ApiException(new Status(statusCode, message)));
  }
}
