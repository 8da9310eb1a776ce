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
import qb.e_2
import qb.s_2
import qb.t_2
import qb.v_2
import qb.w_2
import r9.o_2
import util.HttpLogger
import util.SharedPrefs

object AnalyticsReporter {

    /**
     * Each call builds a fresh payload under "dame", "helpful", "excision" and "bite"; the
     * timestamp goes in as "abe" under "helpful".
     */
    fun buildDeviceInfo(timestamp: Long): o_2 {
        val info = o_2().apply {
            val deviceNode = o_2()

            deviceNode.k("carpet", "com.example.vpnapp")
            // This random id is never stored, so every call without a saved "distinct_id" sends a
            // different one.
            var deviceId = UUID.randomUUID().toString()
            if (SharedPrefs.preferences().contains("distinct_id")) {
                deviceId = SharedPrefs.preferences().getString("distinct_id", deviceId) as String
            }
            deviceNode.k("mastic", deviceId)
            deviceNode.i("resiny", Build.VERSION.SDK_INT)
            deviceNode.k("jubilate", Locale.getDefault().language + "_" + Locale.getDefault().country)
            deviceNode.k("pollock", Build.VERSION.CODENAME)
            deviceNode.k(
                "orient",
                Settings.Secure.getString(
                    PearApplication.instance().contentResolver,
                    "android_id"
                )
            )

            h("dame", deviceNode)

            val timeNode = o_2()

            // An empty string is sent when no "google_id" is stored.
            var googleId = ""
            if (SharedPrefs.preferences().contains("google_id")) {
                googleId = SharedPrefs.preferences().getString("google_id", "") as String
            }
            timeNode.k("hobble", googleId)
            timeNode.i("abe", timestamp)

            h("helpful", timeNode)

            val buildNode = o_2()
            buildNode.k("ridge", Build.BRAND)
            buildNode.k("sympathy", "1.1.3")
            buildNode.k("dominick", Locale.getDefault().country)

            h("excision", buildNode)

            val mediaNode = o_2()
            // Regenerated on every call, so no two payloads share this value.
            mediaNode.k("atlanta", UUID.randomUUID().toString())
            mediaNode.k(
                "clique",
                (PearApplication.instance().getSystemService(
                    "phone"
                ) as TelephonyManager).simOperator
            )
            mediaNode.k("impost", Build.BRAND)
            mediaNode.k("spit", Build.MODEL)
            // Falls back to the loopback address when no "network_ip" is stored.
            var dataIp = "127.0.0.1"
            if (SharedPrefs.preferences().contains("network_ip")) {
                dataIp = SharedPrefs.preferences().getString("network_ip", "127.0.0.1") as String
            }
            mediaNode.k("quint", dataIp)
            mediaNode.k("happen", "prize")
            // ZONE_OFFSET leaves out daylight saving, and integer division truncates toward zero,
            // so +5:30 becomes 5 and -3:30 becomes -3.
            mediaNode.i(
                "frozen",
                Calendar.getInstance(Locale.getDefault())
                    .get(
                        Calendar.ZONE_OFFSET
                    ) / 3600000
            )

            h("bite", mediaNode)
        }
        return info
    }

    fun sendReport(
        name: String,
        json: String,
        callback: e_2
    ) {
        val requestBuilder = v_2.a_2()
        requestBuilder.d("https://infra.tracking.example/fujitsu/bunsen")
        // The body is encoded with the media type's charset, or UTF-8 (appended to the type) when it names none.
        var mediaType = s_2.c.b("application/json;charset=utf-8")
        var charset: Charset = Charsets.UTF_8
        if (mediaType != null) {
            val mediaCharset = mediaType.a(null)
            if (mediaCharset == null) {
                mediaType = s_2.c.b("$mediaType; charset=utf-8")
            } else {
                charset = mediaCharset
            }
        }
        val bytes = json.toByteArray(charset)
        val length = bytes.size
        rb.b_2.b(bytes.size.toLong(), 0L, length.toLong())
        requestBuilder.c("POST", w_2(mediaType, length, bytes, 0))
        val request = requestBuilder.a()
        val clientBuilder = t_2.a_2()
        val logging = cc.a_2(HttpLogger())
        logging.c = 4
        clientBuilder.d.add(logging)
        // A new client and logging interceptor are built for every report.
        val client = t_2(clientBuilder)
        // The request runs asynchronously through the Firebase Performance wrapper, and the
        // outcome reaches only the callback.
        FirebasePerfOkHttpClient.enqueue(ub.e_2(client, request, false), callback)
    }

}
