// Stand-in for the Mobile Ads SDK's AdRequest: it carries nothing. It also holds the stand-in's one
// load rule: an ad unit id not of the form ca-app-pub-<digits>/<digits> fails as an invalid request.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }

    /** Null when the ad unit id is well formed, else the error the load reports. */
    static LoadAdError check(String adUnitId) {
        if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) return null;
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId);
    }
}
