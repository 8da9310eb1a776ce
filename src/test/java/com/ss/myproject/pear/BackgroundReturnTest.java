/*
 * Checks what happens when the app goes to the background and comes back, through
 * AndroidHost.toBackground and toForeground, reading the static fields of AppLifecycleObserver and
 * ConnectionManager. Returning to home shows the splash and its ad again, then the same home
 * instance. While connected, a background trip schedules a cleanup job, and a return with
 * suppressAutoStart set cancels it without a splash. The guide and speeding screens finish in the
 * background, depending on suppressFinish.
 */
package com.ss.myproject.pear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.AppLifecycleObserver;
import app.core.ConnectionManager;
import com.google.android.gms.ads.AdActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.greenpear.vpnapp.R;
import com.ss.myproject.pear.ac.PearGuideNetworkAc;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearSpeedingAc;
import com.ss.myproject.pear.ac.PearStartAc;
import com.ss.myproject.pear.common.PearApplication;

import java.util.Map;

import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: leaving the app and coming back. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReturnTest {

    @Test
    public void comingBackToHomeShowsTheSplashAgainThenTheSameHome() throws Exception {
        AndroidHost host = new AndroidHost();
        // AndroidHost leaves cacheOdds at 100, so reading 30 later shows that the start took it
        // from remote config.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("pear_cacheOdds", 30L));
        host.launch(PearStartAc.class);
        host.await(AdActivity.class, 16000);
        host.back();
        PearHomeAc home = host.await(PearHomeAc.class, 1000);
        assertEquals(30L, PearApplication.cacheOdds);

        host.toBackground();
        assertTrue(AppLifecycleObserver.wentToBackground);
        assertNull(ConnectionManager.vpnJob); // not connected: no cleanup
        // The return starts a new splash, which shows its ad again before home.
        host.toForeground();
        host.await(PearStartAc.class, 1000);
        host.await(AdActivity.class, 16000);
        host.back();
        // Home was kept, not recreated, while the splash ran on top of it.
        assertSame(home, host.await(PearHomeAc.class, 1000));
        // Each of the five screens created uploaded a session_start.
        assertTrue(host.runUntil(() -> host.servers.trackingBodies.stream()
                .filter(b -> b.contains("\"gamete\":\"session_start\"")).count() >= 5, 30000));
    }

    @Test
    public void whileConnectedATripSchedulesTheCleanupAndASuppressedReturnCancelsItWithoutSplash() throws Exception {
        AndroidHost host = new AndroidHost();
        PearHomeAc home = host.launch(PearHomeAc.class);
        // Marks the app connected without a real connection, so the background trip takes the
        // connected path.
        ConnectionManager.connected = true;
        AppLifecycleObserver.suppressAutoStart = true; // as a click on the ping ad sets it
        host.toBackground();
        // Home is told Idle, and shows the connected state.
        assertEquals(R.mipmap.pear_connect_success_btn,
                shadowOf(home.getBinding().connectButton.getDrawable()).getCreatedFromResId());
        // The cleanup scheduled by the trip is kept in vpnJob and is still pending.
        Job cleanup = ConnectionManager.vpnJob;
        assertTrue(cleanup.isActive());

        host.toForeground();
        assertSame(home, host.top());
        // The suppressed return cancels the pending cleanup, clears the flag and leaves home on
        // top with no splash.
        assertTrue(cleanup.isCancelled());
        assertFalse(AppLifecycleObserver.suppressAutoStart);
    }

    @Test
    public void theGuideNeverStaysInTheBackgroundTheSpeedingScreenOnlyWhileSuppressed() throws Exception {
        AndroidHost host = new AndroidHost();
        PearGuideNetworkAc guide = host.launch(PearGuideNetworkAc.class);
        AppLifecycleObserver.suppressFinish = true; // as a click on the boost ad sets it
        host.toBackground();
        // The guide finishes even with suppressFinish set.
        assertTrue(guide.isFinishing());

        // The flag still holds when the speeding screen comes: no splash, then it is cleared.
        PearSpeedingAc speeding = host.launch(PearSpeedingAc.class);
        assertFalse(AppLifecycleObserver.suppressFinish);
        // Set again so the next trip with the speeding screen is suppressed.
        AppLifecycleObserver.suppressFinish = true;
        host.toBackground();
        // While suppressed, the speeding screen survives the trip.
        assertFalse(speeding.isFinishing());
        host.toForeground();
        assertSame(speeding, host.top());
        host.toBackground();
        // A second trip finishes it, so the suppression covered one trip only.
        assertTrue(speeding.isFinishing());
    }
}
