// Stand-in for the Mobile Ads SDK's AdLoader (native ads only): loadAd completes at once, on the
// caller's thread, with the placeholder NativeAd, or fails when AdRequest.check rejects the id.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener listener;

    AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        onLoaded = builder.onLoaded;
        listener = builder.listener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = AdRequest.check(adUnitId);
        if (error != null) {
            if (listener != null) listener.onAdFailedToLoad(error);
        } else if (onLoaded != null) {
            onLoaded.onNativeAdLoaded(new NativeAd(listener) {});
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) { onLoaded = l; return this; }
        public Builder withAdListener(AdListener l) { listener = l; return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
