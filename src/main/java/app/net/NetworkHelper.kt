/*
 * Looks up the ConnectivityManager from the application context anew on every call, so nothing is
 * cached.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import com.ss.myproject.pear.common.PearApplication

object NetworkHelper {
    fun connectivityManager(): ConnectivityManager =
        PearApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
