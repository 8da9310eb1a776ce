package task

import app.ui.GuideBinding
import com.greenpear.vpnapp.R
import com.ss.myproject.pear.ac.PearGuideNetworkAc

/** The end of the guide countdown: the skip text reads "Skip" and can be tapped. */
class CountdownDone(private val activity: PearGuideNetworkAc) : Runnable {
    override fun run() {
        val skipText = (activity.binding as GuideBinding).skipText
        skipText.setText(R.string.skip)
        skipText.isEnabled = true
    }
}
