package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.ss.myproject.pear.common.PearApplication
import com.ss.myproject.pear.entity.PearAd
import com.ss.myproject.pear.entity.PearAdPosition
import com.ss.myproject.pear.entity.PearAdRel

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

/**
 * Ends one load of [ad]: a loaded ad gives a successful PearAdRel stamped with the current time,
 * null gives a failed one, so AdManager tries the next ad. Only the first outcome counts; a later
 * callback, or one arriving after the load was cancelled, is ignored.
 */
private fun CancellableContinuation<PearAdRel?>.resumeOnce(ad: PearAd, loadedAd: Any?) {
    if (isActive) {
        resume(PearAdRel(ad, loadedAd, loadedAd != null, System.currentTimeMillis()))
    }
}

//加载开屏广告
fun loadOpenAd(ad: PearAd, continuation: CancellableContinuation<PearAdRel?>) {
    AppOpenAd.load(
        PearApplication.getContext(),
        ad.id,
        AdRequest.Builder().build(),
        object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(openAd: AppOpenAd) {
                continuation.resumeOnce(ad, openAd)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                continuation.resumeOnce(ad, null)
            }
        }
    )
}

//加载插屏广告
fun loadInterAd(ad: PearAd, continuation: CancellableContinuation<PearAdRel?>) {
    InterstitialAd.load(
        PearApplication.getContext(),
        ad.id,
        AdRequest.Builder().build(),
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interAd: InterstitialAd) {
                continuation.resumeOnce(ad, interAd)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                continuation.resumeOnce(ad, null)
            }
        }
    )
}

/**
 * The native load's success half; its failure half is [NativeAdLoadListener]. Both resume the same
 * continuation, and only the first of them counts.
 */
class NativeAdLoadedCallback(
    private val continuation: CancellableContinuation<PearAdRel?>,
    private val ad: PearAd
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        continuation.resumeOnce(ad, nativeAd)
    }
}

/**
 * The native load's failure half. It stays registered after the load, so a click on the shown
 * native ad is counted here.
 */
class NativeAdLoadListener(
    private val continuation: CancellableContinuation<PearAdRel?>,
    private val ad: PearAd,
    private val position: PearAdPosition
) : AdListener() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        continuation.resumeOnce(ad, null)
    }

    override fun onAdClicked() {
        position.addClick()
    }
}
