/*
 * Handles a home-screen tap: opens the speeding page if already connected, otherwise starts the
 * VPN.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearHomeAc;

import app.core.ConnectionManager;

public final class HomeConnectClick implements View.OnClickListener {
    public final PearHomeAc activity;

    public HomeConnectClick(PearHomeAc pearHomeAc) {
        this.activity = pearHomeAc;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Taps are dropped while an ad job or rotation is active, or within 1500 ms of the last
        // accepted tap; a tap 1499 ms later is ignored.
        if (!activity.isPingAdJobActive() && !activity.isRotating() && !activity.isConnectAdJobActive() && currentTimeMillis - activity.lastSpeedClickTime >= 1500) {
            activity.lastSpeedClickTime = currentTimeMillis;
            if (ConnectionManager.connected) {
                activity.openSpeedingPage(true);
                return;
            }
            // ConnectCallback reads this flag to open the speeding page, not the result page, once
            // the connect succeeds.
            activity.connectingFromResume = true;
            activity.startVpn();
        }
    }
}
