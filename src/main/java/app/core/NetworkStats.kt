package app.core

import app.prefs.SharedPrefs

/** Records each time a network became available. */
object NetworkStats {
    fun record() {
        SharedPrefs.put("network_count", SharedPrefs.preferences().getInt("network_count", 0) + 1)
        SharedPrefs.put("network_time", System.currentTimeMillis())
    }
}
