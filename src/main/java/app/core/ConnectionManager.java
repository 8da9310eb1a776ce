/*
 * Keeps process-wide VPN connection state in static fields and turns VpnController state callbacks
 * into updates for a single StateListener. A connect records the time, logs pear_link2 and
 * forwards Connected; a stop clears that state and forwards Stopped. stopVpn hands off to
 * VpnManager. shutdown releases the controller's service binding step by step, stops the VPN,
 * finishes every tracked activity and exits the process. AppLifecycleObserver reads connected and
 * stores vpnJob here.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.myproject.pear.common.PearApplication;
import com.ss.myproject.pear.entity.PearServer;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import manager.VpnManager;
import state.VpnState;
import vpn.IVpnService;
import vpn.VpnController;
import vpn.VpnStats;

public final class ConnectionManager implements VpnController.Listener {
    public static final ConnectionManager INSTANCE = new ConnectionManager();
    public static final VpnController controller = new VpnController();
    public static Job vpnJob;
    public static PearServer selectedServer;
    public static StateListener listener;
    /**
     * Epoch milliseconds of the last connect; set to 0 when the stop branch runs.
     */
    public static long connectedSince;
    public static boolean connected;
    public static boolean ready = true;

    static {
        new ArrayList<>();
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onServiceConnected(IVpnService iVpnService) {
    }

    @Override
    public void onServiceDied() {
    }

    @Override
    public void onStats(VpnStats vpnStats) {
        Intrinsics.checkNotNullParameter(vpnStats, "stats");
    }

    @Override
    public void onUnbound() {
    }

    @Override
    public void onStateChanged(VpnState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Ordinal 2 is treated as connected and ordinal 4 as stopped; every other state is
        // ignored. These numbers follow VpnState's declaration order, so reordering that enum
        // changes this mapping.
        int ordinal = state.ordinal();
        if (ordinal != 2) {
            if (ordinal == 4) {
                connected = false;
                connectedSince = 0;
                StateListener listener2 = listener;
                if (listener2 != null) {
                    listener2.onStateChanged(VpnState.Stopped);
                }
            }
        } else {
            connected = true;
            connectedSince = System.currentTimeMillis();
            AnalyticsHelper.instance.logEvent("pear_link2", null);
            StateListener listener3 = listener;
            if (listener3 != null) {
                listener3.onStateChanged(VpnState.Connected);
            }
        }
    }

    public interface StateListener {
        void onStateChanged(VpnState state);
    }

    /**
     * Builds an entry with only the code "fast" and a display label; no address, ports or
     * credentials are set.
     */
    public static PearServer createFastServer() {
        PearServer pearServer = new PearServer();
        pearServer.setCode("fast");
        pearServer.setCountry("Fast Connect");
        return pearServer;
    }

    public static void stopVpn() {
        VpnManager.INSTANCE.shutdown();
    }

    /**
     * Tears down in order: unregister the callback, unbind, unlink the death recipient, clear the
     * references, stop the VPN, finish the activities, then exit. Each step swallows its own
     * expected exception so the later steps still run.
     */
    public static void shutdown() {
        VpnController vpnController = controller;
        Context context = PearApplication.Companion.getContext();
        Objects.requireNonNull(vpnController);
        IVpnService service = vpnController.service;
        if (service != null && vpnController.registered) {
            try {
                service.unregisterCallback(vpnController.callback);
            } catch (RemoteException e) {
            }
        }
        vpnController.registered = false;
        if (vpnController.bound) {
            try {
                context.unbindService(vpnController);
            } catch (IllegalArgumentException e) {
            }
        }
        vpnController.bound = false;
        if (vpnController.linked) {
            try {
                IBinder iBinder = vpnController.binder;
                if (iBinder != null) {
                    iBinder.unlinkToDeath(vpnController, 0);
                }
            } catch (NoSuchElementException e) {
            }
        }
        vpnController.binder = null;
        try {
            IVpnService service2 = vpnController.service;
            if (service2 != null) {
                service2.unregisterCallback(vpnController.callback);
            }
        } catch (RemoteException e) {
        }
        vpnController.service = null;
        vpnController.pendingStats = null;
        stopVpn();
        AppLifecycleObserver.Companion companion = AppLifecycleObserver.companion;
        // Every tracked activity is finished before the process exits.
        for (Activity next : AppLifecycleObserver.activities) {
            next.finish();
        }
        System.exit(0);
        // Never reached, since System.exit does not return normally.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
