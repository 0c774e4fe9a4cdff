package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does the React Native host's part over a Robolectric application and activity: creates the context, asks packages
 * for their modules, records the events emitted to JavaScript and answers the activities that modules launch.
 */
public final class Host {
  public record Event(String name, Object data) {
  }

  public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
  public final List<Event> events = new CopyOnWriteArrayList<>();

  public Host() {
    context.onHostResume(activity);
    context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
        (name, data) -> events.add(new Event(name, data)));
  }

  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T module(ReactPackage reactPackage) {
    return (T) reactPackage.createNativeModules(context).get(0);
  }

  /** Waits for the next activity that a module launched for a result. */
  public ShadowActivity.IntentForResult awaitLaunch() throws InterruptedException {
    ShadowActivity shadow = shadowOf(activity);
    ShadowActivity.IntentForResult[] launched = new ShadowActivity.IntentForResult[1];
    runMainLooperUntil(() -> launched[0] != null || (launched[0] = shadow.getNextStartedActivityForResult()) != null);
    if (launched[0] == null) {
      throw new AssertionError("no activity launched");
    }
    return launched[0];
  }

  /** Hands the launched activity's result to the modules, as the host does. */
  public void answer(ShadowActivity.IntentForResult launched, int resultCode, Intent data) {
    context.onActivityResult(activity, launched.requestCode, resultCode, data);
  }

  static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }
}
