package com.ss.myproject.pear.common

import a3.h0_2
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.RemoteException
import android.provider.Settings
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.greenpear.vpnapp.R
import com.ss.myproject.pear.ac.PearHomeAc
import app.core.AppLifecycleObserver
import app.core.NetworkMonitor
import app.core.ReferrerState
import app.core.ServerPool
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import l2.z_2
import m3.c_2
import main.InitData
import o7.e_2
import storage.SharedPrefs
import u4.q2_2
import u4.r2_2
import u4.r_2
import u4.s2_2
import u4.t2_2
import v5.c30
import v5.kl
import v5.u20
import v5.vt
import v5.zj
import java.util.UUID

class PearApplication : Application() {
    companion object {
        private lateinit var mContext: PearApplication
        fun getContext(): PearApplication {
            return mContext
        }
        var retryDelay = 100L
    }
    override fun onCreate() {
        super.onCreate()
        // Set first: getContext() is read below, and reading the lateinit field before this
        // assignment throws.
        mContext = this
        c_2.a_5.g(this, PearHomeAc::class)

        // The rest of the setup only runs in the main process
        val am = getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If runningAppProcesses is null the list is empty, processName stays null and the check
        // below returns. Only the c_2.a_5.g call above runs in every process.
        var processName: String? = null
        val runningProcesses = am.runningAppProcesses ?: emptyList()
        val pid = android.os.Process.myPid()
        for (proc in runningProcesses) {
            if (proc.pid == pid) {
                processName = proc.processName
                break
            }
        }
        if (processName != "com.greenpear.vpnapp") return

        c_2.a_5.i()

        // Mobile ads initialization
        val mobileAds = t2_2.a()
        var canInit = false
        // canInit is true when c or d is already set. The first caller sets c under lock a, so
        // later calls skip the whole block.
        synchronized(mobileAds.a) {
            canInit = mobileAds.c || mobileAds.d
            if (!canInit) {
                mobileAds.c = true
            }
        }
        if (!canInit) {
            synchronized(mobileAds.e) {
                try {
                    mobileAds.d(this)
                    mobileAds.f.b4(s2_2(mobileAds))
                    mobileAds.f.a3(vt())
                } catch (e: RemoteException) {
                    c30.g(5)
                }
                zj.c(this)
                if (kl.a.e() as Boolean && r_2.d.c.a(zj.F8) as Boolean) {
                    c30.b("Initializing on bg thread")
                    u20.a.execute(q2_2(mobileAds, this))
                } else if (kl.b.e() as Boolean && r_2.d.c.a(zj.F8) as Boolean) {
                    u20.b.execute(r2_2(mobileAds, this))
                } else {
                    c30.b("Initializing on calling thread")
                    mobileAds.c(this)
                }
            }
        }


        e_2.f(this)

        val id = getString(R.string.facebook_app_id)
        h0_2.d(id, "applicationId")
        z_2.d = id
        z_2.f = getString(R.string.facebook_client_token)
        z_2.m(this)

        // A stored empty id is treated like a missing one and replaced with a fresh UUID.
        var distinctId = ""
        if (SharedPrefs.prefs().contains("distinct_id")) {
            distinctId = SharedPrefs.prefs().getString("distinct_id", "") as String
        }
        if (distinctId.isEmpty()) {
            SharedPrefs.put("distinct_id", UUID.randomUUID().toString())
        }
        // ANDROID_ID is used only when no distinct_id is stored, so the session parameter normally
        // carries the UUID.
        var adid: String = Settings.Secure.getString(getContext().contentResolver, Settings.Secure.ANDROID_ID,)
        if (SharedPrefs.prefs().contains("distinct_id")) {
            adid = SharedPrefs.prefs().getString("distinct_id", adid) as String
        }
        Adjust.addSessionCallbackParameter("pear_vpn_id", adid)
        val config = AdjustConfig(
            this,
            "YOUR_ADJUST_APP_TOKEN",
            AdjustConfig.ENVIRONMENT_PRODUCTION,
        )


        // Holds the first session back 5.5 seconds so the session parameter added above is sent
        // with it.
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
        GlobalScope.launch { ServerPool.refresh() }

        val hasReferrerSuccess = if (SharedPrefs.prefs().contains("referfer_success")) {
            SharedPrefs.prefs().getBoolean("referfer_success", false)
        } else false
        if (hasReferrerSuccess) {
            val _hasCachedMode = if (SharedPrefs.prefs().contains("referer_mode")) {
                SharedPrefs.prefs().getBoolean("referer_mode", false)
            } else false
        } else {
            val _currentRetry = ReferrerState.retryCount
            // Connects only while retryCount is 3 or less, which is four attempts when it starts
            // from 0. There are none once referfer_success is true.
            if (_currentRetry <= 3) {
                ReferrerState.retryCount = _currentRetry + 1
                GlobalScope.launch {
                    ReferrerState.connect()
                }
            }
        }

        GlobalScope.launch {
            InitData.load()
        }
    }
}
