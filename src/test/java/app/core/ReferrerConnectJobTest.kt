/*
 * Exercises ReferrerConnectJob.connect under Robolectric. Each connect is launched on the main
 * dispatcher while AndroidHost advances the looper clock. The tests then check the flags written
 * to SharedPrefs, the tracking bodies the host's servers received and the ad load jobs started.
 * Cases cover a marked referrer, each source marker, a disconnect that arrives after the setup
 * result, and retries when no referrer answers.
 */
package app.core

import app.ads.AdManager
import app.prefs.SharedPrefs
import com.google.gson.Gson
import com.ss.myproject.pear.AndroidHost
import com.ss.myproject.pear.entity.AdConfig
import com.ss.myproject.pear.entity.PearAdPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.servers.PlayStoreReferrer

/** Job 13: the install referrer read from the Play Store stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReferrerConnectJobTest {
    private val host = AndroidHost()
    private val prefs = SharedPrefs.preferences()

    /** Runs one connect on the main looper, whose clock host.runUntil moves (its 15 s timeout too). */
    private fun connect(maxMillis: Long) {
        val job: Job = CoroutineScope(Dispatchers.Main).launch { ReferrerConnectJob.connect() }
        // The test fails, rather than hangs, if the job is not complete within maxMillis of looper
        // time.
        assertTrue(host.runUntil({ job.isCompleted }, maxMillis))
    }

    @Test
    fun markedReferrerTurnsOnRefererModeUploadsItAndPreloadsAds() {
        PlayStoreReferrer.register(host.app, "utm_source=google-play&gclid=Cj0KEQ")
        // The ad config is set before the connect; the last assertion expects a CONNECT load job
        // to have started.
        AdManager.config = Gson().fromJson(AnalyticsHelper.getAdmobConfig(), AdConfig::class.java)
        connect(1000)
        assertTrue(prefs.getBoolean("referfer_success", false))
        assertTrue(prefs.getBoolean("referer_mode", false))
        // install_count appears only after the connect has returned, hence a separate wait of up
        // to 30 s.
        assertTrue(host.runUntil({ prefs.getBoolean("install_count", false) }, 30000))
        // The upload must carry the raw referrer string and the install version under lykes.
        assertTrue(host.servers.trackingBodies.any {
            it.contains("utm_source=google-play&gclid=Cj0KEQ") && it.contains("\"lykes\":\"" + PlayStoreReferrer.INSTALL_VERSION + "\"")
        })
        // Ads preloaded: a load job for the CONNECT position has started.
        assertNotNull(PearAdPosition.CONNECT.job ?: PearAdPosition.CONNECT.jobB)
    }

    @Test
    fun eachMarkerTurnsOnRefererModeAndOtherReferrersOnlyMarkSuccess() {
        // One registration is reused; only its referrer field changes for each marker.
        val play = PlayStoreReferrer.register(host.app, "")
        for (marker in listOf("fb4a", "gclid", "not%20set", "not set", "adjust", "youtubeads", "google-play")) {
            // Prefs are wiped each round, so a flag left by the previous marker cannot pass the
            // next check. commit writes before the connect reads.
            prefs.edit().clear().commit()
            play.referrer = "utm_source=$marker"
            connect(1000)
            assertTrue(marker, prefs.getBoolean("referfer_success", false))
            // For example, utm_source=fb4a turns referer_mode on, while utm_source=google-play
            // sets only referfer_success. The first test's referrer still turns the mode on
            // through its gclid.
            assertEquals(marker, marker != "google-play", prefs.getBoolean("referer_mode", false))
        }
    }

    @Test
    fun aDisconnectAfterTheSetupResultLeavesTheResult() = runBlocking {
        // The listener gets setup code 0, the Install Referrer OK response, and then a disconnect.
        // The later disconnect does not replace the true already delivered.
        val connected = suspendCancellableCoroutine<Boolean> { cont ->
            val listener = ReferrerListener(cont)
            listener.onInstallReferrerSetupFinished(0)
            listener.onInstallReferrerServiceDisconnected()
        }
        assertTrue(connected)
    }

    @Test
    fun withoutThePlayStoreEachTimeoutRetriesUntilTheFourthConnect() {
        // The app's start made the first connect (count 1); retries raise the count up to 4.
        ReferrerState.retryCount = 3
        // Each connect is allowed 21 s of looper time, past the 15 s timeout.
        connect(21000)
        // The timed-out connect retried once, raising the count from 3 to 4.
        assertEquals(4, ReferrerState.retryCount)
        connect(21000)
        // At 4 no further retry happens, so the count stays the same.
        assertEquals(4, ReferrerState.retryCount)
        // No referrer ever arrived, so referfer_success was never written.
        assertFalse(prefs.contains("referfer_success"))
    }
}
