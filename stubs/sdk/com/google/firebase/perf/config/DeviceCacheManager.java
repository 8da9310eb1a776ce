// Stand-in for Firebase Performance's DeviceCacheManager: an in-memory map of cached float
// values, filled by setValue.
package com.google.firebase.perf.config;

import app.metrics.OptionalValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceCacheManager {

  private final Map<String, Float> values = new ConcurrentHashMap<>();

  public OptionalValue<Float> getFloat(String key) {
    return OptionalValue.ofNullable(values.get(key));
  }

  public void setValue(String key, float value) {
    values.put(key, value);
  }
}
