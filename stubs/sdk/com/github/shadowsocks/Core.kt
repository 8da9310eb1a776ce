// Stand-in for the shadowsocks VPN core (com.github.shadowsocks:core), which no registry serves:
// only the members this app calls. It keeps the profile store and starts/stops the stand-in
// VpnService; it opens no connection.
package com.github.shadowsocks

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.github.shadowsocks.aidl.ShadowsocksConnection
import kotlin.reflect.KClass

object Core {
    const val ACTION_CLOSE = "com.github.shadowsocks.CLOSE"

    lateinit var app: Application
    /** The activity the service's notification opens. */
    lateinit var configureClass: KClass<out Any>

    val connectivity: ConnectivityManager
        get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        this.configureClass = configureClass
    }

    fun updateNotificationChannels() {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel("service-vpn", "VPN", NotificationManager.IMPORTANCE_LOW))
    }

    /** Starts the VPN service for the profile stored under DataStore's "profileId". */
    fun startService() {
        app.startService(Intent(app, ShadowsocksConnection.serviceClass))
    }

    /** Tells the running service to stop. */
    fun stopService() {
        app.sendBroadcast(Intent(ACTION_CLOSE).setPackage(app.packageName))
    }
}
