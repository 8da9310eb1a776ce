/*
 * Handles the home connect button. When not connected it starts the VPN. When connected it puts
 * the screen into a busy state and launches HomeLogic as a coroutine. The busy state shows the
 * loading icon, swaps the button and status images, spins the rotate animator, and disables the
 * speed and connect controls. The launched Job is kept in the activity's connectJob field.
 */
package app.pear.listeners;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.greenpear.vpnapp.R;
import com.ss.myproject.pear.ac.PearHomeAc;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.core.ConnectionManager;
import app.ui.HomeBinding;

public final class HomeDisconnectClick implements View.OnClickListener {
    public final PearHomeAc activity;
    public HomeDisconnectClick(PearHomeAc pearHomeAc) {
        this.activity = pearHomeAc;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Uses the same guard as the other home listeners but keeps its own lastConnectClickTime,
        // so a recent speed tap does not block this one.
        if (!activity.isPingAdJobActive() && !activity.isRotating() && !activity.isConnectAdJobActive() && currentTimeMillis - activity.lastConnectClickTime >= 1500) {
            activity.lastConnectClickTime = currentTimeMillis;
            // Clearing the flag makes ConnectCallback open the result page after a connect started
            // from here succeeds.
            activity.connectingFromResume = false;
            if (!ConnectionManager.connected) {
                activity.startVpn();
                return;
            }
            ((HomeBinding) activity.getBinding()).loadingIcon.setVisibility(View.VISIBLE);
            ((HomeBinding) activity.getBinding()).connectButton.setImageResource(R.mipmap.pear_disconnect_empty_btn);
            ((HomeBinding) activity.getBinding()).connectStatus.setImageResource(R.mipmap.pear_connected_circle);
            // rotateAnimator may be null, so each call is guarded; the three locals of different
            // declared types all refer to the same animator.
            ObjectAnimator objectAnimator = activity.rotateAnimator;

            // One full turn per second, repeated without end.
            if (objectAnimator != null) { objectAnimator.setDuration(1000); }
            ValueAnimator valueAnimator = activity.rotateAnimator;
            if (valueAnimator != null) { valueAnimator.setRepeatCount(ValueAnimator.INFINITE); }
            ObjectAnimator objectAnimator2 = activity.rotateAnimator;
            if (objectAnimator2 != null) { objectAnimator2.start(); }

            ((HomeBinding) activity.getBinding()).speedButton.setEnabled(false);
            ((HomeBinding) activity.getBinding()).connectLayout.setEnabled(false);
            ((HomeBinding) activity.getBinding()).speedButton.setImageResource(R.mipmap.home_speed_btn_unenable_icon);
            // The coroutine runs in the activity's lifecycle scope, so it is cancelled when that
            // lifecycle is destroyed; CoroutineStart.DEFAULT schedules it at once.
            HomeLogic homeLogic = new HomeLogic();
            activity.connectJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, homeLogic);
        }
    }
}
