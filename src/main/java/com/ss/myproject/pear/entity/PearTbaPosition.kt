/*
 * Each enum constant keeps its own queue of pending analytics events in shared preferences, stored
 * as a JSON array under the constant's name, and sends them through AnalyticsReporter.
 * reportCaches runs as a loop that reschedules itself. Each pass drops stale entries, takes a
 * batch, removes it from storage, sends it, and restores it if the send fails. uploadData sends
 * one event right away and retries once after a failure. If that retry also fails, the event goes
 * into the queue for the batch loop. The methods that change storage are synchronized on the
 * constant, so updates from callbacks and coroutines are serialized.
 */
package com.ss.myproject.pear.entity

import app.core.AnalyticsReporter
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.io.IOException
import java.net.URLDecoder
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.prefs.SharedPrefs
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

enum class PearTbaPosition {
    ADMOB, FIREBASE, FIRST_OPEN, INSTALL, SESSION, SESSION_START;

    private val tryTime: Long = 65000 //tryTime 上传失败 多长时间之后重新上传
    private val tryAgain: Long = 10000 //出错时 多长时间之后进行上传重试

    fun reportCaches() {
        // Getting the batch also trims old entries, so every pass of the loop starts by cleaning
        // up.
        val caches = getCaches()
        if (caches.size == 0) {
            //暂无缓存，tryTime 后再次检查
            GlobalScope.launch {
                delay(tryTime)
                reportCaches()
            }
        } else {
            val array = JSONArray()
            // Each stored data string must be a JSON object, or JSONObject throws here.
            caches.forEach { cache -> array.put(JSONObject(cache.data)) }
            // Sent entries leave storage before the request. A failure or an error status puts
            // them back, appended after anything cached in the meantime.
            removeCaches(caches)
            AnalyticsReporter.sendReport(name, array.toString(), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    //放回缓存，tryTime 后重试
                    GlobalScope.launch {
                        putCaches(caches)
                        delay(tryTime)
                        reportCaches()
                    }
                }

                // Only a successful code counts as delivered; otherwise the batch is restored.
                override fun onResponse(call: Call, response: Response) {
                    val delivered = response.isSuccessful
                    // The status is read before close, so the response is released whether or not
                    // delivery succeeded.
                    response.close()
                    GlobalScope.launch {
                        if (!delivered) putCaches(caches)
                        delay(tryTime)
                        reportCaches()
                    }
                }
            })

        }
    }

    //缓存的
    private fun caches(): java.util.ArrayList<TbaCache> {
        // The stored value is decoded again on every call, and a missing key gives an empty list.
        val datas = if (SharedPrefs.preferences().contains(name)) {
            SharedPrefs.preferences().getString(name, "") as String
        } else {
            ""
        }
        if (datas.isNotEmpty()) {
            val list = ArrayList<TbaCache>()
            // A malformed stored string makes JSONArray throw here, which reaches the caller.
            val array = JSONArray(datas)
            for (i in 0 until array.length()) {
                val jsonObject = array.getJSONObject(i)
                val cache = TbaCache()
                cache.time = jsonObject.getLong("time")
                cache.data = jsonObject.getString("data")
                list.add(cache)
            }
            return list
        }
        return ArrayList()
    }


    //清理掉三天前的数据 防止数据积累
    @Synchronized
    private fun cleanOverTimeData() {
        val normalCaches = ArrayList<TbaCache>()  //正常的
        caches().forEach { cache ->
            runCatching {
                val time = cache.time
                // Integer division counts whole days, so an entry 3 days and 23 hours old gives 3
                // and is kept, while one 4 days old is dropped. abs also measures entries with
                // future timestamps by their distance from now.
                if ((abs(System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24)) <= 3) {
                    normalCaches.add(cache)
                }
            }
        }

        SharedPrefs.put(name, Gson().toJson(normalCaches))
    }


    //获取指定数据量的待上传缓存事件
    private fun getCaches(): java.util.ArrayList<TbaCache> {
        //首先清理 三天前的数据
        cleanOverTimeData()
        val returnCouches = ArrayList<TbaCache>()
        // The check runs after add, so a batch holds at most 26 entries; with 30 cached, 26 are
        // returned.
        for (cache in caches()) {
            returnCouches.add(cache)
            //超过 25 个就停止
            if (returnCouches.size > 25) {
                break
            }
        }
        return returnCouches
    }


    //移除掉已经上传的数据
    @Synchronized
    private fun removeCaches(removes: ArrayList<TbaCache>) {
        val newCaches = ArrayList<TbaCache>()
        caches().forEach {
            var isContain = false
            removes.forEach { t ->
                if (it.time == t.time && it.data == t.data) {
                    isContain = true
                }
            }
            if (!isContain) {
                newCaches.add(it)
            }
        }
        SharedPrefs.put(name, Gson().toJson(newCaches))
    }

    //存储 缓存的tba事件数据
    @Synchronized
    fun putCaches(needCaches: ArrayList<TbaCache>) {
        val newCaches = ArrayList<TbaCache>()
        // Existing entries stay first and restored ones are appended, so restored batches move
        // behind newer events.
        newCaches.addAll(caches())
        newCaches.addAll(needCaches)
        SharedPrefs.put(name, Gson().toJson(newCaches))
    }

    //上传数据
    fun uploadData(jsonElement: JsonElement, first: Boolean) {
        var data = Gson().toJson(jsonElement)

        if (this == INSTALL) {
            // INSTALL sends its JSON after URL-decoding it.
            data = URLDecoder.decode(Gson().toJson(jsonElement), "utf-8")
        }

        AnalyticsReporter.sendReport(name, data, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                GlobalScope.launch {
                    // first marks the initial attempt: it waits tryAgain and retries once with
                    // first set to false, and only a failed retry queues the event.
                    if (!first) {
                        val caches = ArrayList<TbaCache>()
                        val cache = TbaCache()
                        cache.data = data
                        cache.time = System.currentTimeMillis()
                        caches.add(cache)
                        putCaches(caches)
                        if (this@PearTbaPosition == FIRST_OPEN) {
                            // The flag is set once the event is queued, even though it has not yet
                            // been delivered.
                            SharedPrefs.put("first_open_count", true)
                        } else if (this@PearTbaPosition == INSTALL) {
                            SharedPrefs.put("install_count", true)
                        }
                    } else {
                        delay(tryAgain)
                        uploadData(jsonElement, false)
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                response.close()
                // Only exactly 200 sets the flag; other status codes neither queue nor retry the
                // event.
                if (code == 200) {
                    if (this@PearTbaPosition == FIRST_OPEN) {
                        SharedPrefs.put("first_open_count", true)
                    } else if (this@PearTbaPosition == INSTALL) {
                        SharedPrefs.put("install_count", true)
                    }
                }
            }
        })
    }

}
