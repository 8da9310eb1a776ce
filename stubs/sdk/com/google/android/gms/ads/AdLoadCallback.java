// Stand-in for the Mobile Ads SDK's AdLoadCallback: exactly one of the two is called per load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}
    public void onAdFailedToLoad(LoadAdError error) {}
}
