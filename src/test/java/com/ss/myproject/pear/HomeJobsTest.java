/*
 * Drives the app's home screen under Robolectric through an AndroidHost. Each test either lists
 * servers directly or sets the pool text the loopback server answers, launches PearHomeAc and taps
 * its bound views. It then waits with host.await for an activity to come on top, or with
 * host.runUntil for a condition to hold. Assertions read static app state (the ConnectionManager
 * flags and ServerPool.servers), the profile stored through DataStore and PrivateDatabase, the
 * logged analytics events and the resource ids behind image views. The time bounds bracket a ping
 * wait of roughly 5 s and a 1.5 s tap gate; home() must run first, and connect() leaves the app
 * connected with home on top and the gate already passed.
 */
package com.ss.myproject.pear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.core.AnalyticsHelper;
import app.core.ConnectionManager;
import app.core.ServerPool;
import app.prefs.SharedPrefs;
import app.ui.HomeBinding;
import app.ui.ResultBinding;
import app.ui.ServersBinding;
import app.ui.SpeedResultBinding;
import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.preference.DataStore;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.greenpear.vpnapp.R;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearResultAc;
import com.ss.myproject.pear.ac.PearServersAc;
import com.ss.myproject.pear.ac.PearSpeedResultAc;
import com.ss.myproject.pear.ac.PearSpeedingAc;
import com.ss.myproject.pear.entity.AdConfig;
import com.ss.myproject.pear.entity.PearServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import stubs.servers.LoopbackServers;

