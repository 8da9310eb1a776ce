package app.ads

import app.core.AnalyticsReporter
import app.core.ConnectionManager
import app.prefs.SharedPrefs
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.Gson
import com.ss.myproject.pear.entity.PearAdPosition
import com.ss.myproject.pear.entity.PearAdRel
import com.ss.myproject.pear.entity.PearTbaPosition

/**
 * Reports the revenue of one paid event. The value is added to the Facebook purchase total, and an
 * ADMOB upload carries the device info plus every field of the PearAd, which is filled in here
 * with the value, the network, the ad [format], the page and the address the ad was shown from.
 */
private fun reportPaidEvent(
    adValue: AdValue,
    rel: PearAdRel,
    position: PearAdPosition,
    format: String
) {
    position.addFB(adValue)
    val pearAd = rel.pearAd
    pearAd.thrum = adValue.valueMicros
    pearAd.barnard = adValue.currencyCode
    pearAd.lind = "admob"
    pearAd.sans = format
    pearAd.page = position.position
    // Same source as loadAddress in AdManager, except that a missing server gives null here.
    pearAd.showAddress = if (ConnectionManager.connected) {
        ConnectionManager.selectedServer?.server
    } else {
        SharedPrefs.preferences().getString("network_ip", "127.0.0.1")
    }
    val data = AnalyticsReporter.buildDeviceInfo(System.currentTimeMillis())
    // Null fields are left out, as Gson skips them.
    Gson().toJsonTree(pearAd).asJsonObject.entrySet().forEach { (key, value) ->
        data.add(key, value)
    }
    PearTbaPosition.ADMOB.uploadData(data, true)
}

/** The paid-event listener of one shown ad; the three kinds differ only in the ad format. */
abstract class PaidEventListener(
    private val rel: PearAdRel,
    private val position: PearAdPosition,
    private val format: String
) : OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        reportPaidEvent(adValue, rel, position, format)
    }
}

class OpenAdEventListener(rel: PearAdRel, position: PearAdPosition, val openAd: AppOpenAd) :
    PaidEventListener(rel, position, "open")

class InterAdEventListener(rel: PearAdRel, position: PearAdPosition, val interAd: InterstitialAd) :
    PaidEventListener(rel, position, "inter")

class NativeAdEventListener(rel: PearAdRel, position: PearAdPosition, val nativeAd: NativeAd) :
    PaidEventListener(rel, position, "native")
