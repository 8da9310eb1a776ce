// Stand-in for Firebase Performance's ConfigResolver: says whether monitoring is enabled and gives
// the sessions sampling rate from metadata (JVM system properties), remote config (empty unless
// set here) and the device cache.
package com.google.firebase.perf.config;

import app.metrics.OptionalValue;

import com.google.firebase.perf.config.ConfigurationConstants.SessionsSamplingRate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigResolver {

  private static ConfigResolver instance;

  public final DeviceCacheManager deviceCacheManager = new DeviceCacheManager();

  private final Map<String, Float> remoteConfigValues = new ConcurrentHashMap<>();

  private ConfigResolver() {}

  public static synchronized ConfigResolver getInstance() {
    if (instance == null) {
      instance = new ConfigResolver();
    }
    return instance;
  }

  /** Enabled unless the system property firebase_performance_collection_enabled is "false". */
  public boolean isPerformanceMonitoringEnabled() {
    return !"false".equals(System.getProperty("firebase_performance_collection_enabled"));
  }

  /** The metadata rate, in percent, from the system property named by the flag. */
  public OptionalValue<Float> getMetadataFloat(SessionsSamplingRate flag) {
    String value = System.getProperty(flag.getMetadataFlag());
    try {
      return OptionalValue.ofNullable(value == null ? null : Float.valueOf(value));
    } catch (NumberFormatException e) {
      // An unreadable value counts as unset.
      return new OptionalValue<Float>();
    }
  }

  /** The remote config rate, a fraction; empty unless set with setRemoteConfigValue. */
  public OptionalValue<Float> getRemoteConfigFloat(SessionsSamplingRate flag) {
    return OptionalValue.ofNullable(remoteConfigValues.get(flag.getRemoteConfigFlag()));
  }

  /** The device cache rate, a fraction, as last stored with setValue. */
  public OptionalValue<Float> getDeviceCacheFloat(SessionsSamplingRate flag) {
    return deviceCacheManager.getFloat(flag.getDeviceCacheFlag());
  }

  public void setRemoteConfigValue(String key, float value) {
    remoteConfigValues.put(key, value);
  }

  public boolean isSamplingRateValid(float samplingRate) {
    return 0.0f <= samplingRate && samplingRate <= 1.0f;
  }
}
