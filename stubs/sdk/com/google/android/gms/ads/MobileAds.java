// Stand-in for the Mobile Ads SDK's MobileAds: there is nothing to start, so initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {}
}
