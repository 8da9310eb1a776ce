/*
 * Checks the IP lookup the app makes when a network becomes available. Each test builds an
 * AndroidHost, sets the country the loopback server reports, fires onAvailable on every registered
 * network callback, then polls SharedPrefs for network_ip and network_country. The second test
 * runs under a zh-CN locale and also hands IpInfoCallback a non-JSON body directly to see an error
 * logged.
 */
package com.ss.myproject.pear;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import app.core.IpInfoCallback;
import app.core.NetworkMonitor;
import app.prefs.SharedPrefs;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

/** Job 12: the IP lookup on each available network, against the IP endpoint's replacement. */
@RunWith(RobolectricTestRunner.class)
public class IpLookupTest {
    /**
     * Ten minutes of looper time, the bound for each wait on a lookup.
     */
    private static final long WAIT = 600_000;

    /** The network the app requested at start becomes available (Robolectric does not say so by itself). */
    private static SharedPreferences networkAvailable(AndroidHost host) {
        ConnectivityManager manager = host.app.getSystemService(ConnectivityManager.class);
        // Every callback registered with the shadow connectivity manager gets the same network, id
        // 1.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        return SharedPrefs.INSTANCE.preferences();
    }

    @Test
    public void anAvailableNetworkStoresTheCallersAddressAndCnStartsTheCountryCheck() throws Exception {
        AndroidHost host = new AndroidHost();
        // With CN reported, the stored country is lower-case cn, and the stored address is the
        // loopback one the request came from.
        host.servers.setCountry("CN");
        SharedPreferences prefs = networkAvailable(host);
        assertTrue(host.runUntil(() -> "127.0.0.1".equals(prefs.getString("network_ip", null))
                && "cn".equals(prefs.getString("network_country", null)), WAIT));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aReportedCountryWinsOverTheCnLocaleWhichDecidesWithoutOneAndBadAnswersAreLogged() throws Exception {
        AndroidHost host = new AndroidHost();
        host.servers.setCountry("US");
        SharedPreferences prefs = networkAvailable(host);
        assertTrue(host.runUntil(() -> prefs.contains("network_ip"), WAIT));
        // Under zh-CN, a reported US leaves no stored country within 2 s.
        assertFalse(host.runUntil(() -> prefs.contains("network_country"), 2000));

        // With no country reported, a second network event lets the locale decide, and a country
        // is stored.
        host.servers.setCountry(null);
        networkAvailable(host);
        assertTrue(host.runUntil(() -> prefs.contains("network_country"), WAIT));

        Request request = new Request.Builder().url("https://ipinfo.io/json").build();
        // A 200 answer with an HTML body goes straight to the callback, which must log an error
        // under the pear tag.
        new IpInfoCallback(new NetworkMonitor()).onResponse(new OkHttpClient().newCall(request),
                new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create("<html>", null)).build());
        assertTrue(ShadowLog.getLogsForTag("pear").stream().anyMatch(log -> log.type == Log.ERROR));
    }
}
