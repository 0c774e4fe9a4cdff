/*
 * Tests the wallet module's addCard flow and its token queries, with a MockWebServer playing the
 * issuer's provisioning API and Host supplying the activity and the launches. The tests expect
 * addCard to launch wallet creation (request code 98) when the device has no wallet, then POST
 * device data to the given url with the given headers. It must then launch push tokenize (request
 * code 99) and resolve the issuer token id once that activity answers OK. createWallet makes the
 * wallet beforehand, so provisionCard sees only the push-tokenize launch, and the query tests run
 * against the card that provisionCard leaves behind. Rejections are checked as a code plus an
 * error category.
 */
package com.rennetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.tapandpay.TapAndPay;

import host.Host;
import host.RecordingPromise;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RenneTixModuleTest {
  /**
   * Its last_digits and display_name are what isCardExist and listAllTokens are later expected to
   * report, as the last four and portfolioName.
   */
  private static final String PROVISIONING_DATA = "{\"push_tokenize_request_data\":{\"opaque_payment_card\":\"b3BhcXVl\","
      + "\"network\":\"VISA\",\"token_service_provider\":\"TOKEN_PROVIDER_VISA\",\"display_name\":\"Visa Debit\","
      + "\"last_digits\":\"4242\",\"user_address\":{\"name\":\"Ada Lovelace\",\"country\":\"GB\"}}}";

  /**
   * JUnit makes a new test instance per test, so each test gets its own server, started in setUp
   * and shut down in tearDown.
   */
  private final MockWebServer server = new MockWebServer();
  private Host host;
  private RenneTixModule module;

  @Before
  public void setUp() throws Exception {
    server.start();
    host = new Host();
    module = host.module(new RenneTixPackage());
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private ReadableMap options() {
    WritableNativeMap headers = new WritableNativeMap();
    headers.putString("Authorization", "Bearer secret");
    WritableNativeMap options = new WritableNativeMap();
    options.putString("url", server.url("/provision").toString());
    options.putMap("headers", headers);
    return options;
  }

  /** Runs addCard to its end on a device that already has a wallet and returns the issuer token id. */
  private String provisionCard(ReadableMap options) throws Exception {
    server.enqueue(new MockResponse().setBody(PROVISIONING_DATA));
    RecordingPromise promise = new RecordingPromise();
    module.addCard(options, promise);
    // Assumes a wallet already exists: otherwise the first launch is wallet creation with request
    // code 98, and the check for 99 fails.
    return answerPushTokenize(promise);
  }

  /** Answers the push-tokenize activity as Google Pay does and checks that addCard resolves its token id. */
  private String answerPushTokenize(RecordingPromise promise) throws Exception {
    ShadowActivity.IntentForResult pushTokenize = host.awaitLaunch();
    assertEquals(99, pushTokenize.requestCode);
    // Answering with the launch's own extras is why the token id read from the launch intent at
    // the next check must equal what the promise resolved.
    host.answer(pushTokenize, Activity.RESULT_OK, new Intent().putExtras(pushTokenize.intent));
    promise.await();
    assertEquals(pushTokenize.intent.getStringExtra("extra_issuer_token_id"), promise.value);
    return (String) promise.value;
  }

  private void createWallet() throws Exception {
    // Request code 1 is the test's own; the tests call this before provisionCard, which then sees
    // push tokenize as the first launch, so afterwards the module does not launch wallet creation.
    TapAndPay.getClient(host.context).createWallet(host.activity, 1);
    host.awaitLaunch();
  }

  private RecordingPromise addCardUntilRejected() throws Exception {
    RecordingPromise promise = new RecordingPromise();
    module.addCard(options(), promise);
    // For cases that settle without any launch being answered, such as a missing activity or a
    // failing server call once a wallet exists.
    return promise.await();
  }

  private static void assertRejected(RecordingPromise promise, String code, String category) {
    // Passing promise.toString() as the message shows the whole outcome when the code differs.
    assertEquals(promise.toString(), code, promise.code);
    assertEquals(category, promise.errorCategory());
  }

  @Test
  public void addCardCreatesTheMissingWalletPostsTheDeviceDataAndResolvesTheIssuerTokenId() throws Exception {
    server.enqueue(new MockResponse().setBody(PROVISIONING_DATA));
    RecordingPromise promise = new RecordingPromise();
    module.addCard(options(), promise);

    ShadowActivity.IntentForResult createWallet = host.awaitLaunch();
    assertEquals(98, createWallet.requestCode);
    // Wallet creation must be answered before push tokenize is launched; answerPushTokenize then
    // takes that second launch.
    host.answer(createWallet, Activity.RESULT_OK, null);
    answerPushTokenize(promise);

    RecordedRequest request = server.takeRequest();
    assertEquals("POST", request.getMethod());
    assertEquals("Bearer secret", request.getHeader("Authorization"));
    JSONObject body = new JSONObject(request.getBody().readUtf8());
    assertEquals("MOBILE_PHONE", body.getString("device_type"));
    assertEquals("1.0.0", body.getString("provisioning_app_version"));
    // device_id is only required to be non-empty; its value is not fixed.
    assertFalse(body.getString("device_id").isEmpty());

    // the wallet now exists: a second card, sent with no headers, goes straight to the POST and push tokenize
    WritableNativeMap noHeaders = new WritableNativeMap();
    noHeaders.putString("url", server.url("/provision").toString());
    provisionCard(noHeaders);
    RecordedRequest second = server.takeRequest();
    assertNull(second.getHeader("Authorization"));
    // Both posts carry the same wallet_account_id, so it stays stable across cards on one device.
    assertEquals(body.getString("wallet_account_id"), new JSONObject(second.getBody().readUtf8()).getString("wallet_account_id"));
  }

  @Test
  public void isCardExistFindsAProvisionedCardByItsLastDigits() throws Exception {
    createWallet();
    provisionCard(options());
    RecordingPromise found = new RecordingPromise();
    // 4242 matches last_digits in PROVISIONING_DATA, while 1111 matches no card.
    module.isCardExist("4242", found);
    RecordingPromise missing = new RecordingPromise();
    module.isCardExist("1111", missing);
    assertEquals(true, found.await().value);
    assertEquals(false, missing.await().value);
  }

  @Test
  public void getTokenStatusNamesTheStateAndRejectsAnUnknownToken() throws Exception {
    createWallet();
    String tokenId = provisionCard(options());
    RecordingPromise known = new RecordingPromise();
    module.getTokenStatus(tokenId, known);
    assertEquals("TOKEN_STATE_ACTIVE", known.await().value);

    RecordingPromise unknown = new RecordingPromise();
    module.getTokenStatus("no-such-token", unknown);
    // A token id the wallet does not know rejects rather than resolving an empty state.
    assertRejected(unknown.await(), "E_FAILURE", "PLATFORM_ERROR");
  }

  @Test
  public void listAllTokensMapsEachToken() throws Exception {
    createWallet();
    String tokenId = provisionCard(options());
    RecordingPromise promise = new RecordingPromise();
    module.listAllTokens(promise);
    WritableNativeArray tokens = (WritableNativeArray) promise.await().value;
    assertEquals(1, tokens.size());
    ReadableMap token = tokens.getMap(0);
    assertEquals(tokenId, token.getString("issuerTokenId"));
    assertEquals("4242", token.getString("fpanLastFour"));
    assertEquals("Visa Debit", token.getString("portfolioName"));
    // Only the length of dpanLastFour is fixed, not its digits.
    assertEquals(4, token.getString("dpanLastFour").length());
    assertEquals("TOKEN_STATE_ACTIVE", token.getString("tokenState"));
  }

  @Test
  public void addCardWithoutAnActivityRejects() throws Exception {
    // Resuming with a null activity leaves the module nothing to launch from, so addCard rejects
    // at once without any launch.
    host.context.onHostResume(null);
    assertRejected(addCardUntilRejected(), "E_ACTIVITY_DOES_NOT_EXIST", "PLATFORM_ERROR");
  }

  @Test
  public void cancelledWalletCreationRejectsAsDismissed() throws Exception {
    RecordingPromise promise = new RecordingPromise();
    module.addCard(options(), promise);
    ShadowActivity.IntentForResult launched = host.awaitLaunch();
    // A result for another request code arrives first; the promise must stay pending until the
    // module's own launch is answered.
    host.context.onActivityResult(host.activity, 1, Activity.RESULT_OK, null);
    host.answer(launched, Activity.RESULT_CANCELED, null);
    assertRejected(promise.await(), "E_USER_CANCELLED", "USER_DISMISSED");
  }

  @Test
  public void failedWalletCreationRejectsWithItsCode() throws Exception {
    RecordingPromise promise = new RecordingPromise();
    module.addCard(options(), promise);
    // Any result code other than OK or cancel is expected to fail wallet creation, with the code
    // at the end of the message; 15005 is just the sample.
    host.answer(host.awaitLaunch(), 15005, null);
    assertRejected(promise.await(), "WALLET_INITIALIZATION_FAILED", "PLATFORM_ERROR");
    assertTrue(promise.message.endsWith("code: 15005"));
  }

  @Test
  public void provisioningFailuresRejectWithCodeAndCategory() throws Exception {
    createWallet();
    String longError = "x".repeat(350);
    server.enqueue(new MockResponse().setResponseCode(422).setBody(longError));
    RecordingPromise httpError = addCardUntilRejected();
    assertRejected(httpError, "PROVISIONING_API_FAILED", "API_ERROR");
    // The 350-character error body is cut to its first 200 characters, followed by "...", after
    // the HTTP 422 prefix.
    assertEquals("HTTP 422: Provisioning API request failed. Response: " + longError.substring(0, 200) + "...", httpError.message);

    server.enqueue(new MockResponse().setBody("{}"));
    // A body without push_tokenize_request_data rejects with E_FAILURE before any push-tokenize
    // launch.
    assertRejected(addCardUntilRejected(), "E_FAILURE", "PLATFORM_ERROR");

    server.enqueue(new MockResponse().setBody(PROVISIONING_DATA));
    RecordingPromise cancelled = new RecordingPromise();
    module.addCard(options(), cancelled);
    host.answer(host.awaitLaunch(), Activity.RESULT_CANCELED, null);
    // Cancelling push tokenize rejects the same way as cancelling wallet creation.
    assertRejected(cancelled.await(), "E_USER_CANCELLED", "USER_DISMISSED");
  }
}
