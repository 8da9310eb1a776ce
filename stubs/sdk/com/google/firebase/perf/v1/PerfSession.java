// Stand-in for Firebase Performance's PerfSession proto message: an immutable session id and
// verbosity list, made through its Builder.
package com.google.firebase.perf.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builds an immutable session: build() copies the builder's id and verbosity list, so later
 * builder calls leave built sessions unchanged.
 */
public final class PerfSession {

  private final String sessionId;

  private final List<SessionVerbosity> sessionVerbosity;

  private PerfSession(String sessionId, List<SessionVerbosity> sessionVerbosity) {
    this.sessionId = sessionId;
    this.sessionVerbosity = Collections.unmodifiableList(new ArrayList<>(sessionVerbosity));
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getSessionId() {
    return sessionId;
  }

  public List<SessionVerbosity> getSessionVerbosityList() {
    return sessionVerbosity;
  }

  public static final class Builder {

    private String sessionId = "";

    private final List<SessionVerbosity> sessionVerbosity = new ArrayList<>();

    private Builder() {}

    public Builder setSessionId(String sessionId) {
      this.sessionId = Objects.requireNonNull(sessionId);
      return this;
    }

    public Builder addSessionVerbosity(SessionVerbosity value) {
      sessionVerbosity.add(Objects.requireNonNull(value));
      return this;
    }

    public PerfSession build() {
      return new PerfSession(sessionId, sessionVerbosity);
    }
  }
}
