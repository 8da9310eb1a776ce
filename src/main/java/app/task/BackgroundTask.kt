package app.task

import android.app.ActivityManager
import android.content.Context
import app.task.c_2

class BackgroundTask(val mode: Int) : Runnable {

    companion object {
        val initTask = BackgroundTask(0)
        val memoryTask = BackgroundTask(1)
    }

    override fun run() {
        // Mode 0 calls c_2.a(); every other mode takes the ActivityManager path.
        when (mode) {
            0 -> c_2.a()
            else -> {
                // Skipped when f3.a_2.b reports d3.a_2. Only non-Exception throwables are passed
                // to f3.a_2.a.
                if (!f3.a_2.b(d3.a_2::class.java)) {
                    try {
                        d3.a_2.a(
                            l2.z_2.a()
                                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        )
                    } catch (e: Exception) {
                        // Ignored.
                    } catch (e: Throwable) {
                        f3.a_2.a(e, d3.a_2::class.java)
                    }
                }
            }
        }
    }
}
