package click

import android.app.Activity
import android.view.View

/** The back icon does what the back key does on its page. */
class BackIconClick(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
