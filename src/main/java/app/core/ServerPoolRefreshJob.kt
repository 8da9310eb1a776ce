/*
 * Sends one POST for the server list through the Firebase-instrumented OkHttp enqueue and records
 * the Boolean the callback resumes with in ServerPool.poolReady. It then either schedules one
 * retry or loads the stored pool and calls ServerPoolStarter.start().
 */
package app.core

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 服务器池刷新：请求服务器列表，请求失败且尚未重试时延迟 5 秒重试，
 * 否则解析服务器池并调用 ServerPoolStarter.start()。
 */
internal object ServerPoolRefreshJob {

    suspend fun refresh() {
        // On timeout poolReady is not written and keeps its previous value, so a true value left
        // by an earlier run skips the retry.
        withTimeoutOrNull(10000L) {
            ServerPool.poolClosed = false
            val ok = suspendCancellableCoroutine<Boolean> { cont ->
                val callback = ServerListCallback(cont)
                val req = OkHttpClient().newCall(
                    Request.Builder()
                        .url("https://api.service.example/rp/pr/")
                        .method("POST", "".toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()))
                        .headers(
                            Headers.Builder()
                                .add("GM", "com.example.app")
                                .add("RTP", "1.1.3")
                                .build()
                        )
                        .build()
                )
                FirebasePerfOkHttpClient.enqueue(req, callback)
            }
            ServerPool.poolReady = ok
        }
        // The retry path relaunches refresh after 5 seconds and returns without loading, so
        // start() runs only in the last attempt. If that attempt also fails, whatever pool is
        // stored still gets loaded.
        if (!ServerPool.poolReady && ServerPool.retryCount < 1) {
            delay(5000L)
            ServerPool.retryCount++
            GlobalScope.launch { refresh() }
        } else {
            try {
                ServerPool.loadServers()
            } catch (_: Exception) {
            }
            ServerPool.poolClosed = true
            ServerPoolStarter.start()
        }
    }
}
