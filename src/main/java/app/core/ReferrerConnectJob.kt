/*
 * Connects to the Play install-referrer service and waits for its setup callback inside a
 * 15-second timeout. The client is kept in ReferrerState.client, so the listener and the later
 * steps share it. On success the code stores a flag, uploads one INSTALL event with device info
 * and referrer details, and may switch on referrer mode and preload ads. Only a timeout leads to
 * another attempt, which is launched on GlobalScope after 5 seconds while ReferrerState.retryCount
 * is at most 3.
 */
package app.core

import android.os.Build
import android.webkit.WebSettings
import app.ads.AdManager
import app.prefs.SharedPrefs
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.ss.myproject.pear.common.PearApplication
import com.ss.myproject.pear.entity.PearTbaPosition
import java.net.URLEncoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal object ReferrerConnectJob {

    suspend fun connect() {
        // The block ends with an if that has no else, so it yields Unit whenever it finishes.
        // result is therefore null only on timeout, and an exception from startConnection ends the
        // job without a retry.
        val result = withTimeoutOrNull(15000L) {
            val connected = suspendCancellableCoroutine<Boolean> { cont ->
                ReferrerState.client = InstallReferrerClient.newBuilder(PearApplication.getContext()).build()
                try {
                    ReferrerState.client.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerServiceDisconnected() {}
                        override fun onInstallReferrerSetupFinished(state: Int) {
                            when (state) {
                                // Any state other than OK only ends the connection and never
                                // resumes the continuation, so the wait runs until the 15-second
                                // timeout and then takes the retry path.
                                InstallReferrerClient.InstallReferrerResponse.OK -> cont.resume(true, NoOpErrorHandler.INSTANCE)
                                else -> ReferrerState.client.endConnection()
                            }
                        }
                    })
                } catch (e: Exception) {
                    ReferrerState.client.endConnection()
                    cont.resume(false, NoOpErrorHandler.INSTANCE)
                }
            }
            if (connected) {
                SharedPrefs.put("referfer_success", true)
                val position = PearTbaPosition.INSTALL
                // Every read from the client in this branch happens before endConnection at the
                // end of the branch.
                val referrer = ReferrerState.client.installReferrer
                val data = AnalyticsReporter.buildDeviceInfo(System.currentTimeMillis())
                val referrerInfo = JsonObject()
                referrerInfo.addProperty("smuggle", "build/${Build.ID}")
                // The referrer string is URL-encoded as UTF-8 before it is stored as a single
                // property.
                referrerInfo.addProperty("sign", URLEncoder.encode(referrer.installReferrer, "utf-8"))
                referrerInfo.addProperty("lykes", referrer.installVersion)
                referrerInfo.addProperty("annuli", WebSettings.getDefaultUserAgent(PearApplication.getContext()))
                // Falls back to "arcsin" when no google_limit value has been stored.
                referrerInfo.addProperty("nebula", if (!SharedPrefs.preferences().contains("google_limit")) "arcsin" else SharedPrefs.preferences().getString("google_limit", "arcsin") as String)
                referrerInfo.addProperty("burgeon", referrer.referrerClickTimestampSeconds)
                referrerInfo.addProperty("septum", referrer.installBeginTimestampSeconds)
                referrerInfo.addProperty("playmate", referrer.referrerClickTimestampServerSeconds)
                referrerInfo.addProperty("feathery", referrer.installBeginTimestampServerSeconds)
                referrerInfo.addProperty("uganda", PearApplication.getContext().packageManager.getPackageInfo(PearApplication.getContext().packageName, 0).firstInstallTime)
                referrerInfo.addProperty("stokes", PearApplication.getContext().packageManager.getPackageInfo(PearApplication.getContext().packageName, 0).lastUpdateTime)
                val instantParam = referrer.googlePlayInstantParam
                // A missing instant parameter is written as JSON null rather than left out of the
                // object.
                referrerInfo.add("jordan", if (instantParam == null) JsonNull.INSTANCE else JsonPrimitive(instantParam))
                data.add("slouch", referrerInfo)
                position.uploadData(data, true)
                // The raw referrer is read again instead of the URL-encoded copy, so the substring
                // checks below match its unencoded text. Both "not set" and "not%20set" are
                // checked.
                val ref = ReferrerState.client.installReferrer.installReferrer
                if (ref.isNotEmpty()) {
                    // Referrer mode and ad preloading happen only when one of these markers
                    // appears. An empty referrer skips the checks.
                    if (ref.contains("fb4a") || ref.contains("gclid") || ref.contains("not%20set") ||
                        ref.contains("not set") || ref.contains("adjust") || ref.contains("youtubeads")
                    ) {
                        SharedPrefs.put("referer_mode", true)
                        AdManager.preloadAll()
                    }
                }
                ReferrerState.client.endConnection()
            }
        }
        if (result != null) {
            return
        }
        delay(5000L)
        // The counter lives in ReferrerState, so it carries across relaunched attempts. Each retry
        // increments it, and retries stop once it exceeds 3.
        if (ReferrerState.retryCount <= 3) {
            ReferrerState.retryCount++
            GlobalScope.launch { connect() }
        }
    }
}
