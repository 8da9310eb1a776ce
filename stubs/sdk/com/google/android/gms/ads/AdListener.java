// Stand-in for the Mobile Ads SDK's AdListener: every event is an open no-op.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdClicked() {}
    public void onAdImpression() {}
    public void onAdClosed() {}
    public void onAdOpened() {}
}
