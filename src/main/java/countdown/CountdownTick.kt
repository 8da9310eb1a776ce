package countdown

import app.ui.GuideBinding
import com.ss.myproject.pear.ac.PearGuideNetworkAc

/** One guide countdown tick: the skip text shows the seconds left. */
class CountdownTick(private val activity: PearGuideNetworkAc, private val seconds: Int) : Runnable {
    override fun run() {
        (activity.binding as GuideBinding).skipText.text = "${seconds}s"
    }
}
