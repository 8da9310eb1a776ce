package app.pear.listeners;

import com.ss.myproject.pear.ac.PearResultAc;

import app.ui.ResultBinding;

import kotlin.jvm.internal.Ref;

import util.StringFormats;

public final class ResultTimerTask implements Runnable {

    public final Ref.IntRef timer;
    public final PearResultAc activity;

    public ResultTimerTask(Ref.IntRef timer, PearResultAc activity) {
        this.timer = timer;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int totalSeconds = timer.element;
        int t1 = totalSeconds / 60;
        int t2 = totalSeconds % 60;
        // For 3725 s: t1 = 62, t2 = 5, t3 = 1, shown as 01:02:05. Hours do not wrap: 90000 s shows
        // 25:00:00.
        int t3 = t1 / 60;
        String inMultipleUnitsOfTime =
                StringFormats
                        .format(new Object[]{t3, t1 - (t3 * 60), t2},3, "%02d:%02d:%02d", "format(format, *args)");
        ((ResultBinding) activity.getBinding()).timeText.setText(inMultipleUnitsOfTime);
    }


}
