// Stand-in only, no class of the real SDK: what the stand-in's AppOpenAd and InterstitialAd share.
// A load completes at once on the caller's thread; show(activity) opens AdActivity, once per ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

public abstract class FullScreenAd {
    private static final FullScreenContentCallback NONE = new FullScreenContentCallback() {};
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener; // kept only: no revenue, so never called
    private boolean used;

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback c) { fullScreenContentCallback = c; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

    /** Single-use: showing an ad a second time fails to show. */
    public void show(Activity activity) {
        if (used) {
            callback().onAdFailedToShowFullScreenContent(new AdError(
                    FullScreenContentCallback.ERROR_CODE_AD_REUSED, "The ad has already been shown."));
            return;
        }
        used = true;
        AdActivity.showing = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    FullScreenContentCallback callback() {
        return fullScreenContentCallback != null ? fullScreenContentCallback : NONE;
    }

    protected static <T extends FullScreenAd> void deliver(String adUnitId, T ad, AdLoadCallback<T> callback) {
        LoadAdError error = AdRequest.check(adUnitId);
        if (error != null) callback.onAdFailedToLoad(error);
        else callback.onAdLoaded(ad);
    }
}
