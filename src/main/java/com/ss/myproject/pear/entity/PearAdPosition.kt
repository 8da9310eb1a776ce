/*
 * Defines the app's ad slots, each with an ad format string and, since each enum constant is a
 * single instance, its own process-wide state: two caches of loaded ads, jobs, timing fields and a
 * position label that callers can change. getCache and getCacheB drop entries older than 50
 * minutes and return the first remaining one without removing it. The other methods react to a
 * shown ad: impression logs an event chosen by slot, position and connection state, addClick and
 * addShow bump persisted counters, addFB accumulates revenue until it reaches 0.01, and close
 * clears the flags addClick sets.
 */
package com.ss.myproject.pear.entity

import app.ads.AdManager
import com.ss.myproject.pear.common.PearApplication
import app.core.AnalyticsHelper
import app.core.AppLifecycleObserver
import app.core.ConnectionManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import kotlinx.coroutines.Job
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdValue
import com.google.gson.Gson
import app.prefs.SharedPrefs
import java.math.BigDecimal
import java.util.Currency

enum class PearAdPosition(var type: String) {
    LOADING("open"),
    HOME("native"),
    CONNECT("inter"),
    PINGINTER("inter"),
    BOOSTINTER("inter"),
    RESULT("native");
    /**
     * Both lists are handed out live by getCacheList and getCacheBList, so callers add to and
     * remove from these same ArrayList instances.
     */
    private val cache = ArrayList<PearAdRel>()
    private val cacheB = ArrayList<PearAdRel>()
    /**
     * Starts as the constant's name; impression() compares it with "speedResult", "back" and
     * "speedBack", and only those values change which event is logged.
     */
    var position = name
    var job: Job? = null
    var jobB: Job? = null
    /**
     * When true, impression() also logs a pear_poolB_ event with the same number as the
     * pear_success_ one.
     */
    var userCacheB = false
    var time: Long = 0
    var speedResultTime: Long = 0
    var connectTime: Long = 0
    var disConnectTime: Long = 0

    fun getCacheList(): ArrayList<PearAdRel>{
        return cache
    }
    fun getCacheBList(): ArrayList<PearAdRel>{
        return cacheB
    }

    fun getCache(): PearAdRel? {
        // When ads are blocked this returns null before pruning, so expired entries stay in the
        // list.
        if (AdManager.isAdBlocked()) {
            return null
        }
        removeCache()
        if (cache.isEmpty()) {
            return null
        }
        // Returned without removal, so the next call returns the same entry until it is taken out
        // of cache.
        return cache[0]
    }
    fun getCacheB(): PearAdRel? {
        if (AdManager.isAdBlocked()) {
            return null
        }
        removeCacheB()
        if (cacheB.isEmpty()) {
            return null
        }
        return cacheB[0]
    }

    fun removeCache() {
        // 创建一个新的列表来存储要保留的元素
        val newCache = mutableListOf<PearAdRel>()

        for (pearAdRel in cache) {
            // 计算与加载时间的差值
            val timestamp = System.currentTimeMillis() - pearAdRel.loadTime
            // 50 * 60 * 1000 = 3,000,000 ms: an ad loaded 49 minutes ago stays, one loaded 50
            // minutes or more ago is dropped.
            if (timestamp < 50 * 60 * 1000) {
                newCache.add(pearAdRel)
            }
        }

        // 清空原始列表并添加新列表元素
        cache.clear()
        cache.addAll(newCache)
    }

    fun removeCacheB() {
        val newCache = mutableListOf<PearAdRel>()

        for (pearAdRel in cacheB) {
            // 计算与加载时间的差值
            val timestamp = System.currentTimeMillis() - pearAdRel.loadTime
            if (timestamp < 50 * 60 * 1000) { // 保留未过期的元素
                newCache.add(pearAdRel)
            }
        }

        cacheB.clear()
        cacheB.addAll(newCache)
    }

