/*
 * Back button on the server list screen; it calls onBackPressed so the tap behaves like the system
 * back key.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearServersAc;

public final class ServersBackClick implements View.OnClickListener {
    public final PearServersAc activity;

    public ServersBackClick(PearServersAc pearServersAc) {
        this.activity = pearServersAc;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
