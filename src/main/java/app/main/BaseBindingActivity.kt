/*
 * Inflates a view binding, sets it as the content view and runs three setup hooks in a fixed order
 * during creation. On every resume it clears the daily ad counters when the saved open time falls
 * on a different day.
 */
package app.main

import android.os.Bundle
import app.prefs.SharedPrefs
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseBindingActivity<V : ViewBinding> : AppCompatActivity() {
    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: V


    abstract fun createBinding(): V
    /**
     * Final, so subclasses cannot skip creating the binding. The hooks run after setContentView,
     * so their views already exist.
     */
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        initView()
        setupViews()
        setupData()
    }

    open fun initView() {}
    open fun setupViews() {}
    open fun setupData() {}

    public override fun onResume() {
        super.onResume()

        // Reset the daily ad counters when the day of the last open differs from today.
        val currentDate = System.currentTimeMillis() / 86400000L
        // With no saved open_time, lastTime is now, so the first resume never resets the counters.
        var lastTime = System.currentTimeMillis()
        if (SharedPrefs.preferences().contains("open_time")) {
            lastTime = SharedPrefs.preferences().getLong("open_time", lastTime)
        }
        val lastDate = lastTime / 86400000L
        if (currentDate != lastDate) {
            SharedPrefs.put("ad_show", 0)
            SharedPrefs.put("ad_click", 0)
        }
        // Saved on every resume, so the next resume compares against today.
        SharedPrefs.put("open_time", System.currentTimeMillis())
    }
}
