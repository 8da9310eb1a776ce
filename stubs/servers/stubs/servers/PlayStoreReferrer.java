// Stands in for the Play Store's install referrer service (com.android.vending, a host app): makes the
// Play Store look installed (version 8.3.73, the least the installreferrer client takes), lets its
// referrer service resolve and bind, and answers the client through the AAR's own
// IGetInstallReferrerService with the referrer a run or test gives it.
package stubs.servers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public final class PlayStoreReferrer extends IGetInstallReferrerService.Stub {
    public static final String INSTALL_VERSION = "8.3.73";
    /** The install referrer the service answers; a run or test may change it. */
    public volatile String referrer;

    private PlayStoreReferrer(String referrer) {
        this.referrer = referrer;
    }

    /** Installs the Play Store and its referrer service in the app's package manager. */
    public static PlayStoreReferrer register(Application app, String referrer) {
        PlayStoreReferrer service = new PlayStoreReferrer(referrer);
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(play);
        ComponentName name = new ComponentName(play.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(action));
        Intent bind = new Intent(action).setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service);
        return service;
    }

    @Override
    public Bundle c(Bundle request) {
        long now = System.currentTimeMillis() / 1000;
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putString("install_version", INSTALL_VERSION);
        details.putLong("referrer_click_timestamp_seconds", now - 60);
        details.putLong("install_begin_timestamp_seconds", now - 30);
        return details;
    }
}
