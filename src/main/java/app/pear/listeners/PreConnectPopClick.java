/*
 * Guide-screen listener that records an analytics event and then calls prepareVpn(true) on the
 * activity; TwicePopYesClick makes the same call with false.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearGuideNetworkAc;

import app.core.AnalyticsHelper;

public final class PreConnectPopClick implements View.OnClickListener {
    public final PearGuideNetworkAc activity;

    public PreConnectPopClick(PearGuideNetworkAc pearGuideNetworkAc) {
        this.activity = pearGuideNetworkAc;
    }

    @Override
    public final void onClick(View view) {
        // Logs the event before prepareVpn(true) runs.
        AnalyticsHelper.instance.logEvent("pear_pre_pop1", null);
        activity.prepareVpn(true);
    }
}
