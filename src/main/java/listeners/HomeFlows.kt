package listeners

import app.ads.AdManager
import com.ss.myproject.pear.ac.PearHomeAc
import com.ss.myproject.pear.entity.PearAdPosition
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs once the VPN is up: in referer mode the connect ad gets up to 10 s to load, then the
 * connect click flow shows it (or goes straight to the connected state and the next page).
 */
suspend fun connectCoroutine(ac: PearHomeAc, adEnabled: Boolean) {
    if (adEnabled) {
        withTimeoutOrNull(10000L) { AdManager.loadAd(PearAdPosition.CONNECT)?.join() }
    }
    PearHomeAc.handleConnectClick(ac, true)
}

/** Loads the HOME native ad and shows it in the home screen's ad container. */
suspend fun refreshAd(ac: PearHomeAc) {
    AdManager.loadAd(PearAdPosition.HOME)?.join()
    PearAdPosition.HOME.position = PearAdPosition.HOME.name
    AdManager.showAd(PearAdPosition.HOME, ac, ac.binding.adContainer) {}
}
