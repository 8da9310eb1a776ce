/*
 * Builds a nested JSON payload of device, locale, build, network and timing values, and posts a
 * JSON string to a fixed HTTPS endpoint. buildDeviceInfo reads "distinct_id", "google_id" and
 * "network_ip" from SharedPrefs and uses a fresh random UUID, an empty string or the loopback
 * address when a key is absent. sendReport does not use that object itself: it takes already
 * serialized text plus an OkHttp Callback, builds a new logging client on each call and enqueues
 * the request, so the outcome arrives only through the callback.
 */
package app.core

import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.ss.myproject.pear.common.PearApplication
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import com.google.gson.JsonObject
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.checkOffsetAndCount
import okhttp3.logging.HttpLoggingInterceptor
import util.HttpLogger
import app.prefs.SharedPrefs

object AnalyticsReporter {

    @JvmStatic
    fun buildDeviceInfo(timestamp: Long): JsonObject {
        // Inside apply, the bare add calls attach the four child objects to the returned object
        // under "dame", "helpful", "excision" and "bite".
        val info = JsonObject().apply {
            val deviceNode = JsonObject()

            deviceNode.addProperty("carpet", "com.example.vpnapp")
            // A random UUID is made on every call and kept only when no "distinct_id" is stored,
            // so without a stored value each payload carries a different id.
            var deviceId = UUID.randomUUID().toString()
            if (SharedPrefs.preferences().contains("distinct_id")) {
                deviceId = SharedPrefs.preferences().getString("distinct_id", deviceId) as String
            }
            deviceNode.addProperty("mastic", deviceId)
            // SDK_INT is added as a JSON number, not a string.
            deviceNode.addProperty("resiny", Build.VERSION.SDK_INT)
            deviceNode.addProperty("jubilate", Locale.getDefault().language + "_" + Locale.getDefault().country)
            deviceNode.addProperty("pollock", Build.VERSION.CODENAME)
            // Reads the Settings.Secure android_id through PearApplication's context, so that
            // context must be available before this runs.
            deviceNode.addProperty(
                "orient",
                Settings.Secure.getString(
                    PearApplication.getContext().contentResolver,
                    "android_id"
                )
            )

            add("dame", deviceNode)

            val timeNode = JsonObject()

            var googleId = ""
            if (SharedPrefs.preferences().contains("google_id")) {
                googleId = SharedPrefs.preferences().getString("google_id", "") as String
            }
            timeNode.addProperty("hobble", googleId)
            // The caller supplies this value; FirstOpenUploadJob passes
            // System.currentTimeMillis().
            timeNode.addProperty("abe", timestamp)

            add("helpful", timeNode)

            val buildNode = JsonObject()
            buildNode.addProperty("ridge", Build.BRAND)
            buildNode.addProperty("sympathy", "1.1.3")
            buildNode.addProperty("dominick", Locale.getDefault().country)

            add("excision", buildNode)

            val mediaNode = JsonObject()
            // A second random UUID, separate from deviceId, regenerated on every call.
            mediaNode.addProperty("atlanta", UUID.randomUUID().toString())
            mediaNode.addProperty(
                "clique",
                (PearApplication.getContext().getSystemService(
                    "phone"
                ) as TelephonyManager).simOperator
            )
            mediaNode.addProperty("impost", Build.BRAND)
            mediaNode.addProperty("spit", Build.MODEL)
            var dataIp = "127.0.0.1"
            if (SharedPrefs.preferences().contains("network_ip")) {
                dataIp = SharedPrefs.preferences().getString("network_ip", "127.0.0.1") as String
            }
            mediaNode.addProperty("quint", dataIp)
            mediaNode.addProperty("happen", "prize")
            // ZONE_OFFSET is the raw offset in milliseconds and leaves out daylight saving;
            // integer division keeps whole hours, truncated toward zero, so +5:30 (19800000 ms)
            // gives 5 and -3:30 gives -3.
            mediaNode.addProperty(
                "frozen",
                Calendar.getInstance(Locale.getDefault())
                    .get(
                        Calendar.ZONE_OFFSET
                    ) / 3600000
            )

            add("bite", mediaNode)
        }
        return info
    }

    fun sendReport(
        name: String,
        json: String,
        callback: Callback
    ) {
        val requestBuilder = Request.Builder()
        requestBuilder.url("https://infra.tracking.example/fujitsu/bunsen")
        // The body is encoded with the media type's charset, or UTF-8 (appended to the type) when it names none.
        var mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        var charset: Charset = Charsets.UTF_8
        if (mediaType != null) {
            // charset(null) returns null when the media type names no charset; the literal above
            // names utf-8, so the else branch sets the charset.
            val mediaCharset = mediaType.charset(null)
            if (mediaCharset == null) {
                mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
            } else {
                charset = mediaCharset
            }
        }
        val bytes = json.toByteArray(charset)
        val length = bytes.size
        checkOffsetAndCount(bytes.size.toLong(), 0L, length.toLong())
        // With offset 0 and count equal to the array size, the body holds every encoded byte.
        requestBuilder.method("POST", bytes.toRequestBody(mediaType, 0, length))
        val request = requestBuilder.build()
        // Each call builds a new client, so nothing configured here is shared between reports.
        val clientBuilder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor(HttpLogger())
        // BODY level sends request and response headers and full bodies to HttpLogger.
        logging.level = HttpLoggingInterceptor.Level.BODY
        clientBuilder.interceptors().add(logging)
        val client = clientBuilder.build()
        // enqueue returns immediately; the Firebase Performance wrapper records the call's metrics
        // and hands the result to the callback.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback)
    }

}
