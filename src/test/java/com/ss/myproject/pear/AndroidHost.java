package com.ss.myproject.pear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.ads.AdManager;
import app.core.AppLifecycleObserver;
import app.core.ConnectionManager;
import app.core.ReferrerState;
import app.core.ServerPool;
import com.facebook.FacebookSdk;
import com.github.shadowsocks.bg.VpnService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ss.myproject.pear.ac.PearHomeAc;
import com.ss.myproject.pear.common.PearApplication;
import com.ss.myproject.pear.entity.PearAdPosition;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.servers.LoopbackServers;
import vpn.VpnController;

/**
 * Does the host's part of Android for a run or test: binds the VPN stand-in service when the app
 * asks and starts it when the app starts it, creates each activity the app starts (in order, on
 * top of the one that started it), hands results back when one finishes, and moves the main
 * looper's clock on.
 */
public final class AndroidHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LoopbackServers servers;
    private final ServiceController<VpnService> vpn = Robolectric.buildService(VpnService.class).create();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private int startId;
    private boolean background;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        void hide() {
            if (resumed) {
                controller.pause().stop();
                resumed = false;
            }
        }

        void show() {
            if (!resumed) {
                controller.restart().resume();
                resumed = true;
            }
        }
    }

    public AndroidHost() throws Exception {
        resetProcessState();
        servers = LoopbackServers.start();
        servers.reset();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnService.class), vpn.get().onBind(new Intent()));
    }

    /**
     * Robolectric gives each test a new Application but keeps the classes' static state: a new
     * process starts with none of it.
     */
    private static void resetProcessState() {
        AppLifecycleObserver.suppressFinish = false;
        AppLifecycleObserver.startupHandled = false;
        AppLifecycleObserver.appVisible = true;
        AppLifecycleObserver.pendingRedirect = false;
        AppLifecycleObserver.wasBackgrounded = false;
        AppLifecycleObserver.wentToBackground = false;
        AppLifecycleObserver.suppressAutoStart = false;
        AppLifecycleObserver.startedActivityCount = 0;
        AppLifecycleObserver.adShowing = false;
        AppLifecycleObserver.activities.clear();
        ConnectionManager.vpnJob = null;
        ConnectionManager.selectedServer = null;
        ConnectionManager.listener = null;
        ConnectionManager.connected = false;
        ConnectionManager.ready = true;
        VpnController controller = ConnectionManager.controller;
        controller.service = null;
        controller.binder = null;
        controller.listener = null;
        controller.bound = false;
        controller.registered = false;
        controller.linked = false;
        AdManager.INSTANCE.setConfig(null);
        for (PearAdPosition position : PearAdPosition.values()) {
            position.getCacheList().clear();
            position.getCacheBList().clear();
            position.setJob(null);
            position.setJobB(null);
            position.setPosition(position.name());
            position.setTime(0);
            position.setSpeedResultTime(0);
            position.setConnectTime(0);
            position.setDisConnectTime(0);
        }
        ServerPool.servers.clear();
        ServerPool.INSTANCE.setRetryCount(0);
        // The referrer's four tries are spent: the next test's start leaves no retry running into
        // the tests after it (a test that counts tries sets the count).
        ReferrerState.retryCount = 4;
        PearApplication.cacheOdds = 100L;
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        // The Facebook SDK initializes once per JVM: its context would stay the first test's Application.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher activity, as the launcher would. */
    public <T extends Activity> T launch(Class<T> launcher) {
        Intent intent = new Intent(app, launcher);
        ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
        stack.push(new Screen(controller, intent, -1));
        return controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the main looper and the host's part until the condition holds; false after maxMillis of clock. */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        for (long waited = 0; waited <= maxMillis; waited += 50) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2); // background threads (GlobalScope, OkHttp) get their turn
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Waits until an activity of that class is on top and returns it. */
    public <T extends Activity> T await(Class<T> cls, long maxMillis) {
        if (!runUntil(() -> cls.isInstance(top()), maxMillis)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + top());
        }
        return cls.cast(top());
    }

    /** The person presses back on the top activity. */
    public void back() {
        top().onBackPressed();
        step();
    }

    /** Every activity stops, as when the person leaves the app. */
    public void toBackground() {
        background = true;
        stack.peek().hide();
        step();
    }

    public void toForeground() {
        background = false;
        stack.peek().show();
        step();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric lists bound intents here too; only a started one (no bind action) starts it.
            if (service.getAction() == null && VpnService.class.getName().equals(service.getComponent().getClassName())) {
                vpn.withIntent(service).startCommand(0, ++startId);
            }
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                open(started.intent, started.requestCode);
                changed = true;
            }
            for (Screen screen : stack) {
                if (screen.controller.get().isFinishing()) {
                    close(screen);
                    changed = true;
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            return; // the home launcher or another app: not this app's screen
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Screen below = stack.peek();
        if (below != null && below.resumed) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && below.resumed) {
            below.controller.stop();
            below.resumed = false;
        }
        stack.push(new Screen(controller, intent, requestCode));
    }

    /**
     * As Android does: the finished screen pauses, the next screen that stays comes to the front,
     * then it stops, so the app is never seen with no started activity (AppLifecycleObserver would
     * take that for a trip to the background).
     */
    private void close(Screen finished) {
        boolean wasTop = finished == stack.peek();
        stack.remove(finished);
        Activity activity = finished.controller.get();
        if (finished.resumed) {
            finished.controller.pause();
        }
        Screen below = stack.peek();
        if (wasTop && below != null && finished.requestCode >= 0) {
            shadowOf(below.controller.get()).receiveResult(finished.intent,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        // Screens finishing too are passed over; in the background the next one stays stopped.
        Screen next = stack.stream().filter(s -> !s.controller.get().isFinishing()).findFirst().orElse(null);
        if (wasTop && next != null && !background) {
            next.show();
        }
        if (finished.resumed) {
            finished.controller.stop();
            finished.resumed = false;
        }
        // Destroying the home screen ends the process (ConnectionManager.shutdown): never here.
        if (!(activity instanceof PearHomeAc)) {
            finished.controller.destroy();
        }
    }
}
