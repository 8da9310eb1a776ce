/*
 * Uploads a "first_open" payload through PearTbaPosition.FIRST_OPEN every ten seconds until the
 * shared counter reaches 6. The counter is incremented after each delay, so a counter starting at
 * 4 gives two uploads, and one starting at 6 gives none.
 */
package app.core

import com.ss.myproject.pear.entity.PearTbaPosition
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FirstOpenUploadJob(
    private val counter: Ref.IntRef,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = uploadFirstOpen()

    suspend fun uploadFirstOpen() {
        while (counter.element < 6) {
            PearTbaPosition.FIRST_OPEN.uploadData(
                AnalyticsReporter.buildDeviceInfo(System.currentTimeMillis()).also { data ->
                    data.addProperty("gamete", "first_open")
                },
                true
            )
            delay(10_000L)
            counter.element++
        }
    }
}
