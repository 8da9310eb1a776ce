/*
 * Watches every activity's lifecycle to tell when the app goes to the background and when it comes
 * back, by counting started activities. When that count drops to 0, onActivityStopped sets
 * wentToBackground, starts a cleanup job if a VPN connection is up, and finishes some transient
 * screens. When the count next rises from 0, onActivityStarted opens PearStartAc unless a suppress
 * flag is set, then clears those flags and cancels that job. Each activity creation uploads a
 * session_start event, and the list of live activities lets ConnectionManager.shutdown finish them
 * all. The static flags are shared with other classes.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.AdActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.ss.myproject.pear.ac.PearGuideNetworkAc;
import com.ss.myproject.pear.ac.PearSpeedingAc;
import com.ss.myproject.pear.ac.PearStartAc;
import com.ss.myproject.pear.common.PearApplication;
import com.ss.myproject.pear.entity.PearTbaPosition;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import app.core.AnalyticsReporter;
import state.VpnState;

public final class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    public static final Companion companion = new Companion();
    /**
     * suppressFinish and suppressAutoStart apply to one return from background only;
     * onActivityStarted resets both.
     */
    public static boolean suppressFinish;
    public static boolean startupHandled;
    public static boolean appVisible;
    public static boolean pendingRedirect;
    public static boolean wasBackgrounded;
    public static boolean wentToBackground;
    public static boolean suppressAutoStart;
    /**
     * Number of activities between onStart and onStop; 0 means none is visible.
     */
    public static int startedActivityCount;
    public static boolean adShowing;
    /**
     * Activities that have been created and not yet destroyed, in creation order, with no
     * duplicates.
     */
    public static final ArrayList<Activity> activities;

    static {
        activities = new ArrayList<>();
        appVisible = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "p0");
        Adjust.onResume();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "p0");
        Intrinsics.checkNotNullParameter(bundle, "p1");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "p0");
        // Makes sure the analytics and remote config setup has run.
        AnalyticsHelper analyticsHelper = AnalyticsHelper.instance;
        long cacheOdds = FirebaseRemoteConfig.getInstance().getLong("pear_cacheOdds");
        Intrinsics.checkNotNullParameter("firebase cacheOdds数据:" + cacheOdds, "msg");
        // A remote value of 0, which is also what an unset key reads as, keeps the current
        // cacheOdds.
        if (cacheOdds != 0) {
            PearApplication.cacheOdds = cacheOdds;
        }
        // Sent once for every activity created, not once per process or per foreground return.
        JsonObject data = AnalyticsReporter.buildDeviceInfo(System.currentTimeMillis());
        data.addProperty("gamete", "session_start");
        PearTbaPosition.SESSION_START.uploadData(data, true);
        ArrayList<Activity> arrayList = activities;
        if (!arrayList.contains(activity)) {
            arrayList.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "p0");
        // A count of 0 together with wentToBackground means every activity had stopped and the app
        // is now coming back.
        if (startedActivityCount == 0) {
            if (wentToBackground) {
                appVisible = false;
                if (!suppressAutoStart && !suppressFinish) {
                    activity.startActivity(new Intent(activity, PearStartAc.class));
                }
                // A PearStartAc that returns to the front finishes itself, and the one started
                // just above takes its place.
                if (activity instanceof PearStartAc) {
                    activity.finish();
                }
                suppressAutoStart = false;
                suppressFinish = false;
                // Cancels the job launched in onActivityStopped while connected, if one was
                // stored.
                Job vpnJob = ConnectionManager.vpnJob;
                if (vpnJob != null) {
                    vpnJob.cancel(null);
                }
            }
            // Cleared on every start that raises the count from 0, including the first launch.
            wentToBackground = false;
        }
        startedActivityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "p0");
        ArrayList<Activity> arrayList = activities;
        if (arrayList.contains(activity)) {
            arrayList.remove(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "p0");
        // For example, A starts (1), B starts (2), A stops (1), then B stops (0): only B's stop
        // runs the background handling below.
        int i = startedActivityCount - 1;
        startedActivityCount = i;
        if (i == 0) {
            appVisible = false;
            wentToBackground = true;
            ConnectionManager connectionManager = ConnectionManager.INSTANCE;
            // The job is stored in vpnJob so that a later return to the foreground can cancel it.
            if (ConnectionManager.connected) {
                ConnectionManager.vpnJob = BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServerCleanupJob());
            }
            ConnectionManager.StateListener stateListener = ConnectionManager.listener;
            if (stateListener != null) {
                // The listener is sent Idle on every background transition, whether connected or
                // not.
                stateListener.onStateChanged(VpnState.Idle);
            }
            if (activity instanceof AdActivity) {
                // An ad shown while adShowing is set and auto-start is not suppressed resets the
                // flag, stops the VPN and closes the ad. Any other ad is closed unless a suppress
                // flag is set.
                if (AppLifecycleObserver.adShowing && !AppLifecycleObserver.suppressAutoStart) {
                    AppLifecycleObserver.adShowing = false;
                    connectionManager.stopVpn();
                    activity.finish();
                } else if (!suppressAutoStart && !suppressFinish) {
                    activity.finish();
                }
            }
            if (activity instanceof PearGuideNetworkAc) {
                activity.finish();
            }
            if ((activity instanceof PearSpeedingAc) && !suppressFinish) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "p0");
        Adjust.onPause();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
