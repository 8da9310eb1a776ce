/*
 * On the guide screen, hides the main group and shows the secondary group, logging one analytics
 * event before the swap and another after it.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearGuideNetworkAc;

import app.core.AnalyticsHelper;
import app.ui.GuideBinding;

public final class PopHideClick implements View.OnClickListener {
    public final PearGuideNetworkAc activity;

    public PopHideClick(PearGuideNetworkAc pearGuideNetworkAc) {
        this.activity = pearGuideNetworkAc;
    }

    @Override
    public final void onClick(View view) {
        // Both events are logged with no parameters, in this order around the visibility change.
        AnalyticsHelper.instance.logEvent("pear_pre_pop0", null);
        ((GuideBinding) activity.getBinding()).mainGroup.setVisibility(View.INVISIBLE);
        ((GuideBinding) activity.getBinding()).secondaryGroup.setVisibility(View.VISIBLE);
        AnalyticsHelper.instance.logEvent("pear_twice_pop", null);
    }
}
