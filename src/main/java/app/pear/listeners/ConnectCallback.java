package app.pear.listeners;

import android.widget.Toast;

import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.common.PearApplication;

import app.core.ConnectionManager;
import core.VpnFailureHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectCallback extends Lambda<Unit> implements Function0<Unit> {
    public final boolean connecting;

    public final PearHomeAc currentActivity;
    /**
     * Updates the home screen once a connect or disconnect attempt has finished.
     *
     * @param connecting whether the finished attempt was a connect rather than a disconnect.
     * @param activity the home activity to update.
     */

    public ConnectCallback(boolean connecting, PearHomeAc activity) {
        super(0);
        this.connecting = connecting;
        this.currentActivity = activity;
    }

    /**
     * Runs once an attempt ends and reads ConnectionManager.connected to learn how it went.
     */
    @Override
    public final Unit invoke() {
        if (connecting) {
            // Only a connect attempt can fail here; a finished disconnect always goes to the
            // result page.
            if (!ConnectionManager.connected) {
                /*
                 * the connection failed:
                 * show some error feedback to the user and reset the home screen.
                 */
                Toast.makeText(PearApplication.Companion.getContext(), "connect fail.", Toast.LENGTH_LONG).show();
                PearHomeAc h = this.currentActivity;
                h.showDisconnectedState();
                VpnFailureHandler.instance.handle();
            } else {
                PearHomeAc h1 = this.currentActivity;

                // Where the user goes next depends on which tap set connectingFromResume.
                h1.showConnectedState();
                if (this.currentActivity.connectingFromResume) {
                    this.currentActivity.openSpeedingPage(false);
                } else {
                    this.currentActivity.openResultPage();
                }
            }
        } else {
            this.currentActivity.openResultPage();
        }
        return Unit.INSTANCE;
    }


}
