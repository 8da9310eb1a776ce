/*
 * Shows how a connection attempt ended, reading ConnectionManager to pick the analytics events,
 * the status image, the server country and the back event. setupData also starts a seconds counter
 * that runs until the activity is destroyed. Each onResume may load and show the RESULT ad in
 * adContainer. Back first checks the referer_mode preference: when it is true, the CONNECT ad is
 * shown and finishWithResult runs from its callback, and finishWithResult then also sets result
 * code 2000 before finishing.
 */
package com.ss.myproject.pear.ac

import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.ads.AdManager
import app.main.BaseBindingActivity
import app.ui.ResultBinding
import com.greenpear.vpnapp.R
import com.ss.myproject.pear.entity.PearAdPosition
import app.core.AnalyticsHelper
import app.core.ConnectionManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.pear.listeners.ResultBackClick
import app.pear.listeners.ResultTimerTask
import app.prefs.SharedPrefs

class PearResultAc : BaseBindingActivity<ViewBinding>() {

    private var job: Job? = null

    override fun setupViews() {
        if (ConnectionManager.connected) {
            AnalyticsHelper.logEvent("pear_rel1", null)
            AnalyticsHelper.logEvent("pear_enter_5", null)
        } else {
            AnalyticsHelper.logEvent("pear_rel2", null)
            AnalyticsHelper.logEvent("pear_enter_6", null)
        }
    }

    override fun createBinding(): ViewBinding {
        return ResultBinding.inflate(layoutInflater)
    }

    override fun setupData() {
        with(binding as ResultBinding) {
            backIcon.setOnClickListener(ResultBackClick(this@PearResultAc))
            // A ready manager shows the fast server's country; if it is not ready and no server is
            // selected, nameText keeps its layout text.
            if (ConnectionManager.ready) {
                nameText.text = ConnectionManager.createFastServer().country
            } else if (ConnectionManager.selectedServer != null) {
                nameText.text = ConnectionManager.selectedServer!!.country
            }
            val statusImage = if (ConnectionManager.connected) {
                R.mipmap.pear_result_success
            } else {
                R.mipmap.pear_result_fail
            }
            resultStatus.setImageResource(statusImage)
        }

        // Ticks once a second until the activity is destroyed
        job = lifecycleScope.launch {
            var seconds = 0
            // Counting starts at 1, so the first task receives 1, the next 2, and so on.
            while (!isDestroyed) {
                seconds++
                runOnUiThread(ResultTimerTask(Ref.IntRef().apply { element = seconds }, this@PearResultAc))
                delay(1000L)
            }
        }
    }

    override fun onBackPressed() {
        AnalyticsHelper.logEvent("pear_resultBack", null)
        // A missing referer_mode key counts as false; the same check appears in finishWithResult
        // and PearSpeedResultAc.
        val isPreConnect = SharedPrefs.preferences().run {
            if (contains("referer_mode")) {
                SharedPrefs.preferences().getBoolean("referer_mode", false)
            } else {
                false
            }
        }
        if (isPreConnect) {
            AnalyticsHelper.logEvent("pear_enter_7", null)
            with(AdManager) {
                loadAd(PearAdPosition.CONNECT)
                // The CONNECT slot is tagged "back" after the load starts and before it is shown.
                PearAdPosition.CONNECT.position = "back"
                showAd(PearAdPosition.CONNECT, this@PearResultAc, null) {
                    finishWithResult()
                }
            }
        } else {
            finishWithResult()
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // After 199 ms the coroutine stops if the screen is no longer resumed, so leaving
            // quickly skips the ad request.
            delay(199)
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@launch
            // When loadAd returns a job, the coroutine waits for it to finish; a null result skips
            // the wait.
            AdManager.loadAd(PearAdPosition.RESULT)?.join()
            AdManager.showAd(PearAdPosition.RESULT, this@PearResultAc, (binding as ResultBinding).adContainer) {
                val container = (binding as ResultBinding).adContainer
                // If showAd's callback finds the container empty, the ad mark image fills it.
                if (container.childCount == 0) {
                    val markView = ImageView(this@PearResultAc)
                    markView.setImageResource(R.mipmap.pear_ad_mark)
                    container.addView(markView)
                }
            }
        }
    }

    fun finishWithResult() {
        val event = if (ConnectionManager.connected) {
            "pear_re1_back"
        } else {
            "pear_re2_back"
        }
        AnalyticsHelper.logEvent(event, null)
        val isPreConnect = SharedPrefs.preferences().run {
            if (contains("referer_mode")) {
                SharedPrefs.preferences().getBoolean("referer_mode", false)
            } else {
                false
            }
        }
        if (isPreConnect) {
            // The 2000 code is set only in referer mode; otherwise the result is left unset.
            setResult(2000)
        }
        finish()
    }
}
