package app.core;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.prefs.SharedPrefs;

/**
 * Resumes the coroutine with true once a non-empty server list arrives and is cached under
 * "servers_pool", stored unparsed. A failure, an error status or an empty body resumes with false.
 */
public final class ServerListCallback implements Callback {
    public final CancellableContinuation<Boolean> continuation;

    public ServerListCallback(CancellableContinuation<? super Boolean> cancellableContinuation) {
        this.continuation = (CancellableContinuation<Boolean>) cancellableContinuation;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        Intrinsics.checkNotNullParameter(call, "call");
        this.continuation.resume(Boolean.FALSE, ServersFailureHandler.INSTANCE);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String str;
        ResponseBody body = response.body();
        if (body != null) {
            str = body.string();
        } else {
            str = null;
        }
        Intrinsics.checkNotNullParameter("多ip数据：" + str, "msg");
        // An error status, a missing body and an empty body are all treated as no data, and the
        // cached value is left as it was.
        if (!response.isSuccessful() || str == null || str.length() == 0) {
            this.continuation.resume(Boolean.FALSE, ServersEmptyHandler.INSTANCE);
            return;
        }
        SharedPrefs.INSTANCE.put("servers_pool", str);
        this.continuation.resume(Boolean.TRUE, ServersLoadedHandler.INSTANCE);
    }
}
