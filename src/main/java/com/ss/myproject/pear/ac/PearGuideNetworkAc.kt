/*
 * Runs a first-launch guide that counts down on screen, asks for VPN consent and then hands off to
 * PearHomeAc. setupViews sets shared startup state and starts AppStartup, setupData passes this
 * activity to each button listener, and the first onResume starts the countdown coroutine.
 * prepareVpn and the consent launcher's callback both end in goHome, which chooses whether to
 * auto-connect and closes this screen.
 */
package com.ss.myproject.pear.ac

import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.main.BaseBindingActivity
import app.ui.GuideBinding
import app.core.AnalyticsHelper
import app.core.AppLifecycleObserver
import core.AppStartup
import countdown.CountdownTick
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.pear.listeners.PopHideClick
import app.pear.listeners.PreConnectPopClick
import app.pear.listeners.TwicePopNoClick
import app.pear.listeners.TwicePopYesClick
import task.CountdownDone

class PearGuideNetworkAc : BaseBindingActivity<ViewBinding>() {

    private var job: Job? = null
    /**
     * Ensures the countdown starts only on the first onResume, so returning from the consent
     * dialog does not start a second one.
     */
    private var coroutineStarted = false

    private val vpnPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        var isPreConnect = false
        // Only RESULT_OK means consent was granted; a cancel still goes home, but with autoConnect
        // false.
        if (result.resultCode == RESULT_OK) {
            isPreConnect = true
        }
        goHome(isPreConnect)
    }

    override fun setupViews() {
        AppLifecycleObserver.wasBackgrounded = true
        AnalyticsHelper.logEvent("pear_pre_pop", null)
        AppStartup.start()
    }

    override fun createBinding(): ViewBinding {
        return GuideBinding.inflate(layoutInflater)
    }

    override fun setupData() {
        (binding as GuideBinding).skipText.isEnabled = false
        (binding as GuideBinding).skipText.setOnClickListener(PopHideClick(this))
        (binding as GuideBinding).okText.setOnClickListener(PreConnectPopClick(this))
        (binding as GuideBinding).cancelButton.setOnClickListener(TwicePopNoClick(this))
        (binding as GuideBinding).okButton.setOnClickListener(TwicePopYesClick(this))
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onResume() {
        super.onResume()
        if (!coroutineStarted) {
            coroutineStarted = true
            // Eight one-second ticks, then the countdown finishes
            job = lifecycleScope.launch {
                // Each tick posts the remaining count (8, 7, … 1) to the UI thread and then waits
                // one second.
                for (i in 8 downTo 1) {
                    runOnUiThread(CountdownTick(this@PearGuideNetworkAc, i))
                    delay(1000L)
                }
                runOnUiThread(CountdownDone(this@PearGuideNetworkAc))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further CountdownTick or CountdownDone posts once the activity is gone.
        job?.cancel()
    }

    fun goHome(autoConnect: Boolean) {
        if (autoConnect) {
            // PearSpeedResultAc reads this flag and clears it.
            AppLifecycleObserver.startupHandled = true
        }
        val intent = Intent(this, PearHomeAc::class.java)
        intent.putExtra("autoConnect", autoConnect)
        startActivity(intent)
        // Finishing removes the guide from the back stack.
        finish()
    }

    fun prepareVpn(isPreConnect: Boolean) {
        // prepare returns a consent Intent while the app still lacks VPN permission, or null once
        // it has it; a null result goes straight to goHome(true).
        val prepareIntent = VpnService.prepare(this)
        if (prepareIntent != null) {
            // The flag only picks the analytics event; the launcher's result decides autoConnect.
            val event = if (isPreConnect) "pear_pre_pop3" else "pear_twice_pop2"
            AnalyticsHelper.logEvent(event, null)
            vpnPermissionLauncher.launch(prepareIntent)
        } else {
            goHome(true)
        }
    }
}
