/*
 * Loads and shows ads for each placement according to a remote AdConfig that must be assigned to
 * config first, since every load and show is blocked while it is null. loadAd chooses cache pool A
 * or B, reuses a running job or a cached ad, or else sorts the placement's configured ads by
 * priority and launches a coroutine that tries them in turn until one loads, adding the result to
 * the pool on the main thread. showAd takes an ad from pool B first, then pool A, and checks the
 * show and click limits and that the activity is resumed. It then renders a native ad into a
 * FrameLayout, or shows an open or interstitial ad full screen with callbacks attached. The state
 * shared across calls is config, the jobs, caches, timestamps and userCacheB held on each
 * PearAdPosition, and the SharedPrefs counters.
 */
package app.ads

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.greenpear.vpnapp.R
import com.ss.myproject.pear.common.PearApplication
import com.ss.myproject.pear.entity.AdConfig
import com.ss.myproject.pear.entity.PearAd
import com.ss.myproject.pear.entity.PearAdPosition
import com.ss.myproject.pear.entity.PearAdRel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.random.Random

import app.core.AnalyticsHelper
import app.core.ConnectionManager

import app.prefs.SharedPrefs

object AdManager {

    //广告相关配置
    var config: AdConfig? = null

    //是否屏蔽广告：点击次数和展示次数超过远程配置就屏蔽
    fun isAdBlocked(): Boolean {
        val adConfig = config ?: return true
        // Both counters are compared with the config limits using >=, so a limit of 0 blocks at
        // once; with show = 10, the tenth recorded show blocks every later load and show.
        val curShowCount = SharedPrefs.preferences().getInt("ad_show", 0)
        if (curShowCount >= adConfig.show) return true
        val curClickCount = SharedPrefs.preferences().getInt("ad_click", 0)
        return curClickCount >= adConfig.click
    }

    //加载广告
    fun loadAd(position: PearAdPosition): Job? {
        if (config == null) return null
        if (isAdBlocked()) return null
        //先判断是否有正在加载的任务或已缓存的广告
        var curJob = position.job
        var curCache = position.getCacheList()
        // useCacheB decides whether this round works on jobB and the B cache or on job and the A
        // cache, and only the chosen pool gets its remove call before the checks below.
        if (useCacheB()) {
            curJob = position.jobB
            curCache = position.getCacheBList()
            position.removeCacheB()
        } else {
            position.removeCache()
        }
        // An in-flight job for the chosen pool is returned instead of starting a second one, so
        // calling preloadAll twice shares one load per placement.
        if (curJob?.isActive == true) {
            return curJob
        }

        // A non-empty pool already holds a ready ad; null is returned here, the same value as for
        // blocked or unconfigured placements.
        if (curCache.isNotEmpty()) {
            "${position.name} 有缓存，不需要重复加载"
            return null
        }
        //加载广告
        val ads = when (position) {
            PearAdPosition.LOADING -> config?.loading
            PearAdPosition.HOME -> config?.home
            PearAdPosition.RESULT -> config?.result
            PearAdPosition.CONNECT -> config?.connect
            PearAdPosition.PINGINTER -> config?.pinginter
            PearAdPosition.BOOSTINTER -> config?.boostinter
        }?.takeUnless {
            it.isNullOrEmpty()
        } ?: run {
            "${position.name} 没有广告配置"
            return null
        }
        //排序
        val sortList = ads.sortedWith(PriorityComparator())
        ads.clear()
        ads.addAll(sortList)
        // The load runs in GlobalScope, so it is not tied to any activity lifecycle. Storing the
        // job lets the isActive check above find it on a later call.
        val job = GlobalScope.launch {
            loadAdsInOrder(ads, position, curCache)
        }
        // The job is stored in jobB or job, matching the pool that useCacheB selects at this
        // point.
        if (useCacheB()) {
            "${position.name} 本轮缓存的广告是缓存池B"
            position.jobB = job
        } else {
            position.job = job
        }
        return job
    }

