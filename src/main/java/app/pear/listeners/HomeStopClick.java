package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearHomeAc;

import kotlinx.coroutines.Job;

import app.ui.HomeBinding;

public final class HomeStopClick implements View.OnClickListener {
    public final PearHomeAc activity;

    public HomeStopClick(PearHomeAc pearHomeAc) {
        this.activity = pearHomeAc;
    }

    @Override
    public final void onClick(View view) {
        ((HomeBinding) activity.getBinding()).statusGroup.setVisibility(View.INVISIBLE);

        // The field can be null when no resume ad job has started, so it is checked before
        // cancel(null).
        Job job = activity.resumeAdJob;
        if (job != null) {
            job.cancel(null);
        }
    }
}
