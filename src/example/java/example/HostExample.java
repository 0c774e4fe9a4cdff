/*
 * Plays the React Native host for three native modules and the web view bridge, all on one shared
 * Host, and prints each call with its outcome and any events it left for JavaScript. The wallet
 * steps answer each activity a module launches through answerNextLaunch, because the promise from
 * addCard or addCardToWallet settles only after those answers. The autofill step talks to its
 * module over local broadcasts and Settings.Secure. The web view step feeds page messages through
 * the registered JavaScript interface, then prints what was logged under the webview tag.
 */
package example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravemex.core.util.ThirdPartyUtil;
import com.bravemex.core.webview.WebViewObserver;
import com.facebook.react.bridge.WritableNativeMap;
import com.reactlibrary.RNAutofillServiceModule;
import com.reactlibrary.RNAutofillServicePackage;
import com.rennetix.RenneTixModule;
import com.rennetix.RenneTixPackage;
import com.solnora.StripeGooglePayWalletModule;
import com.solnora.StripeGooglePayWalletPackage;

import host.Host;
import host.RecordingPromise;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import provisioning.ProvisioningApiServer;

/**
 * Does the React Native host's part and calls every bridge method as JavaScript would, printing what comes back and
 * each event emitted to JavaScript; then drives the web view bridge as a page would. It asserts nothing: run it with
 * the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
  /**
   * One host serves every step, so host.events keeps growing through the whole run and eventsShown
   * marks how much of it has already been printed.
   */
  private final Host host = new Host();
  /**
   * Index of the first entry in host.events that show has not printed yet; it only ever moves
   * forward.
   */
  private int eventsShown;

  @Test
  public void run() throws Exception {
    googleWallet();
    stripeWallet();
    autofillService();
    webViewBridge();
    // The first URL is an analytics collector and the second an ordinary shop page, so the output
    // shows the answer for each kind.
    for (String url : new String[] {"https://www.google-analytics.com/g/collect", "https://example.org/shop"}) {
      show("ThirdPartyUtil.isThirdPartyUrl(" + url + ")", ThirdPartyUtil.isThirdPartyUrl(url));
    }
  }

  private void show(String call, Object outcome) {
    System.out.println(call + " -> " + outcome);
    // Prints only the events added since the last call, so each event appears once, under the call
    // shown just before it; for example, with 3 events and eventsShown at 1, entries 1 and 2 are
    // printed and eventsShown ends at 3.
    for (; eventsShown < host.events.size(); eventsShown++) {
      System.out.println("  event to JS: " + host.events.get(eventsShown));
    }
  }

  /**
   * Answers the next activity that a module launched, as the screen that it stands for would: with the given data, or
   * else with the extras that the activity was launched with (the push-tokenize screen returns its token id).
   */
  private void answerNextLaunch(int resultCode, Intent data) throws Exception {
    ShadowActivity.IntentForResult launched = host.awaitLaunch();
    System.out.println("  activity " + launched.intent.getAction() + " launched for request " + launched.requestCode
        + ", answered " + resultCode);
    // Echoing the launch extras is the same answer that RenneTixModuleTest.answerPushTokenize
    // gives, and it is what lets addCard resolve with the issuer token id.
    host.answer(launched, resultCode, data != null ? data : new Intent().putExtras(launched.intent));
  }

  private void googleWallet() throws Exception {
    JSONObject card = new JSONObject().put("pan", "4111111111111111").put("network", "VISA")
        .put("token_service_provider", "TOKEN_PROVIDER_VISA").put("display_name", "Example Visa")
        .put("user_address", new JSONObject().put("name", "Ada Lovelace").put("city", "London").put("country", "GB"));
    // Try-with-resources closes the issuer server once all four wallet calls have printed.
    try (ProvisioningApiServer issuerApi = new ProvisioningApiServer(card)) {
      RenneTixModule wallet = host.module(new RenneTixPackage());
      WritableNativeMap headers = new WritableNativeMap();
      headers.putString("Authorization", "Bearer example");
      WritableNativeMap options = new WritableNativeMap();
      options.putString("url", issuerApi.url());
      options.putMap("headers", headers);

      RecordingPromise added = new RecordingPromise();
      wallet.addCard(options, added);
      // The host is fresh and has no wallet, so, as in RenneTixModuleTest, two launches follow:
      // wallet creation first, then push tokenize; both are answered OK before the wait on the
      // promise.
      answerNextLaunch(Activity.RESULT_OK, null);
      answerNextLaunch(Activity.RESULT_OK, null);
      show(wallet.getName() + ".addCard({url, headers})", added.await());

      RecordingPromise exists = new RecordingPromise();
      // 1111 is the last four digits of the pan handed to the issuer server above.
      wallet.isCardExist("1111", exists);
      show(wallet.getName() + ".isCardExist(\"1111\")", exists.await());
      RecordingPromise status = new RecordingPromise();
      // added.value holds the issuer token id that addCard resolved with.
      wallet.getTokenStatus((String) added.value, status);
      show(wallet.getName() + ".getTokenStatus(\"" + added.value + "\")", status.await());
      RecordingPromise tokens = new RecordingPromise();
      wallet.listAllTokens(tokens);
      show(wallet.getName() + ".listAllTokens()", tokens.await());
    }
  }

  private void stripeWallet() throws Exception {
    StripeGooglePayWalletModule wallet = host.module(new StripeGooglePayWalletPackage());
    WritableNativeMap args = new WritableNativeMap();
    // ephemeralKeyResult is given as a JSON string, not as a nested map.
    args.putString("ephemeralKeyResult", "{\"id\":\"ephkey_example\",\"associated_objects\":[{\"id\":\"ic_example\"}]}");
    args.putString("cardDescription", "Example issuing card");
    RecordingPromise added = new RecordingPromise();
    wallet.addCardToWallet(args, added);
    // The answering screen returns a card_token_id extra with RESULT_OK, so this first call shows
    // a successful add.
    answerNextLaunch(Activity.RESULT_OK, new Intent().putExtra("card_token_id", "card_token_example"));
    show(wallet.getName() + ".addCardToWallet({ephemeralKeyResult, cardDescription})", added.await());

    RecordingPromise declined = new RecordingPromise();
    // Same arguments again, this time answered with result code 500, which is neither RESULT_OK
    // nor RESULT_CANCELED, plus an error_message extra, to show how the module reports a failed
    // add.
    wallet.addCardToWallet(args, declined);
    answerNextLaunch(500, new Intent().putExtra("error_message", "Card not eligible"));
    show(wallet.getName() + ".addCardToWallet({ephemeralKeyResult, cardDescription})", declined.await());

    RecordingPromise cards = new RecordingPromise();
    wallet.getAllAddedCardsInWallet(cards);
    show(wallet.getName() + ".getAllAddedCardsInWallet()", cards.await());
  }

  private void autofillService() throws Exception {
    RNAutofillServiceModule autofill = host.module(new RNAutofillServicePackage());
    // getInstance yields one manager per application, so broadcasts sent here and those the module
    // sends through host.context pass through the same manager.
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(host.context);
    // Prints what the module broadcasts back to native code; addEvent sends its credentials here
    // under the credentials-event action.
    broadcasts.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        System.out.println("  native credentials-event: " + intent.getStringExtra("eventName") + " " + intent.getStringExtra("data"));
      }
    }, new IntentFilter("credentials-event"));

    broadcasts.sendBroadcast(new Intent("js-event").putExtra("eventName", "autofill-request").putExtra("data", "{\"domain\":\"example.org\"}"));
    // LocalBroadcastManager delivers on the main looper, so no receiver runs and no event reaches
    // JavaScript until this flush runs the queued work.
    Robolectric.flushForegroundThreadScheduler();
    show("native broadcast js-event", "delivered");
    // addEvent also goes out as a broadcast, hence the second flush before show.
    autofill.addEvent("{\"username\":\"ada\",\"password\":\"example\"}");
    Robolectric.flushForegroundThreadScheduler();
    show(autofill.getName() + ".addEvent(credentials)", "sent");
    WritableNativeMap params = new WritableNativeMap();
    params.putString("status", "saved");
    // sendEvent needs no flush: its event is already in host.events when show runs.
    autofill.sendEvent("credentials-saved", params);
    show(autofill.getName() + ".sendEvent(\"credentials-saved\", {status})", "sent");
    // The answer comes back as an accessibility-check event, not as a return value, so show prints
    // a fixed word with the event under it; accessibility is still off at this point.
    autofill.isAccessibilityEnabled();
    show(autofill.getName() + ".isAccessibilityEnabled()", "asked");
    // Turns accessibility on with one enabled service that is not the one the module looks for,
    // showing that the setting alone does not make the answer yes.
    Settings.Secure.putInt(host.context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
    Settings.Secure.putString(host.context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        "com.example.reader/.ReaderService");
    autofill.isAccessibilityEnabled();
    show(autofill.getName() + ".isAccessibilityEnabled() with another service enabled", "asked");
  }

  private void webViewBridge() throws Exception {
    // Built on the host's activity, as a page's WebView would be.
    WebView webView = new WebView(host.activity);
    show("WebViewObserver.registerWebView(webView)", WebViewObserver.registerWebView(webView));
    // the page's BraveMexMobile.postMessage(...), called the way the WebView calls a JavaScript interface
    Object bridge = org.robolectric.Shadows.shadowOf(webView).getJavascriptInterface("BraveMexMobile");
    // getMethod finds the public postMessage(String) on the interface object's runtime class, and
    // setAccessible lets the reflective call through even if that class is not public outside its
    // package.
    Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
    postMessage.setAccessible(true);
    // The last message has no sessionId, so it fails to parse and is logged as an error instead of
    // being recorded, as WebViewBridgeTest checks.
    for (String message : new String[] {
        "{\"type\":\"BRAVEMEX_WEB_VIEW_WEB_SDK_INIT\",\"sdkVersion\":\"2.3.0\"}",
        "{\"type\":\"BRAVEMEX_WEB_VIEW_NEW_SESSION\",\"sessionId\":\"session-1\"}",
        "{\"type\":\"BRAVEMEX_WEB_VIEW_LINK_VIEW\",\"url\":\"https://example.org/look/1\"}",
        "{\"type\":\"BRAVEMEX_WEB_VIEW_ACTIVITY\",\"name\":\"scroll\"}",
        "{\"type\":\"BRAVEMEX_WEB_VIEW_NEW_SESSION\"}"}) {
      // invoke runs postMessage synchronously, so all of its log lines exist before the loop below
      // reads them.
      postMessage.invoke(bridge, message);
    }
    // Reads what was logged under the webview tag, including the failed message's error together
    // with its throwable.
    for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("webview")) {
      System.out.println("  webview log: " + log.msg + (log.throwable != null ? " (" + log.throwable + ")" : ""));
    }
  }
}
