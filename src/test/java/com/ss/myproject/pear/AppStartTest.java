package com.ss.myproject.pear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import app.prefs.SharedPrefs;
import com.google.android.gms.ads.AdActivity;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearStartAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the app starts, and the splash leads to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshStartStoresAnIdAndTheSplashOpensHome() throws Exception {
        AndroidHost host = new AndroidHost();
        SharedPreferences prefs = SharedPrefs.INSTANCE.preferences();
        String id = prefs.getString("distinct_id", "");
        assertEquals(36, id.length());

        host.launch(PearStartAc.class);
        assertFalse(host.runUntil(() -> host.top() instanceof PearHomeAc, 2500));
        // The LOADING ad shows once loaded; the person closes it.
        host.await(AdActivity.class, 16000);
        host.back();
        host.await(PearHomeAc.class, 1000);
        assertEquals(id, prefs.getString("distinct_id", ""));
    }
}
