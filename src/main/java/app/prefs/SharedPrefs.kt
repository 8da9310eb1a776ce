package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.ss.myproject.pear.common.PearApplication

/**
 * The app's one preferences file. A Double is stored as its text, which PearAdPosition.addFB
 * reads back with Gson.
 */
object SharedPrefs {

    fun preferences(): SharedPreferences =
        PearApplication.getContext().getSharedPreferences("pear_prefs", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        val editor = preferences().edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
