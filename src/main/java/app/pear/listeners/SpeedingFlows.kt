package app.pear.listeners

import app.ads.AdManager
import com.ss.myproject.pear.ac.PearSpeedingAc
import com.ss.myproject.pear.entity.PearAdPosition
import kotlinx.coroutines.delay

// How long the boost animation runs before the result page opens.
private const val SPEEDING_TIME = 3000L

suspend fun defaultSpeedingFlow(ac: PearSpeedingAc) {
    delay(SPEEDING_TIME)
    ac.finishWithResult(ac)
}

/**
 * In referer mode the boost ad follows the run, unless the page already showed it on entry; the
 * result page opens once the ad closes or fails to show.
 */
suspend fun refererSpeedingFlow(ac: PearSpeedingAc) {
    delay(SPEEDING_TIME)
    if (ac.showAd) {
        ac.finishWithResult(ac)
        return
    }
    val position = PearAdPosition.BOOSTINTER
    AdManager.loadAd(position)?.join()
    position.position = position.name
    AdManager.showAd(position, ac, null) { ac.finishWithResult(ac) }
}
