package app.core;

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
    public void onInstallReferrerSetupFinished(int i) {
        // Response code 0 is InstallReferrerResponse.OK. Any other code resumes with false.
        this.continuation.resume(Boolean.valueOf(i == 0), ReferrerSetupHandler.INSTANCE);
    }
}