/** Jobs 4-8 from the home screen: connect, disconnect, server list, result page, speed boost. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Set afresh by home() in each test; connect() and every view check go through these, so a
     * test must call home() before anything else.
     */
    private AndroidHost host;
    private PearHomeAc home;
    private HomeBinding b;

    /** The home screen, VPN permission granted (Robolectric's default answers with the dialog). */
    private void home(String pool, PearServer... listed) throws Exception {
        host = new AndroidHost();
        // The pool text is set before launch because the app's start asks the loopback server for
        // it; tests that list servers themselves pass null.
        host.servers.setPool(pool);
        // A null prepare result means VpnService.prepare gives no consent intent, so a connect tap
        // goes straight to connecting.
        ShadowVpnService.setPrepareResult(null);
        // The listed servers go into the static ServerPool.servers before the home activity
        // starts, so its first connect picks from them.
        ServerPool.servers.addAll(Arrays.asList(listed));
        home = host.launch(PearHomeAc.class);
        b = home.getBinding();
    }

    /** The pool text served for a later test's app start must not be this test's. */
    @After
    public void clearPool() throws Exception {
        LoopbackServers.start().reset();
    }

    /**
     * Derives the password from the country so a test can match the stored profile to the server:
     * Tokyo gives pw-Tokyo, aes-256-gcm and ports 8388 and 8389.
     */
    static PearServer server(String host, String country, String code) {
        PearServer s = new PearServer();
        s.setServer(host);
        s.setCountry(country);
        s.setCode(code);
        s.setPwd("pw-" + country);
        s.setMethod("aes-256-gcm");
        s.setPorts(new ArrayList<>(Arrays.asList(8388, 8389)));
        return s;
    }

    /** One pool entry, as the server-list endpoint sends it. */
    static String entry(String host, String country, String code) {
        // The host goes under control, the code under baby and the country under radio, with a
        // single able entry; pool() adds the brackets, so one entry becomes a one-element list.
        return "{\"south\":500,\"control\":\"" + host + "\",\"baby\":\"" + code + "\",\"radio\":\"" + country
                + "\",\"able\":[{\"blood\":\"pw\",\"join\":\"aes-256-gcm\",\"law\":8388}]}";
    }

    /** The servers_pool text: all of both pools picked, high then low. */
    static String pool(String high, String low) {
        // An empty string gives an empty list, as the unlisted-server test uses.
        // pool(entry(Tokyo), entry(Berlin)) leaves ServerPool.servers as Tokyo then Berlin, which
        // is the row order the server list shows after its Fast Connect row.
        return ServerPoolTest.pool(100, "[" + high + "]", 100, "[" + low + "]");
    }

    static int image(ImageView view) {
        // Reads the resource id the drawable was created from, so what an ImageView shows can be
        // compared with an R.mipmap id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Profile profile() {
        // The chosen profile's id lives in the DataStore's public store and the profile itself in
        // the private database; with no id stored this returns null without a lookup.
        Long id = DataStore.INSTANCE.getPublicStore().getLong("profileId");
        return id == null ? null : PrivateDatabase.INSTANCE.getProfileDao().getById(id);
    }

    static List<String> events() {
        // The list keeps every event since the app started, so tests note its size before a tap
        // and check only what was logged after it.
        return FirebaseAnalytics.getInstance(null).getLoggedEvents();
    }

    /** Connected, back on home, and 1.5 s later: the tap gate reads the wall clock, which runUntil does not move. */
    private void connect() {
        b.connectLayout.performClick();
        // 5.5 s covers the ping wait before the result page; back() then closes that page so home
        // is on top again.
        host.await(PearResultAc.class, 5500);
        host.back();
        // Moving the stored tap time back 1500 ms puts the next tap past the gate without any
        // waiting.
        home.lastConnectClickTime -= 1500;
    }

    @Test
    public void connectTapConnectsThenOpensTheResultPageAfterThePingWait() throws Exception {
        PearServer tokyo = server("127.0.0.7", "Tokyo", "jp");
        home(null, tokyo);

        // Taking the size now skips every event logged before this tap.
        int logged = events().size();
        b.connectLayout.performClick();
        // The VPN is up within 100 ms of the tap, long before the result page appears.
        assertTrue(host.runUntil(() -> ConnectionManager.connected, 100));
        assertTrue(events().subList(logged, events().size()).contains("pear_link2"));
        Profile p = profile();
        assertEquals("127.0.0.7", p.getHost());
        // The remote port is either of the server's two ports, 8388 or 8389, not a fixed one.
        assertTrue(tokyo.getPorts().contains(p.getRemotePort()));
        assertEquals(Arrays.asList("pw-Tokyo", "aes-256-gcm", "Tokyo"), Arrays.asList(p.getPassword(), p.getMethod(), p.getName()));
        // While already connected, the button keeps the ping-wait image until the wait ends.
        assertEquals(R.mipmap.pear_wait_ping_icon, image(b.connectButton));
        // There is no result page in the first 4.9 s, then there is one by 5.9 s, so the page
        // opens inside that one-second window after the tap.
        assertFalse(host.runUntil(() -> host.top() instanceof PearResultAc, 4900));

        host.await(PearResultAc.class, 1000);
        // Once the page is open, home shows the connected button and circle, and the speed button
        // is enabled again.
        assertEquals(R.mipmap.pear_connect_success_btn, image(b.connectButton));
        assertEquals(R.mipmap.pear_connected_circle, image(b.connectStatus));
        assertTrue(b.speedButton.isEnabled());
    }

    @Test
    public void disconnectTapSpinsStopsAndOpensTheFailureResult() throws Exception {
        home(null, server("127.0.0.7", "Tokyo", "jp"));
        // Starts out connected with the tap gate passed, so this tap disconnects.
        connect();

        b.connectLayout.performClick();
        // During the spin both the speed button and the connect area are disabled, which keeps
        // further taps out.
        assertTrue(home.isRotating());
        assertEquals(View.VISIBLE, b.loadingIcon.getVisibility());
        assertFalse(b.speedButton.isEnabled() || b.connectLayout.isEnabled());
        // The result page comes within 500 ms, with no ping wait on the disconnect path.
        PearResultAc result = host.await(PearResultAc.class, 500);
        assertFalse(ConnectionManager.connected);
        // A disconnect shows the failure image on the result page, and home returns to the
        // disconnect button with the spin stopped.
        assertEquals(R.mipmap.pear_result_fail, image(((ResultBinding) result.getBinding()).resultStatus));
        assertEquals(R.mipmap.pear_disconnect_btn, image(b.connectButton));
        assertFalse(home.isRotating());
        // No ad config: the ad mark stands in the ad's place.
        assertTrue(host.runUntil(() -> ((ResultBinding) result.getBinding()).adContainer.getChildCount() == 1, 500));
        // The only child must be an ImageView showing the mark, or the cast fails.
        assertEquals(R.mipmap.pear_ad_mark, image((ImageView) ((ResultBinding) result.getBinding()).adContainer.getChildAt(0)));
    }

    @Test
    public void serverListShowsThePoolAndAPickConnectsToIt() throws Exception {
        // Both servers come only from the pool text; none are listed directly.
        home(pool(entry("127.0.0.5", "Tokyo", "jp"), entry("127.0.0.6", "Berlin", "de")));
        // Allows up to 60 s of looper time for the start's request to fill the list with both
        // entries.
        assertTrue(host.runUntil(() -> ServerPool.servers.size() == 2, 60000));

        b.serverLayout.performClick();
        PearServersAc list = host.await(PearServersAc.class, 500);
        RecyclerView rows = ((ServersBinding) list.getBinding()).serverList;
        // The result of this wait is not asserted; the loop below fails on any missing row.
        host.runUntil(() -> rows.getChildCount() == 3, 500);
        // Row 0 is the Fast Connect choice, followed by the pool's servers in pool order, each
        // with its country's icon.
        int[] icons = {R.mipmap.pear_fast_vpn, R.mipmap.pear_jp_vpn, R.mipmap.pear_de_vpn};
        String[] names = {"Fast Connect", "Tokyo", "Berlin"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
            assertEquals(icons[i], image(rows.getChildAt(i).findViewById(R.id.item_icon)));
        }
        // Row 2 is Berlin; picking it returns to home and connects with no tap on the connect
        // area.
        rows.getChildAt(2).performClick();
        host.await(PearHomeAc.class, 500);
        // Just after the pick, ready reads false, yet the VPN is up within 100 ms.
        assertFalse(ConnectionManager.ready);
        assertTrue(host.runUntil(() -> ConnectionManager.connected, 100));
        assertEquals("127.0.0.6", profile().getHost());
        // Home's server row now shows the pick's name and icon.
        assertEquals("Berlin", b.itemName.getText().toString());
        assertEquals(R.mipmap.pear_de_vpn, image(b.itemIcon));
    }

    @Test
    public void resultPageShowsServerStateTimerAndAdAndGoesBack() throws Exception {
        home(null, server("127.0.0.7", "Tokyo", "jp"));
        // An ad config parsed from the app's own AdMob text lets the result page load a native ad.
        AdManager.INSTANCE.setConfig(new Gson().fromJson(AnalyticsHelper.getAdmobConfig(), AdConfig.class));
        b.connectLayout.performClick();
        PearResultAc result = host.await(PearResultAc.class, 5500);
        ResultBinding rb = (ResultBinding) result.getBinding();

        // No server was picked, so the page names the Fast Connect choice rather than Tokyo.
        assertEquals("Fast Connect", rb.nameText.getText().toString());
        assertEquals(R.mipmap.pear_result_success, image(rb.resultStatus));
        // The timer reads one second when the page opens and ticks to two within the next second.
        assertEquals("00:00:01", rb.timeText.getText().toString());
        assertTrue(host.runUntil(() -> "00:00:02".equals(rb.timeText.getText().toString()), 1000));
        // The native ad may take up to 30 s of looper time to fill the container.
        assertTrue(host.runUntil(() -> rb.adContainer.getChildAt(0) instanceof NativeAdView, 30000));
        int logged = events().size();
        rb.backIcon.performClick();
        // assertSame shows that back returns to the existing home activity, not a new one.
        assertSame(home, host.await(PearHomeAc.class, 100));
        // Exactly these two events are logged, in this order, straight after the back tap.
        assertEquals(Arrays.asList("pear_resultBack", "pear_re1_back"), events().subList(logged, logged + 2));
        // Outside referer mode the page returns no 2000: home shows no popup group.
        assertFalse(host.runUntil(() -> b.statusGroup.getVisibility() == View.VISIBLE, 3500));
    }

    @Test
    public void speedTapWhileDisconnectedConnectsThenRunsTheBoostAgainAndBack() throws Exception {
        home(null, server("127.0.0.7", "Tokyo", "jp"));

        // A speed tap while disconnected connects first; the speeding page follows the ping wait,
        // within 5.5 s.
        b.speedButton.performClick();
        PearSpeedingAc speeding = host.await(PearSpeedingAc.class, 5500);
        assertTrue(ConnectionManager.connected);
        // The loading icon completes one full turn of 360 degrees within 300 ms.
        assertTrue(host.runUntil(() -> speeding.getBinding().loadingIcon.getRotation() == 360f, 300));
        // The speed result opens within 5 s, and the speeding page behind it is finishing.
        PearSpeedResultAc done = host.await(PearSpeedResultAc.class, 5000);
        assertTrue(speeding.isFinishing());

        ((SpeedResultBinding) done.getBinding()).speedButton.performClick();
        // Boosting again from the result page starts a new run and finishes the old result page,
        // so back from the second result goes straight home.
        host.await(PearSpeedingAc.class, 100);
        assertTrue(done.isFinishing());
        PearSpeedResultAc again = host.await(PearSpeedResultAc.class, 5000);
        ((SpeedResultBinding) again.getBinding()).backIcon.performClick();
        assertSame(home, host.await(PearHomeAc.class, 100));
    }

    @Test
    public void speedTapWithoutNetworkOpensTheSpeedingPageWhichCloses() throws Exception {
        home(null, server("127.0.0.7", "Tokyo", "jp"));
        connect();
        // Robolectric's shadow marks the default network inactive, which the app reads as having
        // no network.
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setDefaultNetworkActive(false);

        b.speedButton.performClick();
        // The toast appears within 300 ms, and home is on top once more afterwards.
        assertTrue(host.runUntil(() -> "Please open the network first".equals(ShadowToast.getTextOfLatestToast()), 300));
        assertSame(home, host.top());
    }

    @Test
    public void tapsAreIgnoredWithin1500msAndWhileThePingWaitOrTheSpinRuns() throws Exception {
        home(null, server("127.0.0.7", "Tokyo", "jp"));

        // The first tap starts connecting and stores a profile.
        b.connectLayout.performClick();
        Profile first = profile();
        // A second tap inside 1.5 s is ignored; the stored profile is the same object.
        b.connectLayout.performClick();
        assertSame(first, profile());
        assertTrue(host.runUntil(() -> ConnectionManager.connected, 100));
        // Server and speed taps during the ping wait are ignored, so the result page is still the
        // next screen.
        b.serverLayout.performClick();
        b.speedButton.performClick();
        host.await(PearResultAc.class, 5500);
        host.back();
        // Backdates the last tap the same way connect() does, so the next tap passes the gate.
        home.lastConnectClickTime -= 1500;

        // This tap disconnects; the taps during the spin are ignored and the result page still
        // comes within 500 ms.
        b.connectLayout.performClick();
        b.serverLayout.performClick();
        b.speedButton.performClick();
        host.await(PearResultAc.class, 500);
    }

    @Test
    public void unlistedServerFailsAfterThePingWaitAndRefreshesThePool() throws Exception {
        home(pool(entry("127.0.0.5", "Tokyo", "jp"), ""));
        // Only one server is loaded, because the low pool is empty.
        assertTrue(host.runUntil(() -> ServerPool.servers.size() == 1, 60000));
        // Selecting a server that is not in the list, with ready false, makes the connect try that
        // server.
        ConnectionManager.ready = false;
        ConnectionManager.selectedServer = server("127.0.0.6", "Berlin", "de");
        // The next pool answer includes Berlin, so the list growing to two shows that a refresh
        // followed the failure.
        host.servers.setPool(pool(entry("127.0.0.5", "Tokyo", "jp"), entry("127.0.0.6", "Berlin", "de")));

        b.connectLayout.performClick();
        // The tap starts the ping wait and disables the connect area.
        assertEquals(R.mipmap.pear_wait_ping_icon, image(b.connectButton));
        assertFalse(b.connectLayout.isEnabled());
        // There is no toast for 4.9 s, then connect fail. within the next 200 ms, so the failure
        // lands at the end of the ping wait.
        assertFalse(host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 4900));
        assertTrue(host.runUntil(() -> "connect fail.".equals(ShadowToast.getTextOfLatestToast()), 200));
        assertFalse(ConnectionManager.connected);
        // After the failure, home shows the disconnect button and accepts taps again.
        assertEquals(R.mipmap.pear_disconnect_btn, image(b.connectButton));
        assertTrue(b.connectLayout.isEnabled());
        assertTrue(host.runUntil(() -> ServerPool.servers.size() == 2, 60000));
    }

    @Test
    public void aWeightedPickThatFindsNoServerFailsAfterThePingWait() throws Exception {
        PearServer tokyo = server("127.0.0.7", "Tokyo", "jp");
        tokyo.setWeight(0); // no weight in all: the pick misses
        home(null, tokyo);

        b.connectLayout.performClick();
        assertEquals(R.mipmap.pear_wait_ping_icon, image(b.connectButton));
        // The failure toast comes within 5.2 s of the tap, at the end of the ping wait.
        assertTrue(host.runUntil(() -> "connect fail.".equals(ShadowToast.getTextOfLatestToast()), 5200));
    }

    @Test
    public void pickWhileConnectedStopsTheVpnThenConnectsThePick() throws Exception {
        PearServer berlin = server("127.0.0.6", "Berlin", "de");
        // With zero weight on Berlin, the weighted connect picks Tokyo, as the assertion after
        // connect() checks.
        berlin.setWeight(0);
        home(null, server("127.0.0.7", "Tokyo", "jp"), berlin);
        connect();
        assertEquals("127.0.0.7", profile().getHost());

        b.serverLayout.performClick();
        RecyclerView rows = ((ServersBinding) host.await(PearServersAc.class, 500).getBinding()).serverList;
        host.runUntil(() -> rows.getChildCount() == 3, 500);
        // Row 2 is Berlin, after Fast Connect and Tokyo; a direct pick connects to it despite its
        // zero weight.
        rows.getChildAt(2).performClick();
        // The pick stops the Tokyo connection and connects Berlin; both the result page and home's
        // server row then name Berlin.
        PearResultAc result = host.await(PearResultAc.class, 5500);
        assertEquals("Berlin", ((ResultBinding) result.getBinding()).nameText.getText().toString());
        assertTrue(ConnectionManager.connected);
        assertEquals("127.0.0.6", profile().getHost());
        assertEquals("Berlin", b.itemName.getText().toString());
    }

    @Test
    public void refererModeShowsTheAdsReturns2000AndHomeShowsItsPopup() throws Exception {
        home(null, server("127.0.0.7", "Tokyo", "jp"));
        // referer_mode turns on the interstitials awaited below and the popup on home.
        SharedPrefs.INSTANCE.put("referer_mode", true);
        AdManager.INSTANCE.setConfig(new Gson().fromJson(AnalyticsHelper.getAdmobConfig(), AdConfig.class));
        AdManager.preloadAll(); // as the splash does

        b.connectLayout.performClick();
        host.await(AdActivity.class, 15000);  // PINGINTER, loaded in the ping wait
        host.back();
        host.await(AdActivity.class, 15000);  // CONNECT, once the VPN is up
        host.back();
        PearResultAc result = host.await(PearResultAc.class, 500);
        assertTrue(host.runUntil(() -> ((ResultBinding) result.getBinding()).adContainer.getChildAt(0) instanceof NativeAdView, 30000));
        // Backing out of the result page shows a CONNECT interstitial before home.
        host.back();
        host.await(AdActivity.class, 100);    // CONNECT, before the page goes
        host.back();
        host.await(PearHomeAc.class, 100);
        // The popup group appears between 2.9 s and 3.2 s after returning home.
        assertFalse(host.runUntil(() -> b.statusGroup.getVisibility() == View.VISIBLE, 2900));
        assertTrue(host.runUntil(() -> b.statusGroup.getVisibility() == View.VISIBLE, 300));
        // At this point home holds a resume ad job.
        assertTrue(home.resumeAdJob != null);

        // Cancel only hides the group, leaving it INVISIBLE rather than GONE.
        b.cancelIcon.performClick();
        assertEquals(View.INVISIBLE, b.statusGroup.getVisibility());
        // The OK button starts a boost run; BOOSTINTER shows when the run ends and again before
        // going back home.
        b.okButton.performClick();
        host.await(PearSpeedingAc.class, 100);
        host.await(AdActivity.class, 30000);  // BOOSTINTER after the run
        host.back();
        PearSpeedResultAc done = host.await(PearSpeedResultAc.class, 100);
        assertTrue(host.runUntil(() -> ((SpeedResultBinding) done.getBinding()).adContainer.getChildAt(0) instanceof NativeAdView, 30000));
        ((SpeedResultBinding) done.getBinding()).backIcon.performClick();
        host.await(AdActivity.class, 100);    // BOOSTINTER before going back
        host.back();
        assertSame(home, host.await(PearHomeAc.class, 100));
    }
}
