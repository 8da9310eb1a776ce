/*
 * Creates a Handler for a Looper whose messages are asynchronous, reaching the platform APIs
 * through reflection. On load, the init block does this once for the main looper.
 */
package app.ui2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Built once on load; a failure is swallowed and the result is not kept.
        runCatching {
            createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        }
    }

    fun createMainHandler(
        looper: Looper
    ): Handler {
        // From API 28 the static Handler.createAsync(Looper) is called, hence the null receiver.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper)
        } else {
            // Below API 28, the constructor is called with async set to true; if it is absent, a
            // plain Handler is returned instead, and its messages are not asynchronous.
            try {
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .newInstance(
                        looper,
                        null,
                        java.lang.Boolean.TRUE
                    )
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        } as Handler
    }
}
