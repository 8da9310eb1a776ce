package app.core

import app.prefs.SharedPrefs

/** Counts the sessions that pass the splash screen and records when the current one started. */
object SessionTracker {
    fun start() {
        SharedPrefs.put("session_count", SharedPrefs.preferences().getInt("session_count", 0) + 1)
        SharedPrefs.put("session_time", System.currentTimeMillis())
    }
}
