/*
 * Leaves the speed result screen for a new speeding screen, finishing the current one so it is not
 * kept in the back stack.
 */
package app.pear.listeners;

import android.content.Intent;
import android.view.View;

import com.ss.myproject.pear.ac.PearSpeedResultAc;
import com.ss.myproject.pear.ac.PearSpeedingAc;

public final class SpeedResultClick implements View.OnClickListener {
    public final PearSpeedResultAc activity;

    public SpeedResultClick(PearSpeedResultAc pearSpeedResultAc) {
        this.activity = pearSpeedResultAc;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, PearSpeedingAc.class);
        // Tells the speeding screen that showAd is false for this launch.
        intent.putExtra("showAd", false);
        activity.startActivity(intent);
        activity.finish();

    }
}
