package util

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/** Where the analytics client's logging interceptor writes. */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("pear_http", message)
    }
}
