package com.ss.myproject.pear;

import static com.ss.myproject.pear.entity.PearAdPosition.HOME;
import static com.ss.myproject.pear.entity.PearAdPosition.LOADING;
import static com.ss.myproject.pear.entity.PearAdPosition.PINGINTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdManager;
import app.core.AppLifecycleObserver;
import app.prefs.SharedPrefs;
import app.ui.GuideBinding;
import app.ui.HomeBinding;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.greenpear.vpnapp.R;
import com.ss.myproject.pear.ac.PearGuideNetworkAc;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearServersAc;
import com.ss.myproject.pear.ac.PearStartAc;
import com.ss.myproject.pear.entity.AdConfig;
import com.ss.myproject.pear.entity.PearAdRel;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

/** Job 9: ads loaded, cached, shown, counted, capped, and their revenue reported. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final long MINUTE = 60_000L;

    private static List<String> events() {
        return FirebaseAnalytics.getInstance(null).getLoggedEvents();
    }

    /** The remote `pear_admob`: Base64 of the test's own JSON. */
    private static void remoteAdmob(String json) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Map.of("pear_admob", Base64.getEncoder().encodeToString(json.getBytes())));
    }

    private static String ad(String type, String id, int priority) {
        return "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"priority\":" + priority + "}";
    }

    /** From the guide (referrer mode) the person says no and lands on home, which fills its ad slot. */
    private static HomeBinding guideToHome(AndroidHost host) {
        ((GuideBinding) host.await(PearGuideNetworkAc.class, 16000).getBinding()).cancelButton.performClick();
        HomeBinding home = host.await(PearHomeAc.class, 1000).getBinding();
        assertTrue(host.runUntil(() -> home.adContainer.getChildCount() > 0, 10000));
        return home;
    }

    /** A referrer user's start: the splash's LOADING ad, closed with back, then the guide to home. */
    private static HomeBinding refererStartToHome(AndroidHost host) {
        SharedPrefs.INSTANCE.put("referer_mode", true);
        host.launch(PearStartAc.class);
        host.await(AdActivity.class, 16000);
        host.back();
        return guideToHome(host);
    }

    private static void showHome(PearHomeAc home) {
        AdManager.INSTANCE.showAd(HOME, home, home.getBinding().adContainer, () -> Unit.INSTANCE);
    }

    @Test
    public void splashShowsTheLoadingAdAndHomeItsNativeAd() throws Exception {
        AndroidHost host = new AndroidHost();
        int from = events().size();
        FrameLayout slot = refererStartToHome(host).adContainer;

        NativeAdView ad = (NativeAdView) slot.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.admob_headline)).getText().toString());
        assertEquals("Open", ((Button) ad.findViewById(R.id.admob_button)).getText().toString());
        assertTrue(((TextView) ad.findViewById(R.id.admob_detail)).getText().length() > 0);
        assertNotNull(((ImageView) ad.findViewById(R.id.admob_applogo)).getDrawable());
        assertNotNull(((MediaView) ad.findViewById(R.id.admob_media)).getBackground());
        assertTrue(events().subList(from, events().size()).containsAll(
                List.of("pear_start_1", "pear_success_1", "pear_start_2", "pear_success_2")));
        assertEquals(2, SharedPrefs.INSTANCE.preferences().getInt("ad_show", 0));
    }

    @Test
    public void remoteConfigOrdersTheLoadsAndThePoolKeepsOneFreshAd() throws Exception {
        AndroidHost host = new AndroidHost();
        remoteAdmob("{\"show\":9,\"click\":9,\"loading\":[" + ad("open", "ca-app-pub-1/3", 1) + ","
                + ad("open", "bad", 3) + "," + ad("open", "ca-app-pub-1/2", 2) + "]}");
        host.launch(PearStartAc.class);
        // Highest priority first; the one that fails to load is skipped.
        assertTrue(host.runUntil(() -> LOADING.getCacheList().size() == 1, 10000));
        PearAdRel loaded = LOADING.getCacheList().get(0);
        assertEquals("ca-app-pub-1/2", loaded.getPearAd().getId());
        // A pool holding an ad younger than 50 minutes loads nothing; an older one is dropped and
        // loaded anew, and that running load is reused.
        loaded.setLoadTime(System.currentTimeMillis() - 49 * MINUTE);
        assertNull(AdManager.INSTANCE.loadAd(LOADING));
        loaded.setLoadTime(System.currentTimeMillis() - 50 * MINUTE);
        Job job = AdManager.INSTANCE.loadAd(LOADING);
        assertNotNull(job);
        assertSame(job, AdManager.INSTANCE.loadAd(LOADING));
        assertTrue(LOADING.getCacheList().isEmpty());
        host.await(AdActivity.class, 16000);

        // A malformed remote value leaves the config as it was.
        AdConfig config = AdManager.INSTANCE.getConfig();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("pear_admob", "not Base64!"));
        host.launch(PearStartAc.class);
        assertSame(config, AdManager.INSTANCE.getConfig());
    }

    @Test
    public void connectedReferrerUserTakesAdsFromPoolB() throws Exception {
        AndroidHost host = new AndroidHost();
        int from = events().size();
        HomeBinding home = refererStartToHome(host);
        ShadowVpnService.setPrepareResult(null); // VPN permission granted earlier
        home.connectLayout.performClick();
        host.await(AdActivity.class, 20000);
        // Loaded while connected into pool B and shown from it; pool A keeps the splash's ad.
        assertTrue(events().subList(from, events().size()).containsAll(List.of("pear_success_9", "pear_poolB_9")));
        assertEquals(1, PINGINTER.getCacheList().size());
        assertEquals(1, LOADING.getCacheBList().size());
        // A click on the ping ad is counted and holds the return to the splash off until it closes.
        ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(1, SharedPrefs.INSTANCE.preferences().getInt("ad_click", 0));
        assertTrue(AppLifecycleObserver.suppressAutoStart);
        host.back();
        assertFalse(AppLifecycleObserver.suppressAutoStart);

        // A user drawn into pool A loads into A while connected.
        SharedPrefs.INSTANCE.put("cacheB_quest", true);
        SharedPrefs.INSTANCE.put("cacheB_mode", false);
        assertNotNull(AdManager.INSTANCE.loadAd(LOADING));
        assertTrue(host.runUntil(() -> LOADING.getCacheList().size() == 1, 10000));
        assertEquals(1, LOADING.getCacheBList().size());
    }

    @Test
    public void aNativeSlotShowsAtMostOnceIn12Seconds() throws Exception {
        AndroidHost host = new AndroidHost();
        HomeBinding home = refererStartToHome(host);
        View first = home.adContainer.getChildAt(0);
        // Back from the server list at once: home loads a new ad but keeps the shown one.
        home.serverLayout.performClick();
        host.await(PearServersAc.class, 1000);
        host.back();
        PearHomeAc ac = host.await(PearHomeAc.class, 1000);
        assertTrue(host.runUntil(() -> HOME.getCacheList().size() == 1, 10000));
        host.runUntil(() -> false, 1000);
        assertSame(first, home.adContainer.getChildAt(0));

        // The speed result's slot keeps its own clock.
        HOME.setPosition("speedResult");
        showHome(ac);
        View second = home.adContainer.getChildAt(0);
        assertNotSame(first, second);
        // 12 s after its last show the home slot shows again.
        HOME.setPosition("HOME");
        HOME.setTime(HOME.getTime() - 12_001);
        AdManager.INSTANCE.loadAd(HOME);
        assertTrue(host.runUntil(() -> HOME.getCacheList().size() == 1, 10000));
        showHome(ac);
        assertNotSame(second, home.adContainer.getChildAt(0));
    }

    @Test
    public void capsStopAdsUntilTheUtcDayChanges() throws Exception {
        AndroidHost host = new AndroidHost();
        remoteAdmob("{\"show\":2,\"click\":1,\"loading\":[" + ad("open", "ca-app-pub-1/1", 1)
                + "],\"home\":[" + ad("native", "ca-app-pub-1/2", 1) + "]}");
        SharedPrefs.INSTANCE.put("referer_mode", true);
        SharedPrefs.INSTANCE.put("ad_show", 2);
        host.launch(PearStartAc.class);
        // Shows capped: the splash goes on with no ad, nothing is loaded, home gets only its mark.
        HomeBinding home = guideToHome(host);
        assertFalse(home.adContainer.getChildAt(0) instanceof NativeAdView);
        assertTrue(LOADING.getCacheList().isEmpty() && HOME.getCacheList().isEmpty());

        // The last open was on another UTC day: the next screen resumed resets the counters.
        SharedPrefs.INSTANCE.put("open_time", System.currentTimeMillis() - 24 * 60 * MINUTE);
        home.serverLayout.performClick();
        host.await(PearServersAc.class, 1000);
        host.back();
        assertTrue(host.runUntil(() -> home.adContainer.getChildAt(0) instanceof NativeAdView, 10000));

        // One click reaches the click cap.
        home.adContainer.getChildAt(0).performClick();
        assertNull(AdManager.INSTANCE.loadAd(LOADING));
    }

    @Test
    public void paidEventsAddUpToAFacebookPurchase() throws Exception {
        AndroidHost host = new AndroidHost();
        host.launch(PearStartAc.class);
        assertTrue(host.runUntil(() -> LOADING.getCacheList().size() == 1, 10000));
        AppOpenAd ad = (AppOpenAd) LOADING.getCacheList().get(0).getAd();
        host.await(AdActivity.class, 16000);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        try {
            OnPaidEventListener listener = ad.getOnPaidEventListener();
            listener.onPaidEvent(new AdValue(0, "EUR", 4000));
            listener.onPaidEvent(new AdValue(0, "EUR", 4000));
            assertEquals(0.008, Double.parseDouble(SharedPrefs.INSTANCE.preferences().getString("admob_money", "")), 1e-9);
            assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("fb_mobile_purchase")));
            listener.onPaidEvent(new AdValue(0, "EUR", 4000));
        } finally {
            FacebookSdk.setIsDebugEnabled(false);
        }
        assertEquals(0.0, Double.parseDouble(SharedPrefs.INSTANCE.preferences().getString("admob_money", "")), 0);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("fb_mobile_purchase")
                && l.msg.contains("0.012") && l.msg.contains("EUR")));
        // Each paid event is uploaded under ADMOB with the ad's fields.
        assertTrue(host.runUntil(() -> host.servers.trackingBodies.stream().filter(b ->
                b.contains("\"thrum\":4000") && b.contains("\"barnard\":\"EUR\"") && b.contains("\"sans\":\"open\"")).count() == 3, 5000));
    }
}
