// Stand-in for the shadowsocks core's service connection helper: the service class to bind.
package com.github.shadowsocks.aidl

import com.github.shadowsocks.bg.VpnService

object ShadowsocksConnection {
    val serviceClass: Class<*> get() = VpnService::class.java
}
