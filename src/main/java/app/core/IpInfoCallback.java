/*
 * Handles the ipinfo.io JSON reply requested by NetworkMonitor. A non-empty "ip" value is saved in
 * SharedPrefs as "network_ip". If the reply's country is "cn", in any case, a CountryCheckTask is
 * launched. The reply's "country" field decides when it is present, and the device locale's
 * country decides only when it is absent. A failed request does nothing, and errors while parsing
 * go to Logger.logError.
 */
package app.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import com.google.gson.Gson;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.prefs.SharedPrefs;

public final class IpInfoCallback implements Callback {
    public final NetworkMonitor owner;

    public IpInfoCallback(NetworkMonitor networkMonitor) {
        this.owner = networkMonitor;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        Intrinsics.checkNotNullParameter(call, "call");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String str;
        ResponseBody body = response.body();
        if (body != null) {
            str = body.string();
        } else {
            str = null;
        }
        String country = Locale.getDefault().getCountry();
        String logTag = this.owner.logTag;
        String str2 = "ip信息：" + str;
        Intrinsics.checkNotNullParameter(logTag, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        NetworkMonitor networkMonitor = this.owner;
        try {
            // Parses into a raw HashMap. A null body makes fromJson return null, and the following
            // get then throws a NullPointerException. A non-string "country" or "ip" makes the
            // cast throw ClassCastException. The catch below absorbs both.
            HashMap fromJson = new Gson().fromJson(str, new HashMap().getClass());
            String str3 = (String) fromJson.get("country");
            String str4 = (String) fromJson.get("ip");
            // A missing or empty ip leaves any stored value unchanged.
            if (str4 != null && str4.length() != 0) {
                SharedPrefs.INSTANCE.put("network_ip", str4);
            }
            // For example, "CN" becomes "cn" and starts the task. "US" returns at once, even on a
            // device whose locale country is CN.
            if (str3 != null) {
                String lowerCountry = str3.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCountry, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                if (!Intrinsics.areEqual("cn", lowerCountry)) {
                    return;
                }
                Objects.requireNonNull(networkMonitor);
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CountryCheckTask());
                return;
            }
            // Reached only when the reply has no country; for example, a zh_CN locale gives "CN",
            // which becomes "cn" and starts the task.
            Intrinsics.checkNotNullExpressionValue(country, "country");
            String lowerLocaleCountry = country.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerLocaleCountry, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            if (!Intrinsics.areEqual("cn", lowerLocaleCountry)) {
                return;
            }
            Intrinsics.checkNotNullParameter(networkMonitor.logTag, "tag");
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CountryCheckTask());
        } catch (Throwable th) {
            Logger.logError(th);
        }
    }
}
