/*
 * Back button on the result screen; it routes through onBackPressed so the tap behaves exactly
 * like the system back key.
 */
package app.pear.listeners;

import android.view.View;

import com.ss.myproject.pear.ac.PearResultAc;

public final class ResultBackClick implements View.OnClickListener {
    public final PearResultAc activity;

    public ResultBackClick(PearResultAc pearResultAc) {
        this.activity = pearResultAc;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
