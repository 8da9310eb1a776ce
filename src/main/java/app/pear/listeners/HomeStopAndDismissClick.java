package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearHomeAc;

import kb.m1_2;

import app.ui.HomeBinding;

public final class HomeStopAndDismissClick implements View.OnClickListener {
    public final PearHomeAc activity;

    public HomeStopAndDismissClick(PearHomeAc pearHomeAc) {
        this.activity = pearHomeAc;
    }

    @Override
    public final void onClick(View view) {
        ((HomeBinding) activity.getBinding()).secondaryGroup.setVisibility(4);

        m1_2 job = activity.resumeAdJob;
        if (job != null) {
            job.c(null);
        }
        // Runs after the job is handled, whether or not a job was set.
        activity.openSpeedingPage(false);
    }
}
