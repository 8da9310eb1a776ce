/*
 * The cancellation handler that ReferrerListener passes to resume when referrer setup finishes. It
 * checks that the Throwable is not null and otherwise ignores it.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReferrerSetupHandler extends Lambda implements Function1 {
    public static final ReferrerSetupHandler INSTANCE = new ReferrerSetupHandler();

    public ReferrerSetupHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Throwable) obj, "it");
        return Unit.INSTANCE;
    }
}
