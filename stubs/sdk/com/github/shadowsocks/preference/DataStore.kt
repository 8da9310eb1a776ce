// Stand-in for the shadowsocks core's public settings store, kept in a preferences file.
package com.github.shadowsocks.preference

import android.content.Context
import android.content.SharedPreferences
import com.github.shadowsocks.Core

object DataStore {
    val publicStore = PublicStore()

    class PublicStore {
        private val prefs: SharedPreferences
            get() = Core.app.getSharedPreferences("shadowsocks_public", Context.MODE_PRIVATE)

        fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

        fun getLong(key: String): Long? = if (prefs.contains(key)) prefs.getLong(key, 0L) else null
    }
}
