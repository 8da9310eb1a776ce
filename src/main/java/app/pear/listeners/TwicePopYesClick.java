/*
 * Guide-screen listener that records an analytics event and then calls prepareVpn(false);
 * PreConnectPopClick makes the same call with true.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearGuideNetworkAc;

import app.core.AnalyticsHelper;

public final class TwicePopYesClick implements View.OnClickListener {
    public final PearGuideNetworkAc activity;

    public TwicePopYesClick(PearGuideNetworkAc pearGuideNetworkAc) {
        this.activity = pearGuideNetworkAc;
    }

    @Override
    public final void onClick(View view) {
        // The event is logged before prepareVpn(false) runs.
        AnalyticsHelper.instance.logEvent("pear_twice_pop1", null);
        activity.prepareVpn(false);
    }
}
