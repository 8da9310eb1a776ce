package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.ss.myproject.pear.entity.PearAdPosition
import com.ss.myproject.pear.entity.PearAdRel

/**
 * Takes a shown ad out of the pool it came from, so it is never shown again. position.userCacheB
 * tells which pool supplied the ad being shown.
 */
private fun removeFromPool(position: PearAdPosition, rel: PearAdRel) {
    if (position.userCacheB) {
        position.getCacheBList().remove(rel)
    } else {
        position.getCacheList().remove(rel)
    }
}

/**
 * What an app open or interstitial ad reports while on screen. Dismissing it, or failing to show
 * it, hands control back to the caller through onFail.
 */
abstract class FullScreenShowCallback(
    private val position: PearAdPosition,
    private val onFail: () -> Unit,
    private val rel: PearAdRel
) : FullScreenContentCallback() {

    // A shown ad counts towards the show cap in AdManager.isAdBlocked.
    override fun onAdShowedFullScreenContent() {
        position.addShow()
        position.impression()
        removeFromPool(position, rel)
    }

    override fun onAdClicked() {
        position.addClick()
    }

    override fun onAdDismissedFullScreenContent() {
        position.close()
        onFail()
    }

    // An ad that cannot be shown is dropped too, so the next show takes another one.
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        removeFromPool(position, rel)
        position.close()
        onFail()
    }
}

class OpenAdShowCallback(position: PearAdPosition, onFail: () -> Unit, rel: PearAdRel) :
    FullScreenShowCallback(position, onFail, rel)

class InterAdShowCallback(position: PearAdPosition, onFail: () -> Unit, rel: PearAdRel) :
    FullScreenShowCallback(position, onFail, rel)

/**
 * Records a native ad once its view has been added: it is logged as an impression and taken out
 * of its pool. The show itself is counted by AdManager.
 */
object AdRecorder {

    fun record(position: PearAdPosition, rel: PearAdRel) {
        position.impression()
        removeFromPool(position, rel)
    }
}
