package session;

import android.os.Parcel;
import android.os.Parcelable;

import b9.a_2;
import b9.r_2;

import h7.e_2;

import java.util.List;
import java.util.UUID;

import app.metrics.g_2;
import app.metrics.l_2;

import l9.k_2;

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
  public final l_2 config;

  public PerfSession(String uuidString, e_2 options) {
    this.sessionId = uuidString;
    this.config = new l_2();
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
    config = source.readParcelable(l_2.class.getClassLoader());
  }

  /**
   * Builds a {@code k_2[]} from a list of sessions and ensures that the first session
   * in the list which is sampled takes the first index in the array.
   */
  public static k_2[] toProtoArray(List<PerfSession> sessions) {
    if (sessions.isEmpty()) {
      return null;
    }
    k_2[] protos = new k_2[sessions.size()];
    // Index 0 is held aside so the first sampled session from index 1 onward can swap with it.
    k_2 protoItemZero = sessions.get(0).toProto();
    boolean foundSampled = false;

    // Only the first sampled session is moved. For [A, B, C(sampled), D(sampled)] the result is
    // [C, B, A, D].
    for (int i = 1; i < sessions.size(); i++) {
      k_2 proto = sessions.get(i).toProto();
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
    PerfSession sessionDetails = new PerfSession(sessionId, new e_2());
    sessionDetails.sampled = isSessionSampled();
    return sessionDetails;
  }

  public final k_2 toProto() {
    z9.r_2.a_2 protoBuilder = k_2.F();
    protoBuilder.r();
    k_2.B((k_2) protoBuilder.w, sessionId);
    if (sampled) {
      protoBuilder.r();
      k_2.C((k_2) protoBuilder.w);
    }
    return (k_2) protoBuilder.p();
  }

  /**
   * Determines if a new {@link PerfSession} is sampled or not.
   *
   * @return if eligible, whether the session is sampled
   */
  private static boolean isSessionSampled() {
    a_2 remoteConfig = a_2.e();
    if (!remoteConfig.q()) {
      return false;
    }

    // A draw in [0, 1) compared with the rate, so a rate of 0 never samples and 1 always does.
    double samplingUniformVariate = Math.random();
    r_2 configProvider;
    // Lazily creates the shared instance.
    synchronized (r_2.class) {
      if (r_2.w == null) {
        r_2.w = new r_2();
      }
      configProvider = r_2.w;
    }
    g_2<Float> sessionsSamplingRate = remoteConfig.i(configProvider);
    // Used when no source gives an accepted value, so about 1 in 100 sessions is sampled.
    float samplingRate = 0.01f;
    boolean rateFound = false;
    if (sessionsSamplingRate.c()) {
      // This source is in percent, so 5 becomes 0.05 before r() checks it.
      float rate = sessionsSamplingRate.b() / 100.0f;
      if (remoteConfig.r(rate)) {
        samplingRate = rate;
        rateFound = true;
      }
    }
    // The later sources are already fractions. The first accepted one wins, and only the second is
    // also stored under the rate key.
    if (!rateFound) {
      g_2<Float> remoteConfigRate = remoteConfig.l(configProvider);
      if (remoteConfigRate.c() && remoteConfig.r(remoteConfigRate.b())) {
        remoteConfig.c.d(
          "com.google.firebase.perf.SessionSamplingRate", remoteConfigRate.b());
        samplingRate = remoteConfigRate.b();
      } else {
        g_2<Float> defaultFirebaseRate =
          remoteConfig.b(configProvider);
        if (defaultFirebaseRate.c()
          && remoteConfig.r(defaultFirebaseRate.b())) {
          samplingRate = defaultFirebaseRate.b();
        }
      }
    }
    return samplingUniformVariate < samplingRate;
  }
}
