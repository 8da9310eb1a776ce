/*
 * Shows the speed result screen, whose back icon and speed button are handled by listeners that
 * receive this activity. setupViews resets suppressFinish and uses up the startupHandled flag that
 * PearGuideNetworkAc.goHome sets on auto-connect. Each onResume may load the HOME ad, tag it
 * "speedResult" and show it in adContainer. In referer mode, back first shows the BOOSTINTER ad
 * and then runs the default back action from its callback.
 */
package com.ss.myproject.pear.ac

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import app.ads.AdManager
import app.main.BaseBindingActivity
import app.ui.SpeedResultBinding
import click.BackIconClick
import com.greenpear.vpnapp.R
import com.ss.myproject.pear.entity.PearAdPosition
import app.core.AnalyticsHelper
import app.core.AppLifecycleObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.pear.listeners.SpeedResultClick
import app.prefs.SharedPrefs

class PearSpeedResultAc : BaseBindingActivity<ViewBinding>() {

    override fun setupViews() {
        AppLifecycleObserver.suppressFinish = false
        // The flag is cleared before logging, so pear_pre_res is logged once per auto-connect from
        // the guide.
        if (AppLifecycleObserver.startupHandled) {
            AppLifecycleObserver.startupHandled = false
            AnalyticsHelper.logEvent("pear_pre_res", null)
        }
        AnalyticsHelper.logEvent("pear_enter_11", null)
    }

    override fun createBinding(): ViewBinding {
        return SpeedResultBinding.inflate(layoutInflater)
    }

    override fun setupData() {
        with(binding as SpeedResultBinding) {
            backIcon.setOnClickListener(BackIconClick(this@PearSpeedResultAc))
            speedButton.setOnClickListener(SpeedResultClick(this@PearSpeedResultAc))
        }
    }

    override fun onBackPressed() {
        val isPreConnect = SharedPrefs.preferences().run {
            if (contains("referer_mode")) {
                SharedPrefs.preferences().getBoolean("referer_mode", false)
            } else {
                false
            }
        }
        if (isPreConnect) {
            AnalyticsHelper.logEvent("pear_enter_12", null)
            with(AdManager) {
                loadAd(PearAdPosition.BOOSTINTER)
                // The slot is tagged "speedBack" after the load starts and before it is shown.
                PearAdPosition.BOOSTINTER.position = "speedBack"
                showAd(PearAdPosition.BOOSTINTER, this@PearSpeedResultAc, null) {
                    // Inside the lambda, super still refers to the activity's superclass, so this
                    // runs the default back action.
                    super.onBackPressed()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // The same 199 ms delay and resumed check as in PearResultAc skip the ad when the
            // screen is left quickly.
            delay(199)
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@launch
            AdManager.loadAd(PearAdPosition.HOME)?.join()
            PearAdPosition.HOME.position = "speedResult"
            AdManager.showAd(PearAdPosition.HOME, this@PearSpeedResultAc, (binding as SpeedResultBinding).adContainer) {
                val container = (binding as SpeedResultBinding).adContainer
                // If the callback finds the container empty, the ad mark image fills it.
                if (container.childCount == 0) {
                    val markView = ImageView(this@PearSpeedResultAc)
                    markView.setImageResource(R.mipmap.pear_ad_mark)
                    container.addView(markView)
                }
            }
        }
    }
}
