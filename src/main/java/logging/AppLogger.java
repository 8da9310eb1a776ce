package logging;

import android.util.Log;

/**
 * The app's shared logger; writes fixed lines to the Android log.
 */
public final class AppLogger {

  private static final String TAG = "AppLogger";

  private static final AppLogger instance = new AppLogger();

  private AppLogger() {}

  public static AppLogger getInstance() {
    return instance;
  }

  /** Logs a fixed debug line saying frame metrics were put on a trace. */
  public final void debug() {
    Log.d(TAG, "Frame metrics put on trace");
  }
}
