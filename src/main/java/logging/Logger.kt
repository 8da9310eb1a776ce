/*
 * Writes a throwable and its stack trace at error level under the tag pear.
 */
package logging

import android.util.Log

object Logger {
    @JvmStatic
    fun logError(error: Throwable) {
        Log.e("pear", error.message, error)
    }
}
