/*
 * Runs one of two Facebook SDK ANR actions, chosen by mode. The shared initTask (mode 0) enables
 * ANR handling, and memoryTask (mode 1) runs a single ANR check against the app's ActivityManager.
 * Each instance holds only its mode, so the two companion instances can be posted or run
 * repeatedly.
 */
package app.task

import android.app.ActivityManager
import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.anrreport.ANRDetector
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

class BackgroundTask(val mode: Int) : Runnable {

    companion object {
        val initTask = BackgroundTask(0)
        val memoryTask = BackgroundTask(1)
    }

    override fun run() {
        // Mode 0 calls ANRHandler.enable(); every other mode takes the ActivityManager path.
        when (mode) {
            0 -> ANRHandler.enable()
            else -> {
                // Skipped when CrashShieldHandler.isObjectCrashing reports ANRDetector. Only
                // non-Exception throwables are passed to CrashShieldHandler.handleThrowable.
                if (!CrashShieldHandler.isObjectCrashing(ANRDetector::class.java)) {
                    try {
                        // Uses FacebookSdk's application context, so the SDK must already be
                        // initialized when this runs.
                        ANRDetector.checkProcessError(
                            FacebookSdk.getApplicationContext()
                                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        )
                    } catch (e: Exception) {
                        // Ignored.
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, ANRDetector::class.java)
                    }
                }
            }
        }
    }
}
