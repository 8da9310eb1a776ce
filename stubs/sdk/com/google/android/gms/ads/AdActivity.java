// Stand-in for the Mobile Ads SDK's AdActivity: a plain placeholder (a TextView "Ad" on a coloured
// background) for the full-screen ad that asked for it. It reports shown and impression when
// created, clicked on a tap, and dismissed once it is gone (back or finish), when the app's screen
// below is in front again.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AdActivity extends Activity {
    /** The ad being shown: set by FullScreenAd.show, cleared when that ad is dismissed. */
    static FullScreenAd showing;
    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        if (ad == null) {
            finish();
            return;
        }
        TextView view = new TextView(this);
        view.setText("Ad");
        view.setTextSize(32);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(46, 125, 50));
        view.setOnClickListener(v -> { if (ad != null) ad.callback().onAdClicked(); });
        setContentView(view);
        // A re-created screen (saved state present) shows the same ad without a second report.
        if (savedInstanceState == null) {
            ad.callback().onAdShowedFullScreenContent();
            ad.callback().onAdImpression();
        }
    }

    @Override
    @SuppressWarnings("deprecation") // still called: the app does not opt in to predictive back
    public void onBackPressed() { finish(); }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) dismiss();
    }

    private void dismiss() {
        FullScreenAd shown = ad;
        if (shown == null) return;
        ad = null;
        if (showing == shown) showing = null;
        shown.callback().onAdDismissedFullScreenContent();
    }
}
