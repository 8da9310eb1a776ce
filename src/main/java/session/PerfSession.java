package session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.ConfigurationConstants.SessionsSamplingRate;
import com.google.firebase.perf.util.Clock;
import com.google.firebase.perf.v1.SessionVerbosity;

import java.util.List;
import java.util.UUID;

import app.metrics.OptionalValue;
import app.metrics.TimeStamp;

/**
 * Object representing a session of a user's application, identified by a random id and marked
 * as sampled or not.
 */
public final class PerfSession implements Parcelable {

  /**
   * Rebuilds a session from a parcel written by writeToParcel.
   */
  public static final Parcelable.Creator<PerfSession> CREATOR =
    new Parcelable.Creator<PerfSession>() {
      @Override
      public final PerfSession createFromParcel(Parcel source) {
        return new PerfSession(source);
      }

      @Override
      public final PerfSession[] newArray(int size) {
        return new PerfSession[size];
      }
    };
  /**
   * Set by create(); a session built any other way stays unsampled until assigned.
   */
  public boolean sampled = false;
  public final String sessionId;
  public final TimeStamp config;

  public PerfSession(String uuidString, Clock options) {
    this.sessionId = uuidString;
    this.config = new TimeStamp();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  /**
   * Field order here must match the reading constructor: id, sampled flag as one byte, then
   * config.
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sessionId);
    dest.writeByte((byte) (sampled ? 1 : 0));
    dest.writeParcelable(config, 0);
  }

  /**
   * Reads in the same order writeToParcel wrote; any byte other than 0 counts as sampled.
   */
  public PerfSession(Parcel source) {
    sessionId = source.readString();
    sampled = source.readByte() != 0;
    config = source.readParcelable(TimeStamp.class.getClassLoader());
  }

  /**
   * Builds a {@code com.google.firebase.perf.v1.PerfSession[]} from a list of sessions and ensures
   * that the first session in the list which is sampled takes the first index in the array.
   */
  public static com.google.firebase.perf.v1.PerfSession[] toProtoArray(List<PerfSession> sessions) {
    if (sessions.isEmpty()) {
      return null;
    }
    com.google.firebase.perf.v1.PerfSession[] protos =
      new com.google.firebase.perf.v1.PerfSession[sessions.size()];
    // Index 0 is held aside so the first sampled session from index 1 onward can swap with it.
    com.google.firebase.perf.v1.PerfSession protoItemZero = sessions.get(0).toProto();
    boolean foundSampled = false;

    // Only the first sampled session is moved. For [A, B, C(sampled), D(sampled)] the result is
    // [C, B, A, D].
    for (int i = 1; i < sessions.size(); i++) {
      com.google.firebase.perf.v1.PerfSession proto = sessions.get(i).toProto();
      if (!foundSampled && sessions.get(i).sampled) {
        protos[0] = proto;
        protos[i] = protoItemZero;
        foundSampled = true;
      } else {
        protos[i] = proto;
      }
    }

    // No sampled session after index 0 leaves the list order unchanged.
    if (!foundSampled) {
      protos[0] = protoItemZero;
    }
    return protos;
  }

  public static PerfSession create() {
    // Generate a random uuid for a session id, with any "-" dashes in the string removed.
    String sessionId = UUID.randomUUID().toString().replace("-", "");
    // The options argument does not reach the new session; only the id is kept.
    PerfSession sessionDetails = new PerfSession(sessionId, new Clock());
    sessionDetails.sampled = isSessionSampled();
    return sessionDetails;
  }

  public final com.google.firebase.perf.v1.PerfSession toProto() {
    com.google.firebase.perf.v1.PerfSession.Builder protoBuilder =
      com.google.firebase.perf.v1.PerfSession.newBuilder().setSessionId(sessionId);
    if (sampled) {
      protoBuilder.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
    }
    return protoBuilder.build();
  }

  /**
   * Determines if a new {@link PerfSession} is sampled or not.
   *
   * @return if eligible, whether the session is sampled
   */
  private static boolean isSessionSampled() {
    ConfigResolver remoteConfig = ConfigResolver.getInstance();
    if (!remoteConfig.isPerformanceMonitoringEnabled()) {
      return false;
    }

    // A draw in [0, 1) compared with the rate, so a rate of 0 never samples and 1 always does.
    double samplingUniformVariate = Math.random();
    SessionsSamplingRate configProvider;
    // Lazily creates the shared instance.
    configProvider = SessionsSamplingRate.getInstance();
    OptionalValue<Float> sessionsSamplingRate = remoteConfig.getMetadataFloat(configProvider);
    // Used when no source gives an accepted value, so about 1 in 100 sessions is sampled.
    float samplingRate = 0.01f;
    boolean rateFound = false;
    if (sessionsSamplingRate.isPresent()) {
      // This source is in percent, so 5 becomes 0.05 before isSamplingRateValid() checks it.
      float rate = sessionsSamplingRate.get() / 100.0f;
      if (remoteConfig.isSamplingRateValid(rate)) {
        samplingRate = rate;
        rateFound = true;
      }
    }
    // The later sources are already fractions. The first accepted one wins, and only the second is
    // also stored under the rate key.
    if (!rateFound) {
      OptionalValue<Float> remoteConfigRate = remoteConfig.getRemoteConfigFloat(configProvider);
      if (remoteConfigRate.isPresent()
        && remoteConfig.isSamplingRateValid(remoteConfigRate.get())) {
        remoteConfig.deviceCacheManager.setValue(
          "com.google.firebase.perf.SessionSamplingRate", remoteConfigRate.get());
        samplingRate = remoteConfigRate.get();
      } else {
        OptionalValue<Float> defaultFirebaseRate =
          remoteConfig.getDeviceCacheFloat(configProvider);
        if (defaultFirebaseRate.isPresent()
          && remoteConfig.isSamplingRateValid(defaultFirebaseRate.get())) {
          samplingRate = defaultFirebaseRate.get();
        }
      }
    }
    return samplingUniformVariate < samplingRate;
  }
}
