// Stand-in for the Mobile Ads SDK's MediaContent: only the placeholder's main image.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    Drawable getMainImage();
}
