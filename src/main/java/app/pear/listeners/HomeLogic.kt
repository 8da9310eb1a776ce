package app.pear.listeners

import app.core.ConnectionManager
import kotlinx.coroutines.CoroutineScope

/**
 * The disconnect step of the home screen: stops the VPN. The service's Stopped state then turns
 * the screen to disconnected and opens the result page.
 */
class HomeLogic : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ConnectionManager.stopVpn()
    }
}
