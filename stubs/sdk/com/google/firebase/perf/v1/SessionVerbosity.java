// Stand-in for Firebase Performance's SessionVerbosity proto enum: how much a session collects.
package com.google.firebase.perf.v1;

public enum SessionVerbosity {
  GAUGES_AND_SYSTEM_EVENTS
}