    //按照顺序加载广告，加载成功的放入缓存
    private suspend fun loadAdsInOrder(
        ads: ArrayList<PearAd>,
        position: PearAdPosition,
        cache: ArrayList<PearAdRel>
    ) {
        // 自定义循环，允许在满足条件时中断
        loop@ for (index in 0 until ads.size) {
            val ad = ads[index]
            ad.loadAddress = if (ConnectionManager.connected) {
                ConnectionManager.selectedServer!!.server
            } else {
                SharedPrefs.preferences().getString("network_ip", "127.0.0.1") as String
            }
            "${position.name} 当前加载广告: $ad"
            // Each branch suspends until the load callback resumes the continuation with a
            // PearAdRel or null. Open and interstitial loads are started on the main dispatcher,
            // and native loads go through AdLoader with the application context. An unknown type
            // gives null.
            val result: PearAdRel? = when (ad.type) {
                "open" -> {
                    suspendCancellableCoroutine { continuation ->
                        GlobalScope.launch(Dispatchers.Main) {
                            loadOpenAd(ad, continuation)
                        }
                    }
                }

                "inter" -> {
                    suspendCancellableCoroutine { continuation ->
                        GlobalScope.launch(Dispatchers.Main) {
                            loadInterAd(ad, continuation)
                        }
                    }
                }

                "native" -> {
                    suspendCancellableCoroutine { continuation ->
                        val application = PearApplication.getContext()
                        AdLoader.Builder(application, ad.id)
                            .forNativeAd(NativeAdLoadedCallback(continuation, ad))
                            .withAdListener(NativeAdLoadListener(continuation, ad, position))
                            .build()
                            .loadAd(AdRequest.Builder().build())
                    }
                }

                else -> null
            }
            when {
                result == null -> continue@loop

                // The first success ends the loop, so one call adds at most one ad to the pool. A
                // failure moves on to the next, lower-priority ad, and if all of them fail the
                // pool is left as it was.
                result.success && result.ad != null -> {
                    "${position.name} $ad 加载成功"
                    // The show paths read and prune this cache on the main thread.
                    withContext(Dispatchers.Main) { cache.add(result) }
                    break@loop
                }

                else -> {
                    "${position.name} $ad 加载失败"
                    continue@loop
                }
            }
        }
        "${position.name} 加载完成"
    }

    //----------------------------展示广告--------------------------------

