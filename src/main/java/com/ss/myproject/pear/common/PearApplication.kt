/*
 * Sets up the app at startup: Core.init runs in every process, and every later step runs only in
 * the process whose name matches the literal checked below. That process sets up ads, Firebase,
 * the Facebook SDK and Adjust, stores a persistent distinct_id, registers lifecycle and network
 * callbacks, and launches background coroutines for the server pool, the referrer connection and
 * initial data.
 */
package com.ss.myproject.pear.common

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.provider.Settings
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.facebook.FacebookSdk
import com.facebook.internal.Validate
import com.github.shadowsocks.Core
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.greenpear.vpnapp.R
import com.ss.myproject.pear.ac.PearHomeAc
import app.core.AppLifecycleObserver
import app.core.NetworkMonitor
import app.core.ReferrerConnectJob
import app.core.ReferrerState
import app.core.ServerPool
import app.main.SetInitDataCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.prefs.SharedPrefs
import java.util.UUID

class PearApplication : Application() {
    companion object {
        /**
         * Set in onCreate, so calling getContext() before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mContext: PearApplication
        fun getContext(): PearApplication {
            return mContext
        }
        @JvmField
        var cacheOdds = 100L
    }
    override fun onCreate() {
        super.onCreate()
        // Assigned before any other step so that getContext(), used further down, does not throw.
        mContext = this
        Core.init(this, PearHomeAc::class)

        // The rest of the setup only runs in the main process
        val am = getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If runningAppProcesses is null the list is empty, processName stays null and the check
        // below returns. Only the Core.init call above runs in every process.
        var processName: String? = null
        val runningProcesses = am.runningAppProcesses ?: emptyList()
        val pid = android.os.Process.myPid()
        for (proc in runningProcesses) {
            if (proc.pid == pid) {
                processName = proc.processName
                break
            }
        }
        // A process with any other name, or whose name was not found, returns here with only
        // Core.init done.
        if (processName != "com.greenpear.vpnapp") return

        Core.updateNotificationChannels()

        // Mobile ads initialization
        MobileAds.initialize(this)


        FirebaseApp.initializeApp(this)

        val id = getString(R.string.facebook_app_id)
        Validate.notNullOrEmpty(id, "applicationId")
        FacebookSdk.setApplicationId(id)
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token))
        FacebookSdk.sdkInitialize(this)

        var distinctId = ""
        // distinct_id is created once: when missing or empty a random UUID is stored, otherwise
        // the existing value is kept across launches.
        if (SharedPrefs.preferences().contains("distinct_id")) {
            distinctId = SharedPrefs.preferences().getString("distinct_id", "") as String
        }
        if (distinctId.isEmpty()) {
            SharedPrefs.put("distinct_id", UUID.randomUUID().toString())
        }
        // ANDROID_ID is only the fallback; whenever distinct_id is stored, its value replaces it
        // as the id sent to Adjust.
        var adid: String? = Settings.Secure.getString(getContext().contentResolver, Settings.Secure.ANDROID_ID,)
        if (SharedPrefs.preferences().contains("distinct_id")) {
            adid = SharedPrefs.preferences().getString("distinct_id", adid) as String
        }
        Adjust.addSessionCallbackParameter("pear_vpn_id", adid)
        val config = AdjustConfig(
            this,
            "YOUR_ADJUST_APP_TOKEN",
            AdjustConfig.ENVIRONMENT_PRODUCTION,
        )


        // Adjust delays the start of tracking by 5.5 seconds.
        config.setDelayStart(5.5)



        Adjust.onCreate(config)
        registerActivityLifecycleCallbacks(AppLifecycleObserver());
        val mgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        mgr.requestNetwork(
            NetworkRequest.Builder().build(),
            NetworkMonitor()
        )
        // Touches the object so that it is initialized here
        ServerPool
        // GlobalScope.launch runs on Dispatchers.Default, so onCreate returns without waiting for
        // the refresh.
        GlobalScope.launch { ServerPool.refresh() }

        // The referrer job is skipped once referfer_success has been stored as true.
        val hasReferrerSuccess = if (SharedPrefs.preferences().contains("referfer_success")) {
            SharedPrefs.preferences().getBoolean("referfer_success", false)
        } else false
        if (!hasReferrerSuccess) {
            val _currentRetry = ReferrerState.retryCount
            // At 3 the count becomes 4 and connect runs once more; from 4 on this block launches
            // nothing.
            if (_currentRetry <= 3) {
                ReferrerState.retryCount = _currentRetry + 1
                GlobalScope.launch {
                    ReferrerConnectJob.connect()
                }
            }
        }

        // SetInitDataCoroutine() is passed as the coroutine body, so it must be a suspend
        // CoroutineScope.() -> Unit.
        GlobalScope.launch(block = SetInitDataCoroutine())
    }
}
