// Stand-in for the shadowsocks core's VPN service (a device-level service): bound, it takes
// callbacks; started for the stored profile, it reports Connecting then Connected; told to stop,
// it reports Stopping then Stopped. It opens no connection and carries no traffic.
package com.github.shadowsocks.bg

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.preference.DataStore
import state.VpnState
import vpn.IVpnService

class VpnService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private val callbacks = ArrayList<IVpnService.Callback>()
    private var state = VpnState.Idle

    private val binder = object : Binder(), IVpnService {
        override fun registerCallback(callback: IVpnService.Callback) {
            callbacks.add(callback)
        }

        override fun unregisterCallback(callback: IVpnService.Callback) {
            callbacks.remove(callback)
        }
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = stopRunning()
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (state == VpnState.Connecting || state == VpnState.Connected) return START_NOT_STICKY
        val profile = DataStore.publicStore.getLong("profileId")?.let { PrivateDatabase.profileDao.getById(it) }
        if (profile == null) {
            changeState(VpnState.Stopped)
            return START_NOT_STICKY
        }
        val filter = IntentFilter(Core.ACTION_CLOSE)
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(closeReceiver, filter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(closeReceiver, filter)
        changeState(VpnState.Connecting)
        changeState(VpnState.Connected)
        return START_NOT_STICKY
    }

    private fun stopRunning() {
        if (state != VpnState.Connecting && state != VpnState.Connected) return
        unregisterReceiver(closeReceiver)
        changeState(VpnState.Stopping)
        changeState(VpnState.Stopped)
        stopSelf()
    }

    /** Callbacks hear each state on the main thread, in order. */
    private fun changeState(newState: VpnState) {
        state = newState
        handler.post { ArrayList(callbacks).forEach { it.stateChanged(newState) } }
    }
}
