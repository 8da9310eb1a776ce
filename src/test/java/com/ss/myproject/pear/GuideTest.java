/*
 * Covers the network guide screen. With referer_mode set, the splash opens the guide after its ad,
 * a countdown enables skip, and skip switches to a second group whose yes opens home with
 * autoConnect true. When VPN permission is needed, ok and yes ask for it through the system's
 * confirm intent, and the result decides what opens. No opens home with autoConnect false.
 * eventsSince checks the pear_pre_pop and pear_twice_pop events each path logs.
 */
package com.ss.myproject.pear;

import static com.ss.myproject.pear.AppStartTest.eventsSince;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.prefs.SharedPrefs;
import app.ui.GuideBinding;
import com.google.android.gms.ads.AdActivity;
import com.ss.myproject.pear.ac.PearGuideNetworkAc;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearStartAc;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/** Job 3: the guide, which the splash opens in referer mode. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void refererModeSplashOpensTheGuideWhoseSkipThenYesOpensHomeToConnect() throws Exception {
        AndroidHost host = new AndroidHost();
        SharedPrefs.INSTANCE.put("referer_mode", true);
        // A null result means no permission dialog is needed, so the guide goes straight to home.
        ShadowVpnService.setPrepareResult(null); // the VPN permission was granted before
        int seen = eventsSince(0).size();
        host.launch(PearStartAc.class);
        host.await(AdActivity.class, 16000);
        host.back();
        GuideBinding guide = (GuideBinding) host.await(PearGuideNetworkAc.class, 1000).getBinding();
        assertTrue(eventsSince(seen).contains("pear_pre_pop"));
        // Eight one-second ticks show the seconds left; then skip is usable.
        assertFalse(host.runUntil(guide.skipText::isEnabled, 7800));
        // After 7.8 s one second is still shown.
        assertEquals("1s", guide.skipText.getText().toString());
        // Within 400 ms more, at about 8 s, skip turns usable and its text changes.
        assertTrue(host.runUntil(guide.skipText::isEnabled, 400));
        assertEquals("Skip", guide.skipText.getText().toString());

        guide.skipText.performClick();
        assertEquals(View.INVISIBLE, guide.mainGroup.getVisibility());
        assertEquals(View.VISIBLE, guide.secondaryGroup.getVisibility());
        assertTrue(eventsSince(seen).containsAll(List.of("pear_pre_pop0", "pear_twice_pop")));
        guide.okButton.performClick(); // yes
        // The guide's yes starts home with autoConnect set.
        assertTrue(host.await(PearHomeAc.class, 1000).getIntent().getBooleanExtra("autoConnect", false));
    }

    @Test
    public void thePermissionIsAskedWhenNeededAndNoOpensHomeWithoutConnecting() throws Exception {
        AndroidHost host = new AndroidHost();
        Intent ask = new Intent("android.net.vpn.CONFIRM"); // the system's dialog, not an app screen
        ShadowVpnService.setPrepareResult(ask);
        int seen = eventsSince(0).size();
        PearGuideNetworkAc first = host.launch(PearGuideNetworkAc.class);
        host.back();
        // The guide ignores back.
        assertFalse(first.isFinishing());
        ((GuideBinding) first.getBinding()).okText.performClick();
        // AndroidHost opens nothing for the component-less confirm intent, so the test delivers
        // the allowed result itself.
        shadowOf(first).receiveResult(ask, Activity.RESULT_OK, null); // the person allows it
        assertTrue(host.await(PearHomeAc.class, 1000).getIntent().getBooleanExtra("autoConnect", false));

        GuideBinding second = (GuideBinding) host.launch(PearGuideNetworkAc.class).getBinding();
        // The prepare result still returns the intent, so yes asks for permission too.
        second.okButton.performClick(); // yes asks too
        second.cancelButton.performClick(); // no
        // The default is true, so a missing extra would fail here; only an explicit false passes.
        assertFalse(host.await(PearHomeAc.class, 1000).getIntent().getBooleanExtra("autoConnect", true));
        assertTrue(eventsSince(seen).containsAll(List.of("pear_pre_pop3", "pear_twice_pop2")));
    }
}
