/*
 * Drives a VPN client's home screen: it asks for VPN permission, picks a server by weight, stores
 * a Shadowsocks Profile, starts the service and mirrors the service state in the connect button
 * and status images. State changes arrive through the ConnectionManager.listener installed in
 * setupViews and branch by ordinal into showPingAd, handleConnectClick or the two show*State
 * methods. showPingAd holds a waiting UI, preloads ads when "referer_mode" is on, then calls
 * startConnectFlow, which launches connectCoroutine. Navigation that cannot run while the activity
 * is not resumed is parked in pending flags, and onResume handles those flags after a short delay.
 */
package com.ss.myproject.pear.ac

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.main.BaseBindingActivity
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.preference.DataStore
import com.greenpear.vpnapp.R
import com.ss.myproject.pear.common.PearApplication
import com.ss.myproject.pear.entity.PearAdPosition
import com.ss.myproject.pear.entity.PearServer
import app.core.AnalyticsHelper
import app.core.AppLifecycleObserver
import app.core.ConnectionManager
import app.core.ServerPool
import app.ui.HomeBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.pear.listeners.ConnectCallback
import app.pear.listeners.HomeConnectClick
import app.pear.listeners.HomeDisconnectClick
import app.pear.listeners.HomeServersClick
import app.pear.listeners.HomeStopAndDismissClick
import app.pear.listeners.HomeStopClick
import listeners.connectCoroutine
import listeners.refreshAd
import app.prefs.SharedPrefs
import state.VpnState
import kotlin.random.Random

