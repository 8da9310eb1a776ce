// Stand-in for Firebase Performance's Trace: a named trace holding long metrics in memory.
package com.google.firebase.perf.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Trace {

  private final String name;

  private final Map<String, Long> metrics = new ConcurrentHashMap<>();

  private Trace(String name) {
    this.name = name;
  }

  public static Trace create(String name) {
    return new Trace(name);
  }

  public String getName() {
    return name;
  }

  /** Sets the metric to the value, replacing any earlier value. */
  public void putMetric(String metricName, long value) {
    metrics.put(metricName, value);
  }

  /** Returns the metric's value, or 0 when it was never put. */
  public long getLongMetric(String metricName) {
    Long value = metrics.get(metricName);
    return value == null ? 0 : value;
  }
}
