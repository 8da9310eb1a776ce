// Stand-in for the Adjust SDK (attribution service): keeps the session callback parameters; it
// tracks and sends nothing.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public final class Adjust {
    private static final Map<String, String> sessionParameters = new HashMap<>();

    private Adjust() {
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /** The session callback parameters set so far. */
    public static synchronized Map<String, String> getSessionCallbackParameters() {
        return new HashMap<>(sessionParameters);
    }
}
