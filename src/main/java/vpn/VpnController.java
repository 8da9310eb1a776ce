/*
 * Tracks the bound VPN service through a ServiceConnection and its binder's death notice. Public
 * flags record which setup steps succeeded. State and traffic callbacks from the service go to the
 * single listener field, and the latest stats stay in pendingStats even while no listener is set.
 * A disconnect and a binder death both null the service and the binder, but each clears a
 * different flag.
 */
package vpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import state.VpnState;

/**
 * The connection to the VPN service: on connect it keeps the service and its binder, links to the
 * binder's death and registers its callback, which passes state changes and stats to the listener.
 * ConnectionManager.shutdown takes it apart again.
 */
public final class VpnController implements ServiceConnection, IBinder.DeathRecipient {
    public IVpnService service;
    public IBinder binder;
    public Listener listener;
    public VpnStats pendingStats;
    /** Set by the caller that binds, before bindService. */
    public boolean bound;
    public boolean registered;
    public boolean linked;

    public final IVpnService.Callback callback = new IVpnService.Callback() {
        @Override
        public void stateChanged(VpnState state) {
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }

        @Override
        public void trafficUpdated(VpnStats stats) {
            // The stats are stored before the listener check, so stats that arrive with no
            // listener attached are still kept.
            pendingStats = stats;
            if (listener != null) {
                listener.onStats(stats);
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        binder = iBinder;
        try {
            // Flags 0 is the only defined value. A RemoteException here means the binder has
            // already died, so linked stays false.
            iBinder.linkToDeath(this, 0);
            linked = true;
        } catch (RemoteException e) {
            linked = false;
        }
        // The binder object itself must implement IVpnService; the cast is direct, with no
        // interface lookup.
        service = (IVpnService) iBinder;
        try {
            service.registerCallback(callback);
            registered = true;
        } catch (RemoteException e) {
            registered = false;
        }
        // The listener hears onServiceConnected and then onBound, after the callback registration
        // was tried, whether or not that registration succeeded.
        if (listener != null) {
            listener.onServiceConnected(service);
            listener.onBound();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only this method clears registered, and only binderDied clears linked; bound is never
        // changed here or there.
        registered = false;
        service = null;
        binder = null;
        if (listener != null) {
            listener.onUnbound();
        }
    }

    @Override
    public void binderDied() {
        linked = false;
        service = null;
        binder = null;
        if (listener != null) {
            listener.onServiceDied();
        }
    }

    public interface Listener {
        void onBound();

        void onServiceConnected(IVpnService service);

        void onServiceDied();

        void onStats(VpnStats stats);

        void onUnbound();

        void onStateChanged(VpnState state);
    }
}
