/*
 * Checks how the app fetches, stores and decodes its server pool. One test lets the app's start
 * fetch from the loopback server and inspects the stored text, the list and the request headers.
 * Another serves an HTTP 500 and runs a single refresh blocking, and a third writes encoded pool
 * text straight into SharedPrefs and calls loadServers. The servers() and pool() helpers build the
 * JSON and the encoded text the endpoint sends, and HomeJobsTest reuses pool().
 */
package com.ss.myproject.pear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.AnalyticsHelper;
import app.core.ServerPool;
import app.core.ServerPoolRefreshJob;
import app.prefs.SharedPrefs;
import com.ss.myproject.pear.entity.PearServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the server pool refresh against the server list's replacement, and the picks. */
@RunWith(RobolectricTestRunner.class)
public class ServerPoolTest {

    /** Servers prefix0..prefixN-1 (and a repeat of the first), south 500, ports 80 and 81. */
    private static String servers(String prefix, int count, boolean repeat) {
        StringBuilder list = new StringBuilder();
        // With repeat set, the loop runs once more and i % count wraps to 0, so servers("high", 3,
        // true) gives high0, high1, high2, high0.
        for (int i = 0; i < count + (repeat ? 1 : 0); i++) {
            // Single quotes keep this text short; pool() turns them into double quotes.
            list.append(i == 0 ? "" : ",").append("{'south':500,'control':'").append(prefix).append(i % count)
                    .append("','baby':'US','radio':'Atlanta','able':[{'blood':'a','join':'m1','law':80},"
                            + "{'blood':'b','join':'m2','law':81}]}");
        }
        return "[" + list + "]";
    }

    /** The text the list endpoint answers: JSON, Base64, the last 5 characters moved to the front, case swapped. */
    static String pool(double highRatio, String high, double lowRatio, String low) {
        // high and low are JSON arrays spliced in as they stand, and a ratio such as 60 appears as
        // 60.0 because it is a double.
        String json = ("{'mouth':" + highRatio + ",'action':" + high + ",'how':" + lowRatio + ",'certain':" + low + "}")
                .replace('\'', '"');
        String b64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        // For Base64 text abcdefgh, the last five characters defgh move to the front to give
        // defghabc, then each letter's case flips to DEFGHABC; digits and symbols pass through
        // unchanged.
        for (char c : (b64.substring(b64.length() - 5) + b64.substring(0, b64.length() - 5)).toCharArray()) {
            out.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        // The result is wrapped in double quotes, making it a JSON string as the endpoint sends
        // it.
        return '"' + out.toString() + '"';
    }

    @Test
    public void appStartPostsForThePoolStoresItAndFillsTheServers() throws Exception {
        AndroidHost host = new AndroidHost();
        String text = pool(100, servers("high", 2, false), 100, servers("low", 1, false));
        // The start fetches on its own; the test only sets the answer and polls.
        host.servers.setPool(text);
        // the start's request, or its retry 5 s after an empty answer
        assertTrue(host.runUntil(() -> text.equals(SharedPrefs.INSTANCE.preferences().getString("servers_pool", ""))
                && ServerPool.servers.size() == 3 && ServerPool.servers.get(2).getServer().equals("low0"), 600_000));
        host.servers.setPool(null);

        boolean headers = false;
        RecordedRequest request;
        // Drains every recorded request without waiting, since takeRequest with a zero timeout
        // gives null once none are queued; a single matching request is enough.
        while ((request = host.servers.server.takeRequest(0, TimeUnit.SECONDS)) != null) {
            headers |= "/rp/pr/".equals(request.getPath()) && "com.example.app".equals(request.getHeader("GM"))
                    && "1.1.3".equals(request.getHeader("RTP"));
        }
        assertTrue(headers);
    }

    @Test
    public void anErrorAnswerIsNotStoredAsThePool() throws Exception {
        AndroidHost host = new AndroidHost();
        // The answer is an HTTP 500 with a quoted body.
        host.servers.setPool("\"internal error\"", 500);
        ServerPool.INSTANCE.setRetryCount(1); // no retry: one request
        // runBlocking passes its continuation to the suspending refresh, so the one refresh
        // finishes before the assertions run.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> ServerPoolRefreshJob.INSTANCE.refresh(done));
        assertFalse(ServerPool.INSTANCE.getPoolReady());
        assertFalse(SharedPrefs.INSTANCE.preferences().contains("servers_pool"));
    }

    @Test
    public void eachPoolGivesItsRatioOfDistinctServersAndAnUndecodablePoolKeepsTheList() throws Exception {
        // The host is made only for its started app and SharedPrefs and is not used again.
        new AndroidHost();
        // high: 3 hosts and a repeat at 60 % -> ceil(3 / (100 / 60)) = 2; low: 4 hosts at 25 % -> 1
        SharedPrefs.INSTANCE.put("servers_pool", pool(60, servers("high", 3, true), 25, servers("low", 4, false)));
        ServerPool.INSTANCE.loadServers();
        // getServers hands back the static list itself.
        ArrayList<PearServer> picked = AnalyticsHelper.getServers();
        assertSame(ServerPool.servers, picked);
        assertEquals(3, picked.size());
        assertTrue(picked.get(0).getServer().startsWith("high") && picked.get(1).getServer().startsWith("high"));
        // The repeated high0 does not count twice; the two high picks differ.
        assertNotEquals(picked.get(0).getServer(), picked.get(1).getServer());
        PearServer low = picked.get(2);
        assertTrue(low.getServer().startsWith("low"));
        assertEquals(0.5, low.getWeight(), 0);
        // The low server keeps both ports, while its password is the second able entry's b.
        assertEquals(List.of(80, 81), low.getPorts());
        assertEquals("b", low.getPwd());

        SharedPrefs.INSTANCE.put("servers_pool", "corrupted"); // 9 Base64 characters: the last makes no byte
        ServerPool.INSTANCE.loadServers();
        // The list keeps the earlier picks in their order.
        assertEquals(List.of(picked.get(0), picked.get(1), low), ServerPool.servers);

        ServerPool.servers.clear(); // no pool: the built-in list
        // getServers falls back to a non-empty list while ServerPool.servers stays empty.
        assertFalse(AnalyticsHelper.getServers().isEmpty());
        assertTrue(ServerPool.servers.isEmpty());
    }
}
