/*
 * Tests the autofill module's two channels: local broadcasts between native code and the module,
 * and events to JavaScript, which the tests read from host.events as Host.Event pairs of name and
 * payload. Each test gets a fresh Host, with a module made through the package.
 * LocalBroadcastManager delivers on the main looper, so the tests that send or expect a broadcast
 * call idle() before asserting. sendEvent and isAccessibilityEnabled are checked without it.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.WritableNativeMap;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNAutofillServiceModuleTest {
  private Host host;
  private RNAutofillServiceModule module;

  @Before
  public void setUp() {
    host = new Host();
    module = host.module(new RNAutofillServicePackage());
  }

  /**
   * Runs all work queued on the main looper; without it the broadcast receivers have not run yet,
   * so the event and receiver lists would still be empty.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void jsEventBroadcastReachesJavaScript() {
    LocalBroadcastManager.getInstance(host.context).sendBroadcast(
        new Intent("js-event").putExtra("eventName", "autofill-request").putExtra("data", "{\"domain\":\"example.org\"}"));
    idle();
    // The js-event broadcast's eventName and data extras reach JavaScript unchanged, as the
    // event's name and payload.
    assertEquals(List.of(new Host.Event("autofill-request", "{\"domain\":\"example.org\"}")), host.events);
  }

  @Test
  public void addEventBroadcastsCredentialsToNativeReceivers() {
    List<Intent> received = new ArrayList<>();
    LocalBroadcastManager.getInstance(host.context).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent);
      }
    }, new IntentFilter("credentials-event"));

    module.addEvent("{\"username\":\"ada\",\"password\":\"p\"}");
    idle();
    assertEquals(1, received.size());
    // Whatever addEvent is given goes out under the fixed event name set-credentials, with the
    // argument as data verbatim.
    assertEquals("set-credentials", received.get(0).getStringExtra("eventName"));
    assertEquals("{\"username\":\"ada\",\"password\":\"p\"}", received.get(0).getStringExtra("data"));
  }

  @Test
  public void sendEventReachesJavaScript() {
    WritableNativeMap params = new WritableNativeMap();
    params.putString("status", "saved");
    module.sendEvent("credentials-saved", params);
    // The params map itself is the payload, compared by equality with the recorded event.
    assertEquals(List.of(new Host.Event("credentials-saved", params)), host.events);
  }

  @Test
  public void isAccessibilityEnabledReportsWhetherTheAppServiceIsEnabled() throws Exception {
    // the component that the module looks for, as its source names it
    Matcher component = Pattern.compile("equalsIgnoreCase\\(\"([^\"]+)\"\\)").matcher(new String(Files.readAllBytes(
        Paths.get("src/main/java/com/reactlibrary/RNAutofillServiceModule.java"))));
    component.find();
    // Colon-separated, the form in which the setting lists enabled services.
    String others = "com.example.reader/.ReaderService:com.example.keys/.KeysService";

    // No accessibility settings have been written yet, so the first check must answer no.
    module.isAccessibilityEnabled();
    Settings.Secure.putInt(host.context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
    Settings.Secure.putString(host.context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, others);
    // Accessibility is on, but the list lacks the module's component, so the answer is still no.
    module.isAccessibilityEnabled();
    // The component sits between two others, so it must be found inside the colon-separated list,
    // not only at one of its ends.
    Settings.Secure.putString(host.context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        "com.example.reader/.ReaderService:" + component.group(1) + ":com.example.keys/.KeysService");
    module.isAccessibilityEnabled();

    // One event per call, in call order: no, no, yes.
    assertEquals(List.of(new Host.Event("accessibility-check", "{\"enabled\":\"no\"}"),
        new Host.Event("accessibility-check", "{\"enabled\":\"no\"}"),
        new Host.Event("accessibility-check", "{\"enabled\":\"yes\"}")), host.events);
  }
}