class PearHomeAc : BaseBindingActivity<HomeBinding>() {
    /**
     * Cleared on every onResume path that reaches it; while true, onResume returns before
     * refreshing servers, auto-connecting or loading the home ad.
     */
    private var skipNextResume = false
    /**
     * Set when a stop is requested so that the next ordinal-4 state event restarts the VPN through
     * startVpn instead of running handleConnectClick.
     */
    private var pendingConnectAfterVpn = false
    /**
     * Set by openResultPage when the activity is not resumed; onResume opens the result page once
     * the activity is resumed again.
     */
    private var pendingResultOpen = false
    /**
     * Set by openSpeedingPage while the app is in the background; onResume checks it before
     * pendingResultOpen, so the speeding page wins if both are set.
     */
    private var pendingSpeedingOpen = false
    @JvmField
    var connectingFromResume = false
    @JvmField
    var rotateAnimator: ObjectAnimator? = null
    @JvmField
    var connectJob: Job? = null
    private var pingAdJob: Job? = null
    private var connectCoroutineJob: Job? = null
    private var autoConnect = false
    @JvmField
    var lastSpeedClickTime: Long = 0L
    @JvmField
    var lastConnectClickTime: Long = 0L
    @JvmField
    var lastServersClickTime: Long = 0L
    /**
     * Timestamp for the two-second guard in openSpeedingPage.
     */
    private var lastSpeedingOpenTime: Long = 0L


    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; a granted permission re-enters startVpn, which then finds no
     * prepare intent.
     */
    private val vpnPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                startVpn()
            } else {
                showDisconnectedState()
            }
        }

    /**
     * super is not called, so back does not finish this activity; it sends the user to the
     * launcher, and is ignored entirely while the loading animation runs.
     */
    override fun onBackPressed() {
        if (isRotating()) return
        AnalyticsHelper.logEvent("pear_return_2", null)

        val intent = Intent(Intent.ACTION_MAIN)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * A missing "referer_mode" key counts as ads off. With ads off, a ping ad already shown
         * and the VPN connected, it skips the connect ad and goes straight to the speeding or
         * result page; in every other case the CONNECT ad is loaded and shown with a
         * ConnectCallback built from the same arguments.
         */
        fun handleConnectClick(ac: PearHomeAc, alreadyShowedPingAd: Boolean) {
            val prefs = SharedPrefs.preferences()
            val adEnabled =
                if (prefs.contains("referer_mode")) prefs.getBoolean("referer_mode", false) else false
            AnalyticsHelper.logEvent(if (ConnectionManager.connected) "pear_enter_3" else "pear_enter_4", null)

            if (!adEnabled && alreadyShowedPingAd && ConnectionManager.connected) {
                ac.showConnectedState()
                if (ac.connectingFromResume) {
                    ac.openSpeedingPage(false)
                } else {
                    ac.openResultPage()
                }
            } else {
                AdManager.loadAd(PearAdPosition.CONNECT)
                PearAdPosition.CONNECT.position = PearAdPosition.CONNECT.name
                AdManager.showAd(
                    PearAdPosition.CONNECT,
                    ac,
                    null,
                    ConnectCallback(alreadyShowedPingAd, ac)
                )
            }
        }


        /**
         * Called when the ping wait ends; if the VPN is not connected yet it reports failure,
         * resets the UI and refreshes ServerPool instead of starting connectCoroutine.
         */
        fun startConnectFlow(ac: PearHomeAc) {
            if (!ConnectionManager.connected) {
                Toast.makeText(PearApplication.getContext(), "connect fail.", Toast.LENGTH_LONG).show()
                ac.showDisconnectedState()
                ServerPool.refresh()
                return
            }
            val prefs = SharedPrefs.preferences()
            val adEnabled =
                if (prefs.contains("referer_mode")) prefs.getBoolean("referer_mode", false) else false
            // The job is stored so that showConnectedState and showDisconnectedState can cancel
            // it.
            ac.connectCoroutineJob = ac.lifecycleScope.launch {
                connectCoroutine(ac, adEnabled)
            }
        }
    }



    /**
     * VpnService.prepare returns an intent only when the user has not yet granted VPN permission;
     * in that case the launcher asks and its callback calls this method again.
     */
    fun startVpn() {
        val vpnIntent = VpnService.prepare(this)
        if (vpnIntent != null) {
            AnalyticsHelper.logEvent("pear_pm", null)
            vpnPermissionLauncher.launch(vpnIntent)
        } else {
            val cm = Core
            val activeNet = cm.connectivity.getActiveNetwork()
            if (activeNet == null) {
                Toast.makeText(this, "Local network is not turned on.", Toast.LENGTH_LONG).show()
            } else {
                AnalyticsHelper.logEvent("pear_link", null)
                // A new server is picked when none is selected, and on every call while
                // ConnectionManager.ready is true.
                if (ConnectionManager.selectedServer == null || ConnectionManager.ready) {
                    val servers = AnalyticsHelper.getServers()
                    var selected: PearServer? = null
                    if (servers.size > 0) {
                        // Weights are scaled to cumulative shares of 10000: for weights 1 and 3
                        // the total is 4 and cums is [2500, 10000], so a randVal of 6000 picks the
                        // second server. If the total is zero every share is NaN, no comparison
                        // succeeds and selected stays null.
                        var totalWeight = 0.0
                        for (item in servers) {
                            totalWeight += item.weight
                        }
                        var cum = 0.0
                        val cums = ArrayList<Double>()
                        for (item in servers) {
                            cum += item.weight / totalWeight * 10000
                            cums.add(cum)
                        }
                        // weighted random pick over the cumulative weights
                        val randVal = (Random.nextDouble() * 10000)
                        for (cumVal in cums) {
                            if (randVal < cumVal) {
                                val idx = cums.indexOf(cumVal)
                                selected = servers[idx]
                                break
                            }
                        }
                    }
                    ConnectionManager.selectedServer = selected
                }
                // A fetch through the ping wait is needed when the current server is missing (the
                // weighted pick can miss), or when not ready and it is no longer listed in
                // ServerPool.servers.
                var needFetch = false
                if (!ConnectionManager.ready || ConnectionManager.selectedServer == null) {
                    if (ConnectionManager.selectedServer == null) {
                        needFetch = true
                    } else {
                        val current = ConnectionManager.selectedServer!!
                        val filtered =
                            ServerPool.servers.none { it.server == current.server }
                        if (filtered) {
                            needFetch = true
                        }
                    }
                }
                if (needFetch) {
                    // The profile is not built here; showPingAd later hands control to
                    // startConnectFlow.
                    showPingAd()
                } else {
                    AnalyticsHelper.logEvent("pear_link0", null)
                    val profile = Profile()
                    val currentServer = ConnectionManager.selectedServer!!
                    profile.host = currentServer.server
                    val port =
                        currentServer.ports[Random.nextInt(currentServer.ports.size)] as Int
                    profile.remotePort = port
                    profile.name = currentServer.country
                    profile.password = currentServer.pwd
                    profile.method = currentServer.method
                    profile.id = 0L
                    // userOrder comes from the DAO's next order value, falling back to 0 when it
                    // returns null.
                    profile.userOrder = PrivateDatabase.profileDao.nextOrder() ?: 0L
                    // The id is zeroed before the call and then replaced by what create returns; that
                    // value is stored under "profileId".
                    profile.id = PrivateDatabase.profileDao.create(profile)
                    DataStore.publicStore.putLong("profileId", profile.id)
                    cm.startService()
                }
            }
        }
    }

    /**
     * Request code 1000 is matched in onActivityResult, where result code 2000 triggers the
     * delayed state refresh.
     */
    fun openResultPage() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            pendingResultOpen = false
            startActivityForResult(Intent(this, PearResultAc::class.java), 1000)
        } else {
            pendingResultOpen = true
        }
    }

    /**
     * The status group is hidden on every call; onActivityResult shows it again after the result
     * page returns 2000.
     */
    fun openSpeedingPage(showAd: Boolean) {
        connectingFromResume = false
        binding.statusGroup.setVisibility(View.INVISIBLE)
        if (AppLifecycleObserver.wentToBackground) {
            pendingSpeedingOpen = true
        } else {
            val now = System.currentTimeMillis()
            // Repeated calls within two seconds are dropped: with lastSpeedingOpenTime at 10000
            // ms, a call at 11500 ms returns here and one at 12100 ms opens the page.
            if (now - lastSpeedingOpenTime < 2000L) {
                return
            }
            lastSpeedingOpenTime = now
            pendingSpeedingOpen = false
            val intent = Intent(this, PearSpeedingAc::class.java)
            intent.putExtra("showAd", showAd)
            startActivity(intent)
        }
    }

    /**
     * Cancelling the animator and all three jobs ends any wait or connect step, so
     * isPingAdJobActive and isConnectAdJobActive return false afterwards.
     */
    fun showConnectedState() {
        rotateAnimator?.cancel()
        connectJob?.cancel(null)
        connectCoroutineJob?.cancel(null)
        pingAdJob?.cancel(null)
        binding.loadingIcon.setVisibility(View.INVISIBLE)
        binding.connectButton.setImageResource(R.mipmap.pear_connect_success_btn)
        binding.connectStatus.setImageResource(R.mipmap.pear_connected_circle)
        binding.speedButton.setEnabled(true)
        binding.connectLayout.setEnabled(true)
        binding.speedButton.setImageResource(R.mipmap.home_speed_btn_enable)
    }

    /**
     * Same teardown as showConnectedState; only the button and circle images differ.
     */
    fun showDisconnectedState() {
        rotateAnimator?.cancel()
        connectJob?.cancel(null)
        connectCoroutineJob?.cancel(null)
        pingAdJob?.cancel(null)
        binding.loadingIcon.setVisibility(View.INVISIBLE)
        binding.connectButton.setImageResource(R.mipmap.pear_disconnect_btn)
        binding.connectStatus.setImageResource(R.mipmap.pear_disconnect_circle)
        binding.speedButton.setEnabled(true)
        binding.connectLayout.setEnabled(true)
        binding.speedButton.setImageResource(R.mipmap.home_speed_btn_enable)
    }

    /**
     * When ready, the label shows the server from createFastServer rather than the selected one;
     * with neither ready nor a selected server the views keep their previous content.
     */
    private fun refreshServerView() {
        if (ConnectionManager.ready) {
            val fastServer = ConnectionManager.createFastServer()
            binding.itemIcon.setImageResource(fastServer.icon)
            binding.itemName.setText(fastServer.country)
        } else if (ConnectionManager.selectedServer != null) {
            binding.itemIcon.setImageResource(ConnectionManager.selectedServer!!.icon)
            binding.itemName.setText(ConnectionManager.selectedServer!!.country)
        }
    }

    /**
     * adShowing stays true until the ping ad's callback runs, or until the end of the wait when
     * ads are off.
     */
    private fun showPingAd() {
        AppLifecycleObserver.adShowing = true
        val prefs = SharedPrefs.preferences()
        val adEnabled =
            if (prefs.contains("referer_mode")) prefs.getBoolean("referer_mode", false) else false
        pingAdJob = lifecycleScope.launch {
            // withTimeoutOrNull returns only after both child launches finish, so the waiting UI
            // lasts at least five seconds and at most 15; on timeout the children are cancelled
            // and the code below still runs.
            withTimeoutOrNull(15000L) {
                binding.connectButton.setImageResource(R.mipmap.pear_wait_ping_icon)
                binding.loadingIcon.setVisibility(View.INVISIBLE)
                binding.speedButton.setEnabled(false)
                binding.connectLayout.setEnabled(false)
                binding.speedButton.setImageResource(R.mipmap.home_speed_btn_unenable_icon)
                launch {
                    if (adEnabled) {
                        AnalyticsHelper.logEvent("pear_enter_9", null)
                        AdManager.loadAd(PearAdPosition.LOADING)
                        AdManager.loadAd(PearAdPosition.HOME)
                        AdManager.loadAd(PearAdPosition.CONNECT)
                        AdManager.loadAd(PearAdPosition.RESULT)
                        AdManager.loadAd(PearAdPosition.BOOSTINTER)
                        // Only the PINGINTER load is joined, so the wait covers that ad and not
                        // the other five loads.
                        AdManager.loadAd(PearAdPosition.PINGINTER)?.join()
                    }
                }
                // keep the waiting state for at least five seconds
                launch { delay(5000L) }
            }
            if (adEnabled) {
                AdManager.showAd(
                    PearAdPosition.PINGINTER,
                    this@PearHomeAc,
                    null
                ) {
                    AppLifecycleObserver.adShowing = false
                    // When the app went to the background during the wait, the connect flow is not
                    // started.
                    if (!AppLifecycleObserver.wentToBackground) {
                        startConnectFlow(this@PearHomeAc)
                    }
                }
            } else {
                AppLifecycleObserver.adShowing = false
                if (!AppLifecycleObserver.wentToBackground) {
                    startConnectFlow(this@PearHomeAc)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If connected, the VPN is stopped and pendingConnectAfterVpn makes the ordinal-4 event
        // call startVpn again; otherwise startVpn runs at once.
        if (requestCode == 8888 && resultCode == 6666) {
            if (ConnectionManager.connected) {
                pendingConnectAfterVpn = true
                ConnectionManager.stopVpn()
            } else {
                pendingConnectAfterVpn = false
                startVpn()
            }
            refreshServerView()
        } else if (requestCode == 1000 && resultCode == 2000) {
            // After three seconds, the refresh runs only if the activity is resumed and no
            // animation, ping wait or connect job is running, so it does not overwrite a state
            // that is still changing.
            lifecycleScope.launch {
                delay(3000L)
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    if (isRotating() || isPingAdJobActive() || isConnectAdJobActive()) return@launch
                    if (ConnectionManager.connected) {
                        showConnectedState()
                    } else {
                        showDisconnectedState()
                    }
                    binding.statusGroup.setVisibility(View.VISIBLE)
                    // The job is kept in resumeAdJob, a public field, so other code can reach it.
                    resumeAdJob = lifecycleScope.launch { refreshAd(this@PearHomeAc) }
                }
            }
        }
    }

    override fun setupViews() {
        // Consumed once by onResume, which clears it before calling startVpn.
        autoConnect = intent.getBooleanExtra("autoConnect", false)
        AppLifecycleObserver.pendingRedirect = true

        ConnectionManager.listener = object : ConnectionManager.StateListener {
            override fun onStateChanged(state: VpnState) {
                val atBack = AppLifecycleObserver.wentToBackground
                // branches follow the ordinal of the service state
                when (state.ordinal) {
                    // A connected state that arrives while the ping wait is still running stops
                    // the VPN instead of showing it as connected.
                    0 -> {
                        if (ConnectionManager.connected) {
                            if (isPingAdJobActive()) {
                                ConnectionManager.stopVpn()
                                return
                            }
                            showConnectedState()
                        } else {
                            showDisconnectedState()
                        }
                    }

                    // showDisconnectedState at the end runs even when the app is in the
                    // background, while handleConnectClick runs only in the foreground.
                    4 -> {
                        if (!atBack) {
                            if (pendingConnectAfterVpn) {
                                pendingConnectAfterVpn = false
                                showDisconnectedState()
                                startVpn()
                                return
                            }
                            handleConnectClick(this@PearHomeAc, false)
                        }
                        showDisconnectedState()
                    }

                    // Another ping wait is started, which replaces pingAdJob.
                    2 -> {
                        showPingAd()
                    }

                    else -> {}
                }
            }
        }
        val sc = ConnectionManager.controller
        val c = PearApplication.getContext()
        // The service is bound only once; sc.listener must still be null at that point or an
        // IllegalStateException is thrown.
        if (!sc.bound) {
            // bound is set before the check, so a failed check leaves it true and later calls skip
            // binding.
            sc.bound = true
            val isEmpty = if (sc.listener == null) true else false
            if (!isEmpty) {
                throw IllegalStateException("Check failed.".toString())
            }
            sc.listener = ConnectionManager.INSTANCE

            // The application context is used for binding, so the connection is not tied to this
            // activity instance.
            val intent = Intent(c, ShadowsocksConnection.serviceClass).setAction("com.github.shadowsocks.SERVICE")
            c.bindService(intent, sc, Context.BIND_AUTO_CREATE)
        }
    }

    override fun setupData() {
        binding.apply {
            serverLayout.setOnClickListener(HomeServersClick(this@PearHomeAc))
            connectLayout.setOnClickListener(HomeDisconnectClick(this@PearHomeAc))
            speedButton.setOnClickListener(HomeConnectClick(this@PearHomeAc))
            cancelIcon.setOnClickListener(HomeStopClick(this@PearHomeAc))
            okButton.setOnClickListener(HomeStopAndDismissClick(this@PearHomeAc))
        }
        // Only created here; it starts rotating elsewhere, and isRotating stays false until it
        // does.
        rotateAnimator = ObjectAnimator.ofFloat(binding.loadingIcon, "rotation", 0f, 360f)
        refreshServerView()
        // Sets the initial button images from the current connection state.
        if (ConnectionManager.connected) showConnectedState() else showDisconnectedState()
    }

    fun isRotating(): Boolean {
        return rotateAnimator != null && rotateAnimator!!.isRunning()
    }

    fun isConnectAdJobActive(): Boolean {
        // True only while connectJob exists and has neither completed nor been cancelled;
        // onActivityResult uses it to postpone the UI refresh.
        return connectJob != null && !connectJob!!.isCompleted && !connectJob!!.isCancelled
    }

    fun isPingAdJobActive(): Boolean {
        return pingAdJob != null && !pingAdJob!!.isCompleted && !pingAdJob!!.isCancelled
    }

    @JvmField
    var resumeAdJob: Job? = null

    override fun onDestroy() {
        super.onDestroy()
        // ConnectionManager.shutdown runs when this activity is destroyed.
        ConnectionManager.shutdown()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // After the 199 ms delay the resumed state is checked again, because the activity may
            // have paused meanwhile.
            delay(199L)
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@launch
            // Pending pages take priority: the speeding page, then the result page, and each
            // returns before the server refresh and the ads.
            if (pendingSpeedingOpen) {
                openSpeedingPage(true)
                skipNextResume = false
                return@launch
            }
            if (pendingResultOpen) {
                openResultPage()
                skipNextResume = false
                return@launch
            }
            if (skipNextResume) {
                skipNextResume = false
                return@launch
            }
            ServerPool.refresh()
            if (autoConnect) {
                autoConnect = false
                connectingFromResume = true
                startVpn()
            }
            AnalyticsHelper.logEvent("pear_1", null)
            AnalyticsHelper.logEvent("pear_enter_2", null)
            val prefs = SharedPrefs.preferences()
            val adEnabled =
                if (prefs.contains("referer_mode")) prefs.getBoolean("referer_mode", false) else false
            if (!adEnabled) {
                binding.adContainer.removeAllViews()
                binding.adContainer.setVisibility(View.INVISIBLE)
                skipNextResume = false
                return@launch
            }
            // Showing waits for the HOME load to finish; the callback adds the ad mark image only
            // when the container is still empty.
            AdManager.loadAd(PearAdPosition.HOME)?.join()
            PearAdPosition.HOME.position = PearAdPosition.HOME.name
            AdManager.showAd(PearAdPosition.HOME, this@PearHomeAc, binding.adContainer, {
                if (binding.adContainer.childCount == 0) {
                    val mark = ImageView(this@PearHomeAc)
                    mark.setImageResource(R.mipmap.pear_ad_mark)
                    binding.adContainer.addView(mark)
                }
            })
            skipNextResume = false
        }
    }

    override fun createBinding(): HomeBinding {
        return HomeBinding.inflate(layoutInflater)
    }
}
