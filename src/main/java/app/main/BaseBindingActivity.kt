package app.main

import android.os.Bundle
import app.prefs.SharedPrefs
import f.e_2
import u1.a_2

abstract class BaseBindingActivity<V : a_2> : e_2() {
    lateinit var binding: V


    abstract fun createBinding(): V
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.a())
        setupViews()
        setupData()
    }

    open fun setupViews() {}
    open fun setupData() {}

    public override fun onResume() {
        super.onResume()

        // Reset the daily ad counters when the day of the last open differs from today.
        val currentDate = System.currentTimeMillis() / 86400000L
        // With no stored open time, lastTime equals now, so the very first open never resets the
        // counters.
        var lastTime = System.currentTimeMillis()
        if (SharedPrefs.getPreferences().contains("open_time")) {
            lastTime = SharedPrefs.getPreferences().getLong("open_time", lastTime)
        }
        // Whole days since the epoch in UTC, e.g. 90000000 ms gives day 1, so the reset happens at
        // UTC midnight, not local midnight.
        val lastDate = lastTime / 86400000L
        if (currentDate != lastDate) {
            SharedPrefs.set("ad_show", 0)
            SharedPrefs.set("ad_click", 0)
        }
        SharedPrefs.set("open_time", System.currentTimeMillis())
    }
}
