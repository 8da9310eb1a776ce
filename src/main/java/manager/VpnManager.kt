package manager

import com.github.shadowsocks.Core

/** Stops the VPN: the VPN core tells its running service to stop. */
object VpnManager {
    fun shutdown() = Core.stopService()
}
