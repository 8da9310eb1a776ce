/*
 * Guide-screen listener that records an analytics event and then calls goHome(false) on the
 * activity; TwicePopYesClick calls prepareVpn(false) instead.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearGuideNetworkAc;

import app.core.AnalyticsHelper;

public final class TwicePopNoClick implements View.OnClickListener {
    public final PearGuideNetworkAc activity;

    public TwicePopNoClick(PearGuideNetworkAc pearGuideNetworkAc) {
        this.activity = pearGuideNetworkAc;
    }

    @Override
    public final void onClick(View view) {
        // Logs the event before goHome(false) runs.
        AnalyticsHelper.instance.logEvent("pear_twice_pop0", null);
        activity.goHome(false);
    }
}
