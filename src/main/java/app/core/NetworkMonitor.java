/*
 * A network callback that, each time a network becomes available, asks ipinfo.io for the public IP
 * and country through an OkHttp call traced by Firebase Performance, passes the reply to
 * IpInfoCallback and records the event in NetworkStats.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public final String logTag;

    public NetworkMonitor() {
        this.logTag = "pear_network";
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        OkHttpClient client = new OkHttpClient();
        Request.Builder url = new Request.Builder().url("https://ipinfo.io/json");
        FirebasePerfOkHttpClient.enqueue(client.newCall(url.build()), new IpInfoCallback(this));
        NetworkStats.INSTANCE.record();
    }

}
