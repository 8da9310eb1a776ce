package app.core;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Turns the install referrer connection result into a Boolean for a suspended coroutine.
 */
public final class ReferrerListener implements InstallReferrerStateListener {
    public final CancellableContinuation<Boolean> continuation;

    public ReferrerListener(CancellableContinuation<? super Boolean> cancellableContinuation) {
        this.continuation = (CancellableContinuation<Boolean>) cancellableContinuation;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // A disconnect after the setup result has already resumed the coroutine is ignored.
        if (this.continuation.isActive()) {
            this.continuation.resume(Boolean.FALSE, ReferrerDisconnectedHandler.INSTANCE);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Any code other than OK resumes with false.
        this.continuation.resume(Boolean.valueOf(responseCode == InstallReferrerClient.InstallReferrerResponse.OK), ReferrerSetupHandler.INSTANCE);
    }
}
