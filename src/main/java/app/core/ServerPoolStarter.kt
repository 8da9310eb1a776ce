package app.core

import android.util.Log

/** Runs once a pool refresh has ended: reports which servers the app now offers. */
object ServerPoolStarter {
    fun start() {
        Log.d("pear_servers", "servers ready: ${AnalyticsHelper.getServers()}")
    }
}
