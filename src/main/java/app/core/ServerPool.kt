/*
 * Holds the shared server list and fills it from a pool string stored in SharedPrefs under
 * servers_pool. loadServers reverses the stored encoding and parses the JSON. It then adds a
 * random share of each of two tiers (action and certain) to servers, sized by the ratios under
 * mouth and how. refresh only launches ServerPoolRefreshJob, which sets the three flags around the
 * load.
 */
package app.core

import android.util.Base64
import app.prefs.SharedPrefs
import com.ss.myproject.pear.entity.PearServer
import java.util.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object ServerPool {
    /**
     * poolReady holds the outcome of the refresh request, and poolClosed becomes true once a
     * refresh has run its load step. retryCount limits refresh to a single retry.
     */
    var poolReady = false
    var poolClosed = false
    var retryCount = 0
    @JvmField
    val servers: ArrayList<PearServer> = ArrayList()

    /** Starts a refresh of the pool from the server-list endpoint. */
    fun refresh() {
        GlobalScope.launch { ServerPoolRefreshJob.refresh() }
    }

    /**
     * 解析本地保存的服务器池数据，按比例从高、低池子中随机选取服务器。
     */
    fun loadServers() {
        var decoded = ""
        val pool = if (!SharedPrefs.preferences().contains("servers_pool")) "" else SharedPrefs.preferences().getString("servers_pool", "") as String
        // An absent or empty stored pool leaves servers unchanged.
        if (pool.length > 0) {
            var stripped: String = pool
            // Decoding runs in this order: drop every double quote, invert the case of each
            // letter, move the first five characters to the end, then Base64-decode with default
            // flags.
            stripped = stripped.replace("\"", "")
            val swapped = StringBuffer()
            for (i in 0 until stripped.length) {
                val charAt = stripped[i]
                swapped.append(if (Character.isUpperCase(charAt)) Character.toLowerCase(charAt) else Character.toUpperCase(charAt))
            }
            val swappedText = swapped.toString()
            // 前 5 个字符移到末尾后再做 Base64 解码
            val rotated = swappedText.substring(5, stripped.length) + swappedText.substring(0, 5)
            // A Base64 failure is swallowed and leaves decoded empty, which skips everything
            // below.
            try {
                decoded = String(Base64.decode(StringBuffer(rotated).toString().toByteArray(charset = Charsets.UTF_8), 0), Charsets.UTF_8)
            } catch (e: Exception) {
            }
            if (decoded.isNotEmpty()) {
                // From here a missing key makes JSONObject throw after servers has already been
                // cleared, so the list can be left empty or partly filled.
                ServerPool.servers.clear()
                val root = JSONObject(decoded)
                val highServers = ArrayList<PearServer>()
                val highRatio = root.getDouble("mouth")
                val highArray = root.getJSONArray("action")
                for (i in 0 until highArray.length()) {
                    val item = highArray.getJSONObject(i)
                    val server = PearServer()
                    val ports = ArrayList<Int>()
                    // weight is south divided by 1000, so 250 gives 0.25.
                    server.weight = item.getDouble("south") / 1000
                    server.server = item.getString("control")
                    server.code = item.getString("baby")
                    server.country = item.getString("radio")
                    var repeat = false
                    // An entry whose control value repeats an earlier one in this tier is dropped,
                    // and the first one is kept.
                    for (existing in highServers) if (existing.server == server.server) repeat = true
                    if (!repeat) {
                        var portArray = item.getJSONArray("able")
                        for (j in 0 until portArray.length()) {
                            val port = portArray.getJSONObject(j)
                            // Each port entry overwrites pwd and method, so the server keeps the
                            // last entry's values while ports collects every law value.
                            server.pwd = port.getString("blood")
                            server.method = port.getString("join")
                            ports.add(port.getInt("law"))
                        }
                        server.ports = ports
                        highServers.add(server)
                    }
                }
                // highCount equals ceil(size * ratio / 100): 7 servers at ratio 30 give 7 / 3.33 =
                // 2.1, rounded up to 3. A ratio of 0 makes the divisor infinite and the count 0.
                // An empty tier also gives 0, and in both cases the whole tier is added.
                val highCount = Math.ceil(highServers.size / (100 / highRatio))
                if (highCount < 1.0) {
                    ServerPool.servers.addAll(highServers)
                } else {
                    val selected = ArrayList<PearServer>()
                    var count = 0
                    // Draws random indices and keeps only picks that are not yet selected, until
                    // highCount distinct servers are chosen, so their order in servers is random.
                    while (count < highCount) {
                        val picked = highServers[Random().nextInt(highServers.size)]
                        if (!selected.contains(picked)) {
                            selected.add(picked)
                            count++
                        }
                    }
                    ServerPool.servers.addAll(selected)
                }
                // The low tier repeats the same parsing, dedup and sampling with its own ratio
                // under how, and its picks are appended after the high tier's.
                val lowRatio = root.getDouble("how")
                val lowArray = root.getJSONArray("certain")
                val lowServers = ArrayList<PearServer>()
                for (i in 0 until lowArray.length()) {
                    val item = lowArray.getJSONObject(i)
                    val lowServer = PearServer()
                    val lowPorts = ArrayList<Int>()
                    lowServer.weight = item.getDouble("south") / 1000
                    lowServer.server = item.getString("control")
                    lowServer.code = item.getString("baby")
                    lowServer.country = item.getString("radio")
                    var duplicate = false
                    for (existing in lowServers) if (existing.server == lowServer.server) duplicate = true
                    if (!duplicate) {
                        val portArray = item.getJSONArray("able")
                        for (j in 0 until portArray.length()) {
                            val port = portArray.getJSONObject(j)
                            lowServer.pwd = port.getString("blood")
                            lowServer.method = port.getString("join")
                            lowPorts.add(port.getInt("law"))
                        }
                        lowServer.ports = lowPorts
                        lowServers.add(lowServer)
                    }
                }
                val lowCount = Math.ceil(lowServers.size / (100 / lowRatio))
                if (lowCount < 1.0) {
                    ServerPool.servers.addAll(lowServers)
                } else {
                    val chosen = ArrayList<PearServer>()
                    var chosenCount = 0
                    while (chosenCount.toDouble() < lowCount) {
                        val candidate = lowServers[Random().nextInt(lowServers.size)]
                        if (!chosen.contains(candidate)) {
                            chosen.add(candidate)
                            chosenCount++
                        }
                    }
                    ServerPool.servers.addAll(chosen)
                }
            }
        }
    }
}
