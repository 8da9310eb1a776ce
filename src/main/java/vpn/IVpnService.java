package vpn;

import android.os.RemoteException;

import state.VpnState;

/** The VPN service's binder interface: callbacks registered here hear its state and traffic. */
public interface IVpnService {
    void registerCallback(Callback callback) throws RemoteException;

    void unregisterCallback(Callback callback) throws RemoteException;

    interface Callback {
        void stateChanged(VpnState state);

        void trafficUpdated(VpnStats stats);
    }
}