    fun impression() {
        // Each branch logs one pear_success_ event; e.g. CONNECT with position "back" logs 7,
        // otherwise 3 when connected and 4 when not.
        when (this) {
            LOADING -> {
                AnalyticsHelper.logEvent("pear_success_1", null)
                if (userCacheB) {
                    AnalyticsHelper.logEvent("pear_poolB_1", null)
                }
            }

            HOME -> {
                if (position == "speedResult") {
                    AnalyticsHelper.logEvent("pear_success_11", null)
                    if (userCacheB) {
                        AnalyticsHelper.logEvent("pear_poolB_11", null)
                    }
                } else {
                    AnalyticsHelper.logEvent("pear_success_2", null)
                    if (userCacheB) {
                        AnalyticsHelper.logEvent("pear_poolB_2", null)
                    }
                }

            }

            CONNECT -> {
                if (position == "back") {
                    AnalyticsHelper.logEvent("pear_success_7", null)
                    if (userCacheB) {
                        AnalyticsHelper.logEvent("pear_poolB_7", null)
                    }
                } else {
                    if (ConnectionManager.connected) {
                        AnalyticsHelper.logEvent("pear_success_3", null)
                        if (userCacheB) {
                            AnalyticsHelper.logEvent("pear_poolB_3", null)
                        }
                    } else {
                        AnalyticsHelper.logEvent("pear_success_4", null)
                        if (userCacheB) {
                            AnalyticsHelper.logEvent("pear_poolB_4", null)
                        }
                    }
                }
            }

            RESULT -> {
                if (ConnectionManager.connected) {
                    AnalyticsHelper.logEvent("pear_success_5", null)
                    if (userCacheB) {
                        AnalyticsHelper.logEvent("pear_poolB_5", null)
                    }
                } else {
                    AnalyticsHelper.logEvent("pear_success_6", null)
                    if (userCacheB) {
                        AnalyticsHelper.logEvent("pear_poolB_6", null)
                    }
                }
            }

            PINGINTER -> {
                AnalyticsHelper.logEvent("pear_success_9", null)
                if (userCacheB) {
                    AnalyticsHelper.logEvent("pear_poolB_9", null)
                }

            }

            BOOSTINTER -> {
                if (position == "speedBack") {
                    AnalyticsHelper.logEvent("pear_success_12", null)
                    if (userCacheB) {
                        AnalyticsHelper.logEvent("pear_poolB_12", null)
                    }
                } else {
                    AnalyticsHelper.logEvent("pear_success_10", null)
                    if (userCacheB) {
                        AnalyticsHelper.logEvent("pear_poolB_10", null)
                    }
                }
            }

        }
    }
    fun addClick() {
        // The flag set here stays set until close() clears it; slots other than PINGINTER and
        // BOOSTINTER only count the click.
        if (this == PINGINTER) {
            AppLifecycleObserver.suppressAutoStart = true
        } else if (this == BOOSTINTER) {
            AppLifecycleObserver.suppressFinish = true
        }

        val key = "ad_click"
        var ad_click = 0
        // A missing key reads as 0, so the first click stores 1.
        if (SharedPrefs.preferences().contains(key)) {
            ad_click = SharedPrefs.preferences().getInt(key, 0)
        }
        ad_click++
        SharedPrefs.put(key, ad_click)
    }

    fun addShow() {
        val key = "ad_show"
        var ad_show = 0
        if (SharedPrefs.preferences().contains(key)) {
            ad_show = SharedPrefs.preferences().getInt(key, 0)
        }
        ad_show++
        SharedPrefs.put(key, ad_show)
    }

    fun addFB(adValue: AdValue) {
        // valueMicros is in millionths of the currency unit, so 6000 becomes 0.006.
        val value = adValue.valueMicros.toDouble() / 1_000_000.0
        val key = "admob_money"
        var admob_money = 0.0
        if (SharedPrefs.preferences().contains(key)) {
            // The stored total is read as a string and parsed by Gson into a Double.
            admob_money = Gson().fromJson(SharedPrefs.preferences().getString(key, ""), Double::class.javaObjectType) as Double
        }
        admob_money += value
        // Two ads of 0.006: the first stores 0.006, the second reaches 0.012, resets the stored
        // total to 0.0 and logs 0.012 as one purchase.
        if (admob_money >= 0.01) {
            // Report the accumulated ad revenue as a purchase and start over
            SharedPrefs.put(key, 0.0)
            val appLogger = AppEventsLogger.newLogger(PearApplication.getContext())
            val amount = BigDecimal(admob_money)
            val currency = Currency.getInstance(adValue.currencyCode)
            // Logging runs only while CrashShieldHandler does not flag the logger, and any
            // Throwable from logPurchase goes to handleThrowable instead of propagating.
            if (!CrashShieldHandler.isObjectCrashing(appLogger)) {
                try {
                    if (!CrashShieldHandler.isObjectCrashing(appLogger)) {
                        try {
                            appLogger.logPurchase(amount, currency)
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, appLogger)
                        }
                    }
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, appLogger)
                }
            }
        } else {
            SharedPrefs.put(key, admob_money)
        }
    }
    fun close() {
        // Clears the flag addClick set for PINGINTER or BOOSTINTER; other slots do nothing here.
        if (this == PINGINTER) {
            AppLifecycleObserver.suppressAutoStart = false
        } else if (this == BOOSTINTER) {
            AppLifecycleObserver.suppressFinish = false
        }
    }
}
