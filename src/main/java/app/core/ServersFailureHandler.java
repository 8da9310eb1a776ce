/*
 * The cancellation handler ServerListCallback passes to resume when the request fails. It checks
 * that the Throwable is not null and otherwise ignores it.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ServersFailureHandler extends Lambda implements Function1 {
    public static final ServersFailureHandler INSTANCE = new ServersFailureHandler();

    public ServersFailureHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Throwable) obj, "it");
        return Unit.INSTANCE;
    }
}
