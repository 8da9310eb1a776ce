/*
 * Supplies ad and server configuration and forwards analytics events. The static initializer
 * creates the singleton, starts a Firebase Remote Config fetch-and-activate and stores the
 * FirebaseAnalytics instance, so the first use of the class runs this setup. getAdmobConfig takes
 * a Base64 string from remote config, or a bundled one when none is set, and returns the decoded
 * text. getServers returns the shared ServerPool list, or a bundled Base64 JSON list parsed with
 * Gson when that pool is empty. logEvent sends each event to Firebase Analytics and also uploads
 * it as a JSON payload through PearTbaPosition.FIREBASE.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ss.myproject.pear.entity.PearServer;
import com.ss.myproject.pear.entity.PearTbaPosition;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import analytics.FirebaseProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import app.core.AnalyticsReporter;

public final class AnalyticsHelper {
    /**
     * Assigned once in the static initializer; logEvent uses it without a null check.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * The class has no instance state and every method is static, so reading this field mainly
     * forces the static setup to run.
     */
    public static final AnalyticsHelper instance;

    static {
        instance = new AnalyticsHelper();
        // fetchAndActivate runs asynchronously, so reads made soon after class load may still see
        // previously activated or default values.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        firebaseAnalytics = FirebaseProvider.get();
    }

    /**
     * Returns the decoded UTF-8 text of the Base64 ad config, falling back to the bundled value
     * when the remote value is empty. It returns "" only on UnsupportedEncodingException. Input
     * that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which is not
     * caught here.
     */
    public static String getAdmobConfig() {
        String admob = FirebaseRemoteConfig.getInstance().getString("pear_admob");
        Intrinsics.checkNotNullParameter("firebase admob数据:" + admob, "msg");
        if (TextUtils.isEmpty(admob)) {
            admob = "ewogICAgInNob3ciOiAzMCwKICAgICJjbGljayI6IDE1LAogICAgIm5hdGl2ZUFyZWEiOiBmYWxzZSwKICAgICJsb2FkaW5nIjogWwogICAgICAgIHsKICAgICAgICAgICAgImlkIjogImNhLWFwcC1wdWItMzQyMDI1Njc2NjkzMjkwNS85ODYxMjA3NDg5IiwKICAgICAgICAgICAgInByaW9yaXR5IjogMSwKICAgICAgICAgICAgInR5cGUiOiAib3BlbiIKICAgICAgICB9CiAgICBdLAogICAgImNvbm5lY3QiOiBbCiAgICAgICAgewogICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi0zNDIwMjU2NzY2OTMyOTA1LzczNDc5MTA1ODIiLAogICAgICAgICAgICAicHJpb3JpdHkiOiAxLAogICAgICAgICAgICAidHlwZSI6ICJpbnRlciIKICAgICAgICB9CiAgICBdLAogICAgImhvbWUiOiBbCiAgICAgICAgewogICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi0zNDIwMjU2NzY2OTMyOTA1LzEyNDczODYxNDAiLAogICAgICAgICAgICAicHJpb3JpdHkiOiAxLAogICAgICAgICAgICAidHlwZSI6ICJuYXRpdmUiCiAgICAgICAgfQogICAgXSwKICAgICJyZXN1bHQiOiBbCiAgICAgICAgewogICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi0zNDIwMjU2NzY2OTMyOTA1LzY2NjgzODE1OTIiLAogICAgICAgICAgICAicHJpb3JpdHkiOiAxLAogICAgICAgICAgICAidHlwZSI6ICJuYXRpdmUiCiAgICAgICAgfQogICAgXSwKInBpbmdpbnRlciI6IFsKICAgICAgICB7CiAgICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTM0MjAyNTY3NjY5MzI5MDUvNzAzNTIxMzEwNSIsCiAgICAgICAgICAgICJwcmlvcml0eSI6IDEsCiAgICAgICAgICAgICJ0eXBlIjogImludGVyIgogICAgICAgIH0KICAgIF0sCiJib29zdGludGVyIjogWwogICAgICAgIHsKICAgICAgICAgICAgImlkIjogImNhLWFwcC1wdWItMzQyMDI1Njc2NjkzMjkwNS81MjQ3NDg4NzE2IiwKICAgICAgICAgICAgInByaW9yaXR5IjogMSwKICAgICAgICAgICAgInR5cGUiOiAiaW50ZXIiCiAgICAgICAgfQogICAgXQp9";
        }
        String admob2 = "";
        try {
            byte[] bytes = admob.getBytes("UTF-8");
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            // Flag 0 is Base64.DEFAULT.
            byte[] data = Base64.decode(bytes, 0);
            Intrinsics.checkNotNullExpressionValue(data, "decode(data.toByteArray(…UTF-8\")), Base64.DEFAULT)");
            admob2 = new String(data, Charsets.UTF_8);
            return admob2;
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * When ServerPool.servers is not empty, the list itself is returned, not a copy. The bundled
     * list is parsed on every call made while the pool is empty, and it is not stored back into
     * the pool.
     */
    public static ArrayList<PearServer> getServers() {
        ArrayList<PearServer> localServers = ServerPool.servers;
        if (localServers.size() == 0) {
            try {
                byte[] bytes = "WwogIHsKICAgICJzZXJ2ZXIiOiAiMzguMTIxLjQzLjY1IiwKICAgICJwb3J0cyI6IFs4MTMxLDgxMzIsODEzMyw4MTM0XSwKICAgICJwd2QiOiAiOGlZOUJ1X1MyUThHRmF4aiIsCiAgICAibWV0aG9kIjogImNoYWNoYTIwLWlldGYtcG9seTEzMDUiLAogICAgImNvdW50cnkiOiAiQXRsYW50YSIsCiAgICAiY29kZSI6ICJVUyIsCiAgICAid2VpZ2h0IjogMTAKICB9LHsKICAgICJzZXJ2ZXIiOiAiMTg1LjQ3LjE3Mi4yMTUiLAogICAgInBvcnRzIjogWzI3ODEsMjc4MiwyNzgzLDI3ODRdLAogICAgInB3ZCI6ICJNVV91ZERjRTYxam5Kc0dtIiwKICAgICJtZXRob2QiOiAiY2hhY2hhMjAtaWV0Zi1wb2x5MTMwNSIsCiAgICAiY291bnRyeSI6ICJNaWxhbiIsCiAgICAiY29kZSI6ICJJVCIsCiAgICAid2VpZ2h0IjogMQogIH0sewogICAgInNlcnZlciI6ICI2NC4xNzYuMTYyLjE3MCIsCiAgICAicG9ydHMiOiBbMjc4MSwyNzgyLDI3ODMsMjc4NF0sCiAgICAicHdkIjogIk1VX3VkRGNFNjFqbkpzR20iLAogICAgIm1ldGhvZCI6ICJjaGFjaGEyMC1pZXRmLXBvbHkxMzA1IiwKICAgICJjb3VudHJ5IjogIlRlbCBBdml2IiwKICAgICJjb2RlIjogIklMIiwKICAgICJ3ZWlnaHQiOiAyCiAgfSx7CiAgICAic2VydmVyIjogIjM4LjExNC4xMTQuMTQ3IiwKICAgICJwb3J0cyI6IFsyNzgxLDI3ODIsMjc4MywyNzg0XSwKICAgICJwd2QiOiAiTVVfdWREY0U2MWpuSnNHbSIsCiAgICAibWV0aG9kIjogImNoYWNoYTIwLWlldGYtcG9seTEzMDUiLAogICAgImNvdW50cnkiOiAiTG9zIEFuZ2VsZXMiLAogICAgImNvZGUiOiAiVVMiLAogICAgIndlaWdodCI6IDcKICB9Cl0=".getBytes("UTF-8");
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                byte[] serverByte = Base64.decode(bytes, 0);
                Intrinsics.checkNotNullExpressionValue(serverByte, "decode(server.toByteArra…UTF-8\")), Base64.DEFAULT)");
                String json = new String(serverByte, Charsets.UTF_8);
                Gson gson = new Gson();
                // ServerListType carries the full generic type, so Gson builds PearServer elements
                // instead of generic maps.
                Object fromJson = gson.fromJson(json, new ServerListType().getType());
                Intrinsics.checkNotNullExpressionValue(fromJson, "{\n                val da…() {}.type)\n            }");
                localServers = (ArrayList<PearServer>) fromJson;
                return localServers;
            } catch (UnsupportedEncodingException e) {
                localServers = new ArrayList<>();
            }
        }
        return localServers;
    }

    /**
     * The upload payload starts from buildDeviceInfo at the current time, sets "gamete" to the
     * event name and adds one nested object named after the event. For example,
     * logEvent("pear_link2", null) produces "gamete":"pear_link2" and "pear_link2":{}, because a
     * null bundle leaves the params object empty.
     */
    public static void logEvent(String str, Bundle bundle) {
        firebaseAnalytics.logEvent(str, bundle);
        Intrinsics.checkNotNullParameter(str + ' ' + bundle, "msg");
        JsonObject data = AnalyticsReporter.buildDeviceInfo(System.currentTimeMillis());
        data.addProperty("gamete", str);
        JsonObject params = new JsonObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Each value is sent as its text. Each key gets the suffix "|x", for example
                // "level" becomes "level|x".
                Object value = bundle.get(key);
                params.addProperty(key + "|x", value == null ? null : value.toString());
            }
        }
        data.add(str, params);
        PearTbaPosition.FIREBASE.uploadData(data, true);
    }

}