    /**
     * @param position 广告位置
     * @param ac 依附的Activity
     * @param layout 广告的容器
     * @param onFail 广告失败的回调
     */
    fun showAd(
        position: PearAdPosition?,
        ac: AppCompatActivity,
        layout: FrameLayout?,
        onFail: () -> Unit
    ) {
        // A null position fails straight away without touching the layout.
        if (position == null) {
            onFail()
            return
        }
        if (isAdBlocked()) {
            layout?.removeAllViews()
            onFail()
            return
        }
        // Nothing is shown unless the activity is at least RESUMED, so a paused or stopped screen
        // gets onFail instead.
        if (!ac.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            onFail()
            return
        }
        when (position.type) {
            "native" -> {
                //距上次展示超过12秒才刷新广告
                var time = position.time
                if (position == PearAdPosition.RESULT) {
                    time =
                        if (ConnectionManager.connected) position.connectTime else position.disConnectTime
                } else if (position.position == "speedResult") {
                    time = position.speedResultTime
                }
                if (System.currentTimeMillis() - time > 12 * 1000) {
                    //优先使用缓存池B的广告，没有再使用缓存池A
                    var rel = position.getCacheB()
                    //读取referer_mode，结果未使用
                    SharedPrefs.preferences().getBoolean("referer_mode", false)
                    // userCacheB records which pool supplied the ad now being shown.
                    if (rel == null) {
                        position.userCacheB = false
                        rel = position.getCache()
                    } else {
                        position.userCacheB = true
                    }
                    // The native path returns without calling onFail when there is no cached ad or
                    // it is not a NativeAd.
                    rel ?: return
                    val adapter = rel.ad as? NativeAd ?: return
                    // 创建原生广告视图
                    val adView: NativeAdView = when (position) {
                        PearAdPosition.HOME -> {
                            if (position.position == "speedResult") {
                                AnalyticsHelper.logEvent("pear_start_11", null)
                                position.speedResultTime = System.currentTimeMillis()
                            } else {
                                AnalyticsHelper.logEvent("pear_start_2", null)
                                position.time = System.currentTimeMillis()
                            }
                            ac.layoutInflater.inflate(
                                R.layout.pear_ad_native,
                                null
                            ) as NativeAdView
                        }

                        PearAdPosition.RESULT -> {
                            if (ConnectionManager.connected) {
                                AnalyticsHelper.logEvent("pear_start_5", null)
                                position.connectTime = System.currentTimeMillis()
                            } else {
                                AnalyticsHelper.logEvent("pear_start_6", null)
                                position.disConnectTime = System.currentTimeMillis()
                            }
                            ac.layoutInflater.inflate(
                                R.layout.pear_ad_native,
                                null
                            ) as NativeAdView
                        }

                        else -> return
                    }

                    // The paid-event listener gets the cache entry and position so that revenue
                    // can be attributed to this placement.
                    adapter.setOnPaidEventListener(NativeAdEventListener(rel, position, adapter))

                    // 移除旧的广告视图
                    layout?.removeAllViews()

                    // 填充广告内容
                    adapter.headline?.let {
                        adView.headlineView = adView.findViewById(R.id.admob_headline)
                        // config.nativeArea (false when config is null) enables or disables the
                        // headline, media, icon and body views. The call-to-action button is never
                        // disabled by it.
                        adView.headlineView?.isEnabled = config?.nativeArea ?: false
                        (adView.headlineView as TextView).text = it
                    }

                    adView.mediaView = adView.findViewById(R.id.admob_media)
                    adView.mediaView?.isEnabled = config?.nativeArea ?: false
                    if (adView.mediaView != null) {
                        adView.mediaView?.mediaContent = adapter.mediaContent
                    }

                    adView.iconView = adView.findViewById(R.id.admob_applogo)
                    adapter.icon.let {
                        if (it == null) {
                            // A missing icon or call-to-action is hidden with INVISIBLE rather
                            // than GONE, so the layout keeps its space.
                            adView.iconView?.visibility = View.INVISIBLE
                        } else {
                            adView.iconView?.isEnabled = config?.nativeArea ?: false
                            (adView.iconView as ImageView).setImageDrawable(it.drawable)
                            adView.iconView?.visibility = View.VISIBLE
                        }
                    }

                    adView.callToActionView = adView.findViewById(R.id.admob_button)
                    adapter.callToAction.let {
                        if (it == null) {
                            adView.callToActionView?.visibility = View.INVISIBLE
                        } else {
                            adView.callToActionView?.visibility = View.VISIBLE
                            (adView.callToActionView as Button).text = it
                        }
                    }

                    adView.bodyView = adView.findViewById(R.id.admob_detail)
                    adapter.body?.let {
                        adView.bodyView?.isEnabled = config?.nativeArea ?: false
                        adView.bodyView?.visibility = View.VISIBLE
                        (adView.bodyView as TextView).text = it
                    } ?: run { adView.bodyView?.visibility = View.INVISIBLE }

                    // The native ad is bound only after every asset view has been assigned, so the
                    // view registers them with the ad.
                    adView.nativeAd = adapter

                    // 将广告视图添加到容器中
                    layout?.addView(adView)

                    // The show count and AdRecorder entry are written only after the view has been
                    // added to the layout.
                    position.addShow()

                    AdRecorder.record(position, rel)

                } else {
                    "${position.position} 12秒内不更新广告"
                }
            }

            "open" -> {
                //优先使用缓存池B的广告，没有再使用缓存池A
                var rel = position.getCacheB()
                //读取referer_mode，结果未使用
                SharedPrefs.preferences().getBoolean("referer_mode", false)
                if (rel == null) {
                    position.userCacheB = false
                    rel = position.getCache()
                } else {
                    position.userCacheB = true
                }
                val openAd = rel?.ad as? AppOpenAd
                // When the pools are empty, or the entry holds something other than an AppOpenAd,
                // onFail is called and nothing is shown.
                if (rel == null || openAd == null) {
                    onFail()
                    return
                }
                // Callbacks are registered before show(ac) shows the ad.
                openAd.fullScreenContentCallback = OpenAdShowCallback(position, onFail, rel)
                openAd.onPaidEventListener = OpenAdEventListener(rel, position, openAd)
                openAd.show(ac)
                // Only the LOADING placement logs an event when its open ad is shown.
                if (position == PearAdPosition.LOADING) {
                    AnalyticsHelper.logEvent("pear_start_1", null)
                }
            }

            "inter" -> {
                //显示广告：如果有缓存就去展示，优先使用缓存池B
                var rel = position.getCacheB()
                //读取referer_mode，结果未使用
                SharedPrefs.preferences().getBoolean("referer_mode", false)
                if (rel == null) {
                    position.userCacheB = false
                    rel = position.getCache()
                } else {
                    position.userCacheB = true
                }
                val interAd = rel?.ad as? InterstitialAd
                // As with open ads, an empty pool or an entry that is not an InterstitialAd leads
                // to onFail.
                if (rel == null || interAd == null) {
                    onFail()
                    return
                }
                // Both listeners are set before show(ac) shows the interstitial.
                with(interAd) {
                    fullScreenContentCallback = InterAdShowCallback(position, onFail, rel)
                    onPaidEventListener = InterAdEventListener(rel, position, this)
                    show(ac)
                }
                // The event logged depends on the placement, and for CONNECT and BOOSTINTER also
                // on the sub-position string and the connection state; other placements log
                // nothing.
                when (position) {
                    PearAdPosition.LOADING -> AnalyticsHelper.logEvent("pear_start_1", null)

                    PearAdPosition.CONNECT -> if (position.position == "back") {
                        AnalyticsHelper.logEvent("pear_start_7", null)
                    } else if (ConnectionManager.connected) {
                        AnalyticsHelper.logEvent("pear_start_3", null)
                    } else {
                        AnalyticsHelper.logEvent("pear_start_4", null)
                    }

                    PearAdPosition.PINGINTER -> AnalyticsHelper.logEvent("pear_start_9", null)
                    PearAdPosition.BOOSTINTER -> {
                        if (position.position == "speedBack") {
                            AnalyticsHelper.logEvent("pear_start_12", null)
                        } else {
                            AnalyticsHelper.logEvent("pear_start_10", null)
                        }
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    //是否使用缓存池B：需开启referer_mode、已连接，且用户被分到缓存池B
    fun useCacheB(): Boolean {
        config ?: return false
        if (!SharedPrefs.preferences().getBoolean("referer_mode", false)) return false
        //初始化用户缓存方案
        if (!SharedPrefs.preferences().getBoolean("cacheB_quest", false)) {
            // A cacheOdds of 100 skips sampling and leaves cacheB_quest unset, so the default
            // true applies to everyone. Otherwise flag lies in [0, 100); with cacheOdds 30, about
            // 30% of users get pool B.
            if (PearApplication.cacheOdds != 100L) {
                val flag = Random.nextDouble() * 100
                //cacheB_mode默认true
                SharedPrefs.put("cacheB_mode", PearApplication.cacheOdds >= flag)
                SharedPrefs.put("cacheB_quest", true)
                "当前用户缓存B逻辑随机值:${flag}"
                "当前用户缓存B逻辑配置值:${PearApplication.cacheOdds}"
                "首次获取当前用户使用缓存B逻辑:${(PearApplication.cacheOdds >= flag)}"
            }
        }
        // A user assigned to pool B still gets false while disconnected, so loads and shows made
        // while disconnected use pool A.
        return ConnectionManager.connected && SharedPrefs.preferences().getBoolean("cacheB_mode", true)
    }

    // 预加载各个位置的广告
    @JvmStatic
    fun preloadAll() {
        // LOADING is not preloaded here, and the returned jobs are ignored; each placement loads
        // independently and fails independently.
        loadAd(PearAdPosition.CONNECT)
        loadAd(PearAdPosition.HOME)
        loadAd(PearAdPosition.RESULT)
        loadAd(PearAdPosition.PINGINTER)
        loadAd(PearAdPosition.BOOSTINTER)
    }
}
