/*
 * Hides the home status group, cancels any pending resume ad job, then opens the speeding page.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearHomeAc;

import kotlinx.coroutines.Job;

import app.ui.HomeBinding;

public final class HomeStopAndDismissClick implements View.OnClickListener {
    public final PearHomeAc activity;

    public HomeStopAndDismissClick(PearHomeAc pearHomeAc) {
        this.activity = pearHomeAc;
    }

    @Override
    public final void onClick(View view) {
        ((HomeBinding) activity.getBinding()).statusGroup.setVisibility(View.INVISIBLE);

        // resumeAdJob is null when no such job was started; cancel(null) cancels with the default
        // cause, and the page opens either way.
        Job job = activity.resumeAdJob;
        if (job != null) {
            job.cancel(null);
        }
        activity.openSpeedingPage(false);
    }
}
