// Stand-in for the Adjust SDK (attribution service): only the members this app calls; the stand-in
// tracks nothing, so the settings are not kept.
package com.adjust.sdk;

import android.content.Context;

public final class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setDelayStart(double seconds) {
    }
}
