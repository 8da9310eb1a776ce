/*
 * Reads the advertising id and limit-tracking flag and saves both in SharedPrefs. On first run it
 * also records the device country. It then launches the first-open upload or flushes cached
 * reports for several positions. Shared state lives only in the SharedPrefs keys pear_user,
 * first_open_count and install_count.
 */
package app.main

import app.core.AnalyticsHelper
import app.core.FirstOpenUploadJob
import app.prefs.SharedPrefs
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ss.myproject.pear.common.PearApplication
import com.ss.myproject.pear.entity.PearTbaPosition
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale

// Stores the advertising id and tracking flag, records first-launch data and flushes cached reports.
internal class SetInitDataCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Resumes inside the block, so the blocking lookup runs on the calling thread. Any failure
        // or a null id yields an empty string.
        val advertisingId = suspendCancellableCoroutine<String> { continuation ->
            val result = runCatching {
                AdvertisingIdClient.getAdvertisingIdInfo(PearApplication.getContext()).getId() ?: ""
            }
            continuation.resume(result.getOrDefault(""))
        }

        // Queried again: "integral" when tracking is limited, "arcsin" when it is not or the
        // lookup throws.
        val limitTracking = suspendCoroutine<String> { continuation ->
            try {
                if (AdvertisingIdClient.getAdvertisingIdInfo(PearApplication.getContext())
                        .isLimitAdTrackingEnabled()
                ) {
                    continuation.resume("integral")
                } else {
                    continuation.resume("arcsin")
                }
            } catch (e: Exception) {
                continuation.resume("arcsin")
            }
        }

        SharedPrefs.put("google_id", advertisingId)
        SharedPrefs.put("google_limit", limitTracking)


        var pearUser = ""
        if (SharedPrefs.preferences().contains("pear_user")) {
            pearUser = SharedPrefs.preferences().getString("pear_user", "") as String
        }
        // A missing or empty pear_user counts as first run. If the locale has no country, the
        // empty value is saved and this branch repeats next time.
        if (pearUser.isEmpty()) {
            val country: String = Locale.getDefault().getCountry()

            AnalyticsHelper.firebaseAnalytics.setUserProperty("pear_user", country)
            SharedPrefs.put("pear_user", country)
            AnalyticsHelper.logEvent("pear_firstAPP", null)
        }
        var firstOpenReported = false
        if (SharedPrefs.preferences().contains("first_open_count")) {
            firstOpenReported =
                SharedPrefs.preferences().getBoolean("first_open_count", false)
        }
        if (!firstOpenReported) {
            // Counter starts at 1 for FirstOpenUploadJob. GlobalScope means the job outlives the
            // scope passed in and is not awaited.
            val count = Ref.IntRef()
            count.element = 1
            GlobalScope.launch(block = FirstOpenUploadJob(count))
        } else {
            // Once first open is reported, its cached reports are flushed instead.
            PearTbaPosition.FIRST_OPEN.reportCaches()
        }
        var installReported = false
        if (SharedPrefs.preferences().contains("install_count")) {
            installReported =
                SharedPrefs.preferences().getBoolean("install_count", false)
        }
        // Install caches are flushed only while install_count is not true.
        if (!installReported) {
            PearTbaPosition.INSTALL.reportCaches()
        }
        // These four positions are flushed on every run, whatever the flags.
        PearTbaPosition.FIREBASE.reportCaches()
        PearTbaPosition.ADMOB.reportCaches()
        PearTbaPosition.SESSION.reportCaches()
        PearTbaPosition.SESSION_START.reportCaches()
    }
}
