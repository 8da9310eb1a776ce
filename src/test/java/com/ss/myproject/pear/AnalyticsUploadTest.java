/*
 * Checks how logged analytics events reach the tracking server that AndroidHost's loopback servers
 * record. A single event goes out as one JSON object. A failed post is retried and then stored
 * under the FIREBASE preference. reportCaches sends stored entries as one JSON array. Each test
 * builds a fresh AndroidHost and drives the main looper with runUntil until the expected body
 * shows up in trackingBodies or the expected text shows up in the cache. The cached and sent
 * helpers read those two places.
 */
package com.ss.myproject.pear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.core.AnalyticsHelper;
import app.prefs.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.myproject.pear.entity.PearTbaPosition;
import com.ss.myproject.pear.entity.TbaCache;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: analytics uploads to the tracking endpoint's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    /**
     * The condition is checked before each 50 ms advance, from 0 up to this value inclusive, so a
     * wait allows up to 12,001 checks.
     */
    private static final long WAIT = 600_000; // looper ms; runUntil sleeps 2 ms a step, so at least 24 s

    /**
     * Falls back to the empty string when nothing is stored, so contains checks fail instead of
     * throwing.
     */
    private static String cached() {
        return SharedPrefs.INSTANCE.preferences().getString("FIREBASE", "");
    }

    /**
     * A single post and a batch are told apart only by a leading "[", so with batch false a body
     * such as "[{...pear_retry...}]" does not count.
     */
    private static boolean sent(AndroidHost host, String text, boolean batch) {
        return host.servers.trackingBodies.stream().anyMatch(b -> b.startsWith("[") == batch && b.contains(text));
    }

    @Test
    public void logEventPostsTheDeviceInfoAndTheEvent() throws Exception {
        AndroidHost host = new AndroidHost();
        Bundle params = new Bundle();
        params.putString("level", "3");
        // The same call both posts to the tracking server and logs to FirebaseAnalytics, and the
        // last assertion checks the second.
        AnalyticsHelper.logEvent("pear_probe", params);

        // A single post carries the event name under "gamete".
        assertTrue(host.runUntil(() -> sent(host, "\"gamete\":\"pear_probe\"", false), WAIT));
        String body = host.servers.trackingBodies.stream().filter(b -> b.contains("pear_probe")).findFirst().get();
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        // The bundle's parameters are nested under an object keyed by the event name, and the key
        // "level" arrives as "level|x".
        assertEquals("3", json.getAsJsonObject("pear_probe").get("level|x").getAsString());
        // The distinct_id stored at startup is sent as "mastic" inside the "dame" object.
        assertEquals(SharedPrefs.INSTANCE.preferences().getString("distinct_id", ""),
                json.getAsJsonObject("dame").get("mastic").getAsString());
        assertTrue(FirebaseAnalytics.getInstance(host.app).getLoggedEvents().contains("pear_probe"));
    }

    @Test
    public void aFailedPostIsRetriedOnceAfter10sThenCachedAndReportCachesSendsIt() throws Exception {
        AndroidHost host = new AndroidHost();
        // From here the tracking server fails; the later failTracking(0, true) call lets posts
        // succeed again.
        host.servers.failTracking(1_000_000, true);
        long start = System.nanoTime();
        AnalyticsHelper.logEvent("pear_retry", null);
        assertTrue(host.runUntil(() -> cached().contains("pear_retry"), WAIT));
        long millis = (System.nanoTime() - start) / 1_000_000;
        // Measured with nanoTime, so the 10 s retry wait has to pass in real time, not only on the
        // looper clock; one immediate try plus one retry after 10 s lands in this window.
        assertTrue(millis + " ms", millis >= 10_000 && millis < 20_000);

        // Taken out before sending (the last check), and back after the failure. The start of each
        // earlier test left a poller of the cache running too, so the moment between isn't checked.
        PearTbaPosition.FIREBASE.reportCaches();
        // The server still fails, so the entry that reportCaches took out ends up in the cache
        // again.
        assertTrue(host.runUntil(() -> cached().contains("pear_retry"), WAIT));

        host.servers.failTracking(0, true);
        PearTbaPosition.FIREBASE.reportCaches();
        // With failures off, the entry goes out inside an array, and a successful send removes it
        // from the cache.
        assertTrue(host.runUntil(() -> sent(host, "pear_retry", true), WAIT));
        assertFalse(cached().contains("pear_retry"));
    }

    @Test
    public void aBatchAnsweredWithAnErrorStatusIsPutBack() throws Exception {
        AndroidHost host = new AndroidHost();
        host.servers.failTracking(1_000_000, false);
        // One fresh entry in the cache, so only the server's answer decides whether it comes back.
        PearTbaPosition.FIREBASE.putCaches(entries("answered_500", System.currentTimeMillis(), 1));
        PearTbaPosition.FIREBASE.reportCaches(); // taken out to send
        assertTrue(host.runUntil(() -> cached().contains("answered_500"), WAIT));
    }

    /**
     * Each entry's data is a minimal object with the tag under "gamete", and times step back one
     * second each: count 3 at T gives T, T-1000 and T-2000.
     */
    private static ArrayList<TbaCache> entries(String tag, long time, int count) {
        ArrayList<TbaCache> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TbaCache cache = new TbaCache();
            cache.setData("{\"gamete\":\"" + tag + "\"}");
            cache.setTime(time - i * 1000L); // distinct: sent entries are removed by time
            list.add(cache);
        }
        return list;
    }

    @Test
    public void aBatchHoldsAtMost26EntriesAndEntriesOverThreeDaysOldAreDropped() throws Exception {
        AndroidHost host = new AndroidHost();
        long now = System.currentTimeMillis();
        // Five days old, past the three-day limit this test checks.
        PearTbaPosition.FIREBASE.putCaches(entries("stale_entry", now - 5 * 86_400_000L, 2));
        PearTbaPosition.FIREBASE.reportCaches(); // only old entries: nothing to send
        // 28 fresh entries, two more than one batch may hold.
        PearTbaPosition.FIREBASE.putCaches(entries("fresh_entry", now, 28));
        PearTbaPosition.FIREBASE.reportCaches();

        assertTrue(host.runUntil(() -> host.servers.trackingBodies.stream()
                .anyMatch(b -> b.startsWith("[") && JsonParser.parseString(b).getAsJsonArray().size() == 26), WAIT));
        // Passing here means runUntil returns false: no batch holds the stale tag within 2000 ms
        // of looper clock.
        assertFalse(host.runUntil(() -> sent(host, "stale_entry", true), 2000));
    }

    @Test
    public void installSendsUrlDecodedTextAndA200SetsTheFirstOpenAndInstallFlags() throws Exception {
        AndroidHost host = new AndroidHost();
        SharedPreferences prefs = SharedPrefs.INSTANCE.preferences();
        JsonObject data = new JsonObject();
        data.addProperty("referrer", "utm_source%3Dpear");
        PearTbaPosition.INSTALL.uploadData(data, true);

        // FIRST_OPEN: the app's own first-open upload at start
        assertTrue(host.runUntil(() -> prefs.getBoolean("install_count", false)
                && prefs.getBoolean("first_open_count", false), WAIT));
        // The percent-encoded referrer was sent decoded, inside a single post.
        assertTrue(sent(host, "utm_source=pear", false));
    }
}
