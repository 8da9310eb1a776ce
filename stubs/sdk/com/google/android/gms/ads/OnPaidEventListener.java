// Stand-in for the Mobile Ads SDK's OnPaidEventListener: the stand-in never calls it (no revenue).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
