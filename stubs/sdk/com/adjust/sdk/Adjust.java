// Stand-in for the Adjust SDK (attribution service): keeps the session callback parameters and
// counts the resumes it is told of; it sends nothing.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public final class Adjust {
    private static final Map<String, String> sessionParameters = new HashMap<>();
    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    /** The session callback parameters set so far. */
    public static synchronized Map<String, String> getSessionCallbackParameters() {
        return new HashMap<>(sessionParameters);
    }
}
