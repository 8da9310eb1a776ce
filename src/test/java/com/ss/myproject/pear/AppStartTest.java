/*
 * Drives the app's start and checks the analytics events it logs. A fresh AndroidHost process
 * already holds a 36-character distinct_id. The splash then shows a LOADING ad, and closing the ad
 * leads to the home screen. eventsSince slices the logged event list from a count taken earlier,
 * so each check sees only events logged after that point. The other tests cover a start in a
 * non-main process, a splash that ignores back and starts hot after a trip to the background, and
 * a splash launched with the screen off.
 */
package com.ss.myproject.pear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.PowerManager;

import app.core.ReferrerState;
import app.prefs.SharedPrefs;
import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.AdActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearStartAc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the app starts, and the splash leads to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The slice is a view backed by the logged list: with 5 events logged and seen 3, it holds the
     * last two.
     */
    static List<String> eventsSince(int seen) {
        List<String> all = FirebaseAnalytics.getInstance(null).getLoggedEvents();
        return all.subList(seen, all.size());
    }

    @Test
    public void freshStartStoresAnIdAndTheSplashOpensHome() throws Exception {
        AndroidHost host = new AndroidHost();
        SharedPreferences prefs = SharedPrefs.INSTANCE.preferences();
        String id = prefs.getString("distinct_id", "");
        // The id is stored before any activity starts and is also handed to Adjust as the session
        // callback parameter pear_vpn_id.
        assertEquals(36, id.length());
        assertEquals(id, Adjust.getSessionCallbackParameters().get("pear_vpn_id"));
        // Counting here limits the event checks below to what the launch logs.
        int seen = eventsSince(0).size();

        PearStartAc splash = host.launch(PearStartAc.class);
        // The LOADING ad shows after 2.9 s at the least; it is in at once, so the bar moved by 6 a
        // tick, faster than the 1 per 150 ms it moves without it.
        assertFalse(host.runUntil(() -> host.top() instanceof AdActivity, 2800));
        // 2800 / 150 is 18 in integer math, the most the bar could reach at its slower rate.
        assertTrue(splash.getBinding().progressBar.getProgress() > 2800 / 150);
        // The LOADING ad shows once loaded; the person closes it.
        host.await(AdActivity.class, 16000);
        // Back finishes the ad; AndroidHost closes it, and the splash goes on to open home.
        host.back();
        host.await(PearHomeAc.class, 1000);
        assertEquals(id, prefs.getString("distinct_id", ""));
        assertTrue(eventsSince(seen).containsAll(List.of("pear_loading", "pear_cold", "pear_enter_1")));
        // A first start counts as cold, so no hot event is logged.
        assertFalse(eventsSince(seen).contains("pear_hot"));
        assertEquals(1, prefs.getInt("session_count", 0));

        // The init data step (no Play services here: an empty advertising id) and the uploads.
        assertTrue(host.runUntil(() -> prefs.getBoolean("first_open_count", false)
                && host.servers.trackingBodies.stream().anyMatch(b -> b.contains("\"gamete\":\"stan\"")), 30000));
        // These values come from the init data step, whose completion the wait above detects
        // through first_open_count.
        assertEquals("", prefs.getString("google_id", null));
        assertEquals("arcsin", prefs.getString("google_limit", null));
        assertEquals(Locale.getDefault().getCountry(), prefs.getString("pear_user", null));
        // Checked over the whole list, not only from the launch on.
        assertTrue(eventsSince(0).contains("pear_firstAPP"));
    }

    @Test
    public void anotherProcessOnlyStartsTheCoreAndAnEmptyStoredIdIsReplaced() throws Exception {
        AndroidHost host = new AndroidHost();
        SharedPreferences prefs = SharedPrefs.INSTANCE.preferences();
        // An empty id must be treated as missing and replaced, but only in the main process.
        prefs.edit().putString("distinct_id", "").commit();
        // Overrides AndroidHost's spent count of 4 so this test can count referrer tries from
        // zero.
        ReferrerState.retryCount = 0;
        ActivityManager am = host.app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        // The only running process is reported under this pid with a ":bg" name, so onCreate sees
        // itself outside the main process.
        shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(
                "com.greenpear.vpnapp:bg", android.os.Process.myPid(), null)));
        host.app.onCreate();
        // In that process neither the id is replaced nor the referrer tried.
        assertEquals("", prefs.getString("distinct_id", null));
        assertEquals(0, ReferrerState.retryCount);

        shadowOf(am).setProcesses(processes);
        host.app.onCreate();
        assertEquals(36, prefs.getString("distinct_id", "").length());
        // Restoring the real process list makes onCreate do the full start.
        assertEquals(1, ReferrerState.retryCount); // a first run connects the install referrer
        prefs.edit().putBoolean("referfer_success", true).commit();
        // Once referfer_success is stored, a further onCreate makes no new try, and the count
        // stays 1.
        host.app.onCreate();
        assertEquals(1, ReferrerState.retryCount);
    }

    @Test
    public void backIsIgnoredAndAfterATripToTheBackgroundTheSplashOpensNothing() throws Exception {
        AndroidHost host = new AndroidHost();
        PearStartAc splash = host.launch(PearStartAc.class);
        host.back();
        // The splash ignores back and keeps running.
        assertFalse(splash.isFinishing());
        host.await(AdActivity.class, 16000);
        host.toBackground(); // the ad is finished, and its close opens nothing
        // Passing means false: for 1000 ms the splash stays on top and is not finishing.
        assertFalse(host.runUntil(() -> host.top() != splash || splash.isFinishing(), 1000));

        int seen = eventsSince(0).size();
        host.toForeground(); // the returning splash is finished and a new one starts, hot
        // The returning splash is replaced by a new instance rather than shown again.
        assertNotSame(splash, host.await(PearStartAc.class, 1000));
        assertTrue(splash.isFinishing());
        assertTrue(eventsSince(seen).contains("pear_hot"));
        assertFalse(eventsSince(seen).contains("pear_cold"));
    }

    @Test
    public void withTheScreenOffTheSplashStartsNothing() throws Exception {
        AndroidHost host = new AndroidHost();
        // The screen is off before the splash is created.
        shadowOf(host.app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        int seen = eventsSince(0).size();
        PearStartAc splash = host.launch(PearStartAc.class);
        // No load job is started, so no LOADING ad is requested.
        assertNull(splash.getLoadJob());
        assertFalse(eventsSince(seen).contains("pear_loading"));
    }
}
