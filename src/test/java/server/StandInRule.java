package server;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/** The stand-in server for one test: started before it with its URL handed to a base-URL setting, stopped after. */
public final class StandInRule extends ExternalResource {
  private final Consumer<String> setBaseUrl;
  public StandInServer server;

  public StandInRule(Consumer<String> setBaseUrl) {
    this.setBaseUrl = setBaseUrl;
  }

  @Override
  protected void before() throws IOException {
    // Port 0 lets the system pick a free port.
    server = StandInServer.start(0);
    setBaseUrl.accept(server.url());
  }

  @Override
  protected void after() {
    server.stop();
  }

  /** Runs the main looper until [done] holds (or [millis] pass), letting background requests finish. */
  public static void idleUntil(BooleanSupplier done, long millis) {
    // Stops when done holds or the deadline passes. The 20 ms sleep lets background threads
    // deliver before the next idle.
    for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    // Runs whatever was posted just as done became true.
    ShadowLooper.idleMainLooper();
  }
}
