/*
 * Static holder for an install-referrer client and an int counter, which start as null and 0.
 */
package app.core;

import com.android.installreferrer.api.InstallReferrerClient;

public final class ReferrerState {
    public static int retryCount;

    public static InstallReferrerClient client;

}
