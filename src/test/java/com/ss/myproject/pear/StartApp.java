package com.ss.myproject.pear;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.ac.PearStartAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): Robolectric creates PearApplication from the manifest, the host starts
 * the launcher activity PearStartAc, closes the full-screen ad with back as a person would, and
 * runs the main looper until the home screen shows; then it prints what is on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidHost host = new AndroidHost();
        host.launch(PearStartAc.class);
        while (!(host.top() instanceof PearHomeAc)) {
            host.runUntil(() -> host.top() instanceof AdActivity || host.top() instanceof PearHomeAc, 20000);
            if (host.top() instanceof AdActivity) {
                host.back();
            }
        }
        host.runUntil(() -> false, 1000);
        Activity home = host.top();
        System.out.println("Showing: " + home.getClass().getName());
        printTexts(home.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
