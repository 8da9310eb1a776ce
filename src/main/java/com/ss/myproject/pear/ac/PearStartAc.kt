/*
 * Splash screen that, when the display is on, logs startup events, applies the ad config and
 * preloads ads. It then fills a progress bar until the LOADING ad is ready or 15 s pass. Inside a
 * 15000 ms timeout, three child coroutines run: a ticker that adds step every 150 ms, a 2900 ms
 * minimum wait, and the ad load, which raises step from 1 to 6. After that block ends, the ad is
 * shown. Its callback opens PearGuideNetworkAc or PearHomeAc and finishes.
 */
package com.ss.myproject.pear.ac

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.core.AnalyticsHelper
import app.core.AnalyticsReporter
import app.core.AppLifecycleObserver
import app.core.SessionTracker
import app.main.BaseBindingActivity
import app.prefs.SharedPrefs
import app.ui.StartBinding
import com.google.gson.Gson
import com.ss.myproject.pear.common.PearApplication
import com.ss.myproject.pear.entity.AdConfig
import com.ss.myproject.pear.entity.PearAdPosition
import com.ss.myproject.pear.entity.PearTbaPosition
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class PearStartAc : BaseBindingActivity<StartBinding>() {

    var loadJob: Job? = null

    companion object {
        @JvmField
        val defaultCode = 0
    }

    override fun initView() {
        val isScreenOn = PearApplication.getContext()
            .getSystemService(Context.POWER_SERVICE)
            .let { it as PowerManager }
            .isScreenOn
        // With the screen off, nothing is logged, loaded or launched.
        if (!isScreenOn) return
        AnalyticsHelper.logEvent("pear_loading", null)
        runCatching {
            // runCatching swallows a JSON parse failure, so AdManager.config keeps its previous
            // value.
            AdManager.config = Gson().fromJson(AnalyticsHelper.getAdmobConfig(), AdConfig::class.java)
        }.exceptionOrNull()
        AdManager.preloadAll()

        val isHot = AppLifecycleObserver.appVisible
        if (isHot) {
            AnalyticsHelper.logEvent("pear_cold", null)
            // Uploads device info stamped with the current time and an extra property.
            PearTbaPosition.SESSION.uploadData(AnalyticsReporter.buildDeviceInfo(System.currentTimeMillis()).apply { addProperty("gamete", "stan") }, true)
        } else {
            AnalyticsHelper.logEvent("pear_hot", null)
        }

        AnalyticsHelper.logEvent("pear_enter_1", null)
        SessionTracker.start()
        loadJob = lifecycleScope.launch {
            // The block ends when all children finish. For example, if the ad is ready at 1.5 s,
            // progress is 10, and the 90/6 = 15 remaining ticks take about 2.25 s more. Without
            // the ad, 100 ticks at 150 ms reach the timeout.
            withTimeoutOrNull(15000L) {
                // Progress step, raised once the loading ad is ready
                var step = 1
                launch {
                    while (binding.progressBar.progress < 100) {
                        binding.progressBar.progress += step
                        delay(150)
                    }
                }
                // Keeps the block open for at least 2900 ms, even if progress finishes sooner.
                launch { delay(2900) }
                launch {
                    // If loadAd returns null, join is skipped and step goes up at once.
                    AdManager.loadAd(PearAdPosition.LOADING)?.join()
                    step = 6
                }
            }
            // Runs after the timeout block, whether it completed or timed out.
            AdManager.showAd(PearAdPosition.LOADING, this@PearStartAc, null) {
                if (!AppLifecycleObserver.wentToBackground) {
                    var refererMode = false
                    if (SharedPrefs.preferences().contains("referer_mode")) {
                        refererMode = SharedPrefs.preferences().getBoolean("referer_mode", false)
                    }
                    // pendingRedirect blocks both destinations. The guide screen also requires
                    // referer mode and no earlier backgrounding.
                    if (refererMode && !AppLifecycleObserver.wasBackgrounded && !AppLifecycleObserver.pendingRedirect) {
                        startActivity(Intent(this@PearStartAc, PearGuideNetworkAc::class.java))
                    } else if (!AppLifecycleObserver.pendingRedirect) {
                        startActivity(Intent(this@PearStartAc, PearHomeAc::class.java))
                    }
                    // finish is called only in the foreground branch, so a backgrounded app leaves
                    // this screen open.
                    finish()
                }
            }
        }
    }

    override fun setupViews() {
    }

    override fun createBinding(): StartBinding = StartBinding.inflate(layoutInflater)

    override fun onBackPressed() {}

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the parent job also cancels the ticker, wait and load children.
        loadJob?.cancel()
    }
}
