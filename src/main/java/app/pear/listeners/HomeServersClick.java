/*
 * Opens the server list for a result when the home screen is idle. It uses the same 1500 ms
 * debounce as the other home listeners, with its own lastServersClickTime timestamp.
 */
package app.pear.listeners;

import android.content.Intent;
import android.view.View;

import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearServersAc;

public final class HomeServersClick implements View.OnClickListener {
    public final PearHomeAc activity;


    public HomeServersClick(PearHomeAc pearHomeAc) {
        this.activity = pearHomeAc;
    }


    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (!activity.isPingAdJobActive() && !activity.isRotating() && !activity.isConnectAdJobActive() && currentTimeMillis - activity.lastServersClickTime >= 1500) {
            activity.lastServersClickTime = currentTimeMillis;
            // Request code 8888 identifies this request when its result is delivered back to the
            // home activity.
            activity.startActivityForResult(new Intent(activity, PearServersAc.class), 8888);
        }
    }
}
