/*
 * Keeps the clone of a given bundle and answers whether a key is in that clone.
 */
package app.metrics;

import android.os.Bundle;

import logging.AppLogger;

public final class BundleWrapper {
  public static final AppLogger logger = AppLogger.getInstance();
  public final Bundle bundle;

  public BundleWrapper(Bundle bundle) {
    this.bundle = (Bundle) bundle.clone();
  }

  public final boolean hasKey(String key) {
    // A null key gives false without querying the bundle.
    return key != null && this.bundle.containsKey(key);
  }
}
