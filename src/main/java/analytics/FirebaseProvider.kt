/*
 * Hands Java and Kotlin callers the FirebaseAnalytics instance for the application context.
 */
package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.myproject.pear.common.PearApplication

object FirebaseProvider {
    @JvmStatic
    fun get(): FirebaseAnalytics = FirebaseAnalytics.getInstance(PearApplication.getContext())
}
