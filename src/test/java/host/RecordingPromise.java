package host;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.concurrent.CountDownLatch;

/** A JavaScript promise as the host hands it to a bridge method: it records how it was settled. */
public final class RecordingPromise implements Promise {
  private final CountDownLatch settled = new CountDownLatch(1);
  public volatile Object value;
  public volatile String code;
  public volatile String message;
  public volatile WritableMap userInfo;

  @Override
  public void resolve(Object value) {
    this.value = value;
    settled.countDown();
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public void reject(String code, String message, WritableMap userInfo) {
    this.code = code;
    this.message = message;
    this.userInfo = userInfo;
    settled.countDown();
  }

  public boolean isSettled() {
    return settled.getCount() == 0;
  }

  /** Runs the main looper until the promise is settled, for at most ten seconds. */
  public RecordingPromise await() throws InterruptedException {
    Host.runMainLooperUntil(this::isSettled);
    if (!isSettled()) {
      throw new AssertionError("promise not settled");
    }
    return this;
  }

  public String errorCategory() {
    return userInfo == null ? null : userInfo.getString("errorCategory");
  }

  @Override
  public String toString() {
    return code == null ? "resolved " + value
        : "rejected " + code + ": " + message + (userInfo == null ? "" : " (errorCategory " + errorCategory() + ")");
  }
}
