package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearHomeAc;

import kb.m1_2;

import app.ui.HomeBinding;

public final class HomeStopClick implements View.OnClickListener {
    public final PearHomeAc activity;

    public HomeStopClick(PearHomeAc pearHomeAc) {
        this.activity = pearHomeAc;
    }

    @Override
    public final void onClick(View view) {
        ((HomeBinding) activity.getBinding()).secondaryGroup.setVisibility(View.INVISIBLE);

        // The field can be null when no resume ad job has started, so it is checked before
        // c(null).
        m1_2 job = activity.resumeAdJob;
        if (job != null) {
            job.c(null);
        }
    }
}
