// Stand-in for Firebase Performance's ConfigurationConstants: only the sessions sampling rate
// flag, with the key each source holds it under.
package com.google.firebase.perf.config;

public final class ConfigurationConstants {

  private ConfigurationConstants() {}

  /** Metadata holds the rate in percent; remote config and the device cache hold a fraction. */
  public static final class SessionsSamplingRate {

    private static SessionsSamplingRate instance;

    private SessionsSamplingRate() {}

    public static synchronized SessionsSamplingRate getInstance() {
      if (instance == null) {
        instance = new SessionsSamplingRate();
      }
      return instance;
    }

    public String getMetadataFlag() {
      return "firebase_performance_sessions_sampling_percentage";
    }

    public String getRemoteConfigFlag() {
      return "fpr_vc_session_sampling_rate";
    }

    public String getDeviceCacheFlag() {
      return "com.google.firebase.perf.SessionSamplingRate";
    }
  }
}
