/*
 * Drives the wallet module through a Robolectric host and checks what each bridge call settles its
 * promise with. Each test creates the module from its package via Host and calls a bridge method
 * with a RecordingPromise. Where the module launches an activity, the test plays the provisioning
 * screens by answering that launch through the context, then waits for the promise. The add-card
 * test makes three calls in turn (success, failure, cancel), and each call awaits its own launch
 * before it is answered. The listing test first adds a card to the shared in-memory wallet through
 * TapAndPay directly, then asks the module for the cards.
 */
package com.solnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;

import host.Host;
import host.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StripeGooglePayWalletModuleTest {
  /**
   * The test expects this JSON to reach the launched intent's ephemeral_key extra unchanged.
   */
  private static final String EPHEMERAL_KEY = "{\"id\":\"ephkey_1\",\"secret\":\"ek_test\",\"associated_objects\":[{\"id\":\"ic_1\",\"type\":\"issuing.card\"}]}";

  private Host host;
  private StripeGooglePayWalletModule module;

  @Before
  public void setUp() {
    host = new Host();
    module = host.module(new StripeGooglePayWalletPackage());
  }

  /**
   * Returns the promise still unsettled, because it settles only once the launched activity is
   * answered, so callers must awaitLaunch and answer before awaiting it.
   */
  private RecordingPromise addCardToWallet() {
    WritableNativeMap args = new WritableNativeMap();
    args.putString("ephemeralKeyResult", EPHEMERAL_KEY);
    args.putString("cardDescription", "Issuing card");
    RecordingPromise promise = new RecordingPromise();
    module.addCardToWallet(args, promise);
    return promise;
  }

  @Test
  public void addCardToWalletHandsTheKeyOnAndSettlesFromTheProvisioningResult() throws Exception {
    RecordingPromise added = addCardToWallet();
    ShadowActivity.IntentForResult launched = host.awaitLaunch();
    // 8000 is PushProvisioningActivityStarter.REQUEST_CODE, the code that answers must carry to
    // reach the module.
    assertEquals(8000, launched.requestCode);
    assertEquals(EPHEMERAL_KEY, launched.intent.getStringExtra("ephemeral_key"));
    assertEquals("Issuing card", launched.intent.getStringExtra("card_description"));
    host.answer(launched, Activity.RESULT_OK, new Intent().putExtra("card_token_id", "card_tok_1"));
    assertEquals("card_tok_1", added.await().value);

    RecordingPromise failed = addCardToWallet();
    // 500 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), and the test expects a rejection that
    // takes its message from the error_message extra.
    host.answer(host.awaitLaunch(), 500, new Intent().putExtra("error_message", "Card declined"));
    failed.await();
    assertEquals("E_CANCELLED", failed.code);
    assertEquals("Card declined", failed.message);

    RecordingPromise cancelled = addCardToWallet();
    launched = host.awaitLaunch();
    // This result carries request code 1 instead of 8000, so it must leave the pending promise
    // unsettled. Only the real answer that follows may settle it.
    host.context.onActivityResult(host.activity, 1, Activity.RESULT_OK, null);
    assertFalse(cancelled.isSettled());
    host.answer(launched, Activity.RESULT_CANCELED, null);
    assertEquals("E_CANCELLED", cancelled.await().code);
  }

  @Test
  public void addCardToWalletWithoutAnActivityRejects() throws Exception {
    // Clears the current activity, so getCurrentActivity returns null when the module tries to
    // launch.
    host.context.onHostResume(null);
    RecordingPromise promise = addCardToWallet().await();
    assertEquals("E_ACTIVITY_DOES_NOT_EXIST", promise.code);
  }

  @Test
  public void getAllAddedCardsInWalletMapsEachToken() throws Exception {
    // TapAndPay.getClient keys clients by application context, so this card lands in the same
    // wallet that the module's client lists.
    TapAndPay.getClient(host.activity).pushTokenize(host.activity, new PushTokenizeRequest.Builder()
        .setLastDigits("4242").setDisplayName("Issuing card").setNetwork(4).setTokenServiceProvider(4).build(), 1);
    // The issuer token id is known only from the extra of the launched push-tokenize intent.
    String tokenId = host.awaitLaunch().intent.getStringExtra("extra_issuer_token_id");

    RecordingPromise promise = new RecordingPromise();
    module.getAllAddedCardsInWallet(promise);
    WritableNativeArray cards = (WritableNativeArray) promise.await().value;
    assertEquals(1, cards.size());
    ReadableMap card = cards.getMap(0);
    assertEquals(tokenId, card.getString("issuerTokenId"));
    assertEquals("4242", card.getString("fpanLastFour"));
    // The DPAN suffix is random, so only its length is checked. The %04d format always yields four
    // digits, e.g. 7 becomes 0007.
    assertEquals(4, card.getString("dpanLastFour").length());
    assertEquals("Issuing card", card.getString("issuerName"));
    assertEquals("Issuing card", card.getString("portfolioName"));
  }
}
