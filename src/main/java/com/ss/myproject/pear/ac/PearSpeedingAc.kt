/*
 * Shows a spinning loading screen, then hands control to one of two speeding flows chosen by the
 * "referer_mode" preference. onResume does its setup once: it checks for an active network and
 * waits 199 ms. In referer mode it may first show the BOOSTINTER ad, then calls startSpeeding.
 * startSpeeding starts the rotation animator built in initView and launches refererSpeedingFlow or
 * defaultSpeedingFlow, keeping the job in loadJob so onDestroy can cancel it along with the
 * animator. finishWithResult opens PearSpeedResultAc unless the app went to the background, and
 * then closes this screen.
 */
package com.ss.myproject.pear.ac

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.core.AnalyticsHelper
import app.core.AppLifecycleObserver
import app.main.BaseBindingActivity
import app.net.NetworkHelper
import app.pear.listeners.defaultSpeedingFlow
import app.pear.listeners.refererSpeedingFlow
import app.prefs.SharedPrefs
import app.ui.SpeedingBinding
import com.ss.myproject.pear.common.PearApplication
import com.ss.myproject.pear.entity.PearAdPosition
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PearSpeedingAc : BaseBindingActivity<SpeedingBinding>() {

    /**
     * Set from the "showAd" intent extra in setupViews and only read in referer mode.
     */
    var showAd = false
    /**
     * Makes the network check and flow launch run on the first resume only, so later resumes, such
     * as returning from an ad, start nothing new.
     */
    var resumeHandled = false
    /**
     * startSpeeding replaces the delay job stored here with the flow job, so onDestroy cancels
     * whichever was stored last.
     */
    var loadJob: Job? = null
    var rotateAnimator: ObjectAnimator? = null

    override fun initView() {
        // Duration and repeat count are set in startSpeeding, just before the animator starts.
        rotateAnimator = ObjectAnimator.ofFloat(binding.loadingIcon, "rotation", 0f, 360f)
    }

    override fun setupViews() {
        showAd = intent.getBooleanExtra("showAd", false)
    }

    override fun createBinding(): SpeedingBinding = SpeedingBinding.inflate(layoutInflater)

    override fun onResume() {
        super.onResume()
        if (resumeHandled) return
        resumeHandled = true

        // Without an active network, a toast is shown and the screen closes before any job is
        // launched.
        if (NetworkHelper.connectivityManager().activeNetwork == null) {
            Toast.makeText(PearApplication.getContext(), "Please open the network first", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Referer mode flag, false unless stored in preferences
        var refererMode = false
        if (SharedPrefs.preferences().contains("referer_mode")) {
            refererMode = SharedPrefs.preferences().getBoolean("referer_mode", false)
        }
        if (refererMode) {
            AnalyticsHelper.logEvent("pear_enter_10", null)
            loadJob = lifecycleScope.launch {
                delay(199)
                val bPos = PearAdPosition.BOOSTINTER
                AdManager.loadAd(bPos)
                if (showAd) {
                    // After the ad, the completion lambda runs startSpeeding; with showAd false
                    // the ad is loaded but not shown.
                    bPos.position = bPos.name
                    AdManager.showAd(bPos, this@PearSpeedingAc, null) { startSpeeding(this@PearSpeedingAc) }
                } else {
                    startSpeeding(this@PearSpeedingAc)
                }
            }
        } else {
            loadJob = lifecycleScope.launch {
                delay(199)
                startSpeeding(this@PearSpeedingAc)
            }
        }
    }

    /**
     * Back presses do nothing, so the user cannot leave while a flow is running.
     */
    override fun onBackPressed() {}

    fun startSpeeding(ac: PearSpeedingAc) {
        // If the app went to the background, the screen closes without starting the animation or a
        // flow.
        if (AppLifecycleObserver.wentToBackground) {
            ac.finish()
            return
        }
        // Fields are reached through ac, so the animator and job that are set belong to the passed
        // activity.
        ac.apply {
            rotateAnimator?.duration = 1000
            // One full turn per 1000 ms, repeated until onDestroy cancels it.
            rotateAnimator?.repeatCount = ValueAnimator.INFINITE
            rotateAnimator?.start()

            var refererMode = false
            if (SharedPrefs.preferences().contains("referer_mode")) {
                refererMode = SharedPrefs.preferences().getBoolean("referer_mode", false)
            }
            loadJob = if (refererMode) {
                lifecycleScope.launch { refererSpeedingFlow(ac) }
            } else {
                lifecycleScope.launch { defaultSpeedingFlow(ac) }
            }
        }
    }

    fun finishWithResult(ac: PearSpeedingAc) {
        if (!AppLifecycleObserver.wentToBackground) {
            // The result screen opens only while the app stays in the foreground, but this screen
            // finishes in both cases.
            ac.startActivity(Intent(ac, PearSpeedResultAc::class.java))
        }
        ac.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        rotateAnimator?.cancel()
        loadJob?.cancel()
        // Clears the shared suppressFinish flag when this screen is destroyed.
        AppLifecycleObserver.suppressFinish = false
    }
}
