/*
 * Renders the elapsed seconds held in a shared IntRef as HH:MM:SS in the result screen's time
 * text.
 */
package app.pear.listeners;

import com.ss.myproject.pear.ac.PearResultAc;

import app.ui.ResultBinding;

import kotlin.jvm.internal.Ref;

public final class ResultTimerTask implements Runnable {

    /**
     * A mutable box, so each run shows whatever value it holds at that moment.
     */
    public final Ref.IntRef timer;
    public final PearResultAc activity;

    public ResultTimerTask(Ref.IntRef timer, PearResultAc activity) {
        this.timer = timer;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int totalSeconds = timer.element;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // For 3725 s: minutes = 62, seconds = 5, hours = 1, shown as 01:02:05. Hours do not wrap:
        // 90000 s shows 25:00:00.
        int hours = minutes / 60;
        // %02d pads to at least two digits but never truncates; String.format uses the default
        // locale.
        String elapsedText = String.format("%02d:%02d:%02d", hours, minutes - (hours * 60), seconds);
        ((ResultBinding) activity.getBinding()).timeText.setText(elapsedText);
    }


}
