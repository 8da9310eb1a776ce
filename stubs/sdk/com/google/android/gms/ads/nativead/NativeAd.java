// Stand-in for the Mobile Ads SDK's NativeAd: the placeholder creative, with headline "Test ad", a
// body, call-to-action "Open", a solid colour icon and media. It makes up no revenue.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

public abstract class NativeAd {
    /** The loader's listener (may be null): NativeAdView reports clicks and the impression to it. */
    final AdListener listener;
    boolean impressed;
    private final Drawable icon = new ColorDrawable(Color.rgb(46, 125, 50));
    private final Drawable media = new ColorDrawable(Color.LTGRAY);

    protected NativeAd(AdListener listener) { this.listener = listener; }

    public String getHeadline() { return "Test ad"; }
    public String getBody() { return "A placeholder ad from the stand-in SDK."; }
    public String getCallToAction() { return "Open"; }
    public MediaContent getMediaContent() { return () -> media; }

    public Image getIcon() {
        return new Image() {
            @Override public Drawable getDrawable() { return icon; }
        };
    }

    /** The listener is never called: the stand-in makes up no revenue. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {}

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
