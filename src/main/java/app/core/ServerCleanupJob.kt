/*
 * Waits ten minutes, finishes the first PearResultAc found in AppLifecycleObserver.activities, and
 * then stops the VPN.
 */
package app.core

import com.ss.myproject.pear.ac.PearResultAc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 延迟 10 分钟后关闭已打开的 PearResultAc，再调用 ConnectionManager.stopVpn()。
 */
internal class ServerCleanupJob : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = comeInBackground()


    suspend fun comeInBackground() {
        delay(10 * 60 * 1000L)
        var i = 0
        while (i < AppLifecycleObserver.activities.size) {
            if (AppLifecycleObserver.activities[i] is PearResultAc) {
                AppLifecycleObserver.activities[i].finish()
                // Stops at the first match, so any later PearResultAc instances stay open.
                break
            }
            i++
        }
        ConnectionManager.stopVpn()
    }
}
