/*
 * Tests the app's library classes one at a time, each through its public call, under Robolectric
 * with a plain Application so the app's own start does not run. Only the ANR test switches to
 * PearApplication with a shadow ActivityManager and an AndroidHost. Tests move Robolectric's
 * system clock and idle the main looper by hand, which makes each timed result exact. Parcel round
 * trips rewind the data position before reading, and the sampling test clears its system property
 * so later tests see the default rate.
 */
package com.ss.myproject.pear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;
import app.metrics.AttachStateListener;
import app.metrics.BundleWrapper;
import app.metrics.OneShotDrawListener;
import app.metrics.OptionalValue;
import app.metrics.PreDrawListener;
import app.metrics.Throughput;
import app.metrics.TimeStamp;
import app.metrics.TraceMetrics;
import app.stacktrace.StackTraceLimiter;
import app.task.BackgroundTask;
import app.ui2.MainThreadHandler;
import com.facebook.internal.instrument.InstrumentUtility;
import com.google.firebase.perf.metrics.Trace;
import com.greenpear.vpnapp.R;
import frames.FrameCounts;
import session.PerfSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 15-23: the library pieces, each from its public call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // these pieces need none of the app's start
public class LibraryPiecesTest {

    @Test
    public void optionalValueTimeStampAndThroughput() {
        assertEquals("x", OptionalValue.ofNullable("x").get());
        assertFalse(OptionalValue.ofNullable(null).isPresent());
        // An OptionalValue built with no argument is empty, so get throws rather than returning
        // null.
        assertThrows(NoSuchElementException.class, () -> new OptionalValue<String>().get());

        // The clock moves 10 s first so that a time 4 s back is still a positive elapsed time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        TimeStamp stamp = TimeStamp.fromMillis(SystemClock.elapsedRealtime() - 4000); // 4 s ago
        // The wall stamp is derived from the elapsed time, about 4,000,000 µs before now, give or
        // take half a second.
        assertEquals(4_000_000, TimeStamp.wallClockMicros() - stamp.wallMicros, 500_000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        // elapsedSince counts microseconds from the stamp: 4 s plus the 250 ms just added gives
        // 4,250,000.
        assertEquals(4_250_000, stamp.elapsedSince());
        // A new stamp has nothing elapsed, and neither does a stamp reset to now.
        assertEquals(0, new TimeStamp().elapsedSince());
        stamp.resetToNow();
        assertEquals(0, stamp.elapsedSince());
        Parcel parcel = Parcel.obtain();
        stamp.writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before what was just written can be read back.
        parcel.setDataPosition(0);
        TimeStamp copy = TimeStamp.CREATOR.createFromParcel(parcel);
        assertEquals(stamp.wallMicros, copy.wallMicros);
        assertEquals(stamp.elapsedMicros, copy.elapsedMicros);

        // 500 events in 0.25 s is 2000 per second whichever unit carries the 0.25 s; 600 events in
        // 2 minutes is 600 / 120 = 5.
        assertEquals(2000, new Throughput(500, 250_000_000, TimeUnit.NANOSECONDS).perSecond(), 1e-9);
        assertEquals(2000, new Throughput(500, 250_000, TimeUnit.MICROSECONDS).perSecond(), 1e-9);
        assertEquals(2000, new Throughput(500, 250, TimeUnit.MILLISECONDS).perSecond(), 1e-9);
        assertEquals(5, new Throughput(600, 2, TimeUnit.MINUTES).perSecond(), 1e-9);
    }

    @Test
    public void putFrameMetricsWritesOnlyPositiveCounts() {
        Trace trace = Trace.create("screen");
        // Preset values for the slow and frozen counts show which ones the next call overwrites.
        trace.putMetric("_fr_slo", 7);
        trace.putMetric("_fr_fzn", 7);
        // The call returns the same trace; of the counts 60, 0 and -1, only 60 is written, to
        // _fr_tot, so both 7s remain.
        assertSame(trace, TraceMetrics.putFrameMetrics(trace, new FrameCounts(60, 0, -1)));
        assertEquals(List.of(60L, 7L, 7L), metrics(trace));
        // This time 0 is skipped while 3 and 2 replace the 7s, and the total keeps its earlier 60.
        TraceMetrics.putFrameMetrics(trace, new FrameCounts(0, 3, 2));
        assertEquals(List.of(60L, 3L, 2L), metrics(trace));
    }

    private static List<Long> metrics(Trace trace) {
        // Reads the three frame counts in the order total, slow, frozen, the same order as
        // FrameCounts' arguments.
        return List.of(trace.getLongMetric("_fr_tot"), trace.getLongMetric("_fr_slo"), trace.getLongMetric("_fr_fzn"));
    }

    @Test
    public void drawListenersRunTheirActionsOnceOnARealView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        List<String> ran = new ArrayList<>();
        // The draw listener is handed to an attach-state listener rather than added to the
        // observer here; the reflection check further down finds it registered.
        OneShotDrawListener onDraw = new OneShotDrawListener(view, () -> ran.add("draw"));
        view.addOnAttachStateChangeListener(new AttachStateListener(onDraw));
        view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(view, () -> ran.add("first"), () -> ran.add("second")));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle(); // attach, layout, pre-draw
        // The pre-draw listener ran its second action before its first.
        assertEquals(List.of("second", "first"), ran);

        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.dispatchOnDraw(); // Robolectric draws no frame: ViewRootImpl.draw's part
        // A second draw dispatch adds nothing: after the looper idles, the draw action has run
        // exactly once.
        observer.dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("second", "first", "draw"), ran);
        // The observer's private list is read directly to see whether the listener is still
        // registered.
        List<?> drawListeners = ReflectionHelpers.getField(observer, "mOnDrawListeners");
        assertTrue(drawListeners.contains(onDraw));
        // The listener stays registered after drawing and is gone after the next layout pass,
        // still without running again.
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawListeners.contains(onDraw));
        assertEquals(3, ran.size());
    }

    @Test
    public void bundleWrapperKeepsACopy() {
        Bundle bundle = new Bundle();
        bundle.putString("kept", "v");
        BundleWrapper wrapper = new BundleWrapper(bundle);
        // Changes made to the bundle after wrapping do not reach the wrapper, and a null key is
        // simply absent.
        bundle.remove("kept");
        bundle.putString("later", "v");
        assertTrue(wrapper.hasKey("kept"));
        assertFalse(wrapper.hasKey("later"));
        assertFalse(wrapper.hasKey(null));
    }

    @Test
    public void stackTraceLimiterKeepsTheFirstAndLast512Frames() {
        StackTraceElement[] frames = new StackTraceElement[3000];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        }
        StackTraceElement[] kept = new StackTraceLimiter().truncate(frames);
        // Of 3000 frames, 1024 remain: indexes 0 to 511, then the last 512, from 2488 to 2999,
        // since 3000 - 512 = 2488.
        assertEquals(1024, kept.length);
        assertSame(frames[511], kept[511]);
        assertSame(frames[2488], kept[512]);
        assertSame(frames[2999], kept[1023]);
        StackTraceElement[] limit = Arrays.copyOf(frames, 1024);
        // An array already at 1024 frames comes back as the same array, not a copy.
        assertSame(limit, new StackTraceLimiter().truncate(limit));
    }

    @Test
    public void perfSessionSamplesByTheConfiguredRateAndTravelsAsParcelAndProto() {
        String percent = "firebase_performance_sessions_sampling_percentage";
        // The percentage is read when a session is created, so each create sees the value set just
        // before it.
        System.setProperty(percent, "0");
        PerfSession never = PerfSession.create();
        System.setProperty(percent, "100");
        PerfSession always = PerfSession.create();
        // Cleared so that later tests get the default rate.
        System.clearProperty(percent);
        // The session id is 32 characters whether or not the session is sampled.
        assertEquals(32, never.sessionId.length());
        assertFalse(never.sampled);
        assertTrue(always.sampled);

        Parcel parcel = Parcel.obtain();
        always.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PerfSession copy = PerfSession.CREATOR.createFromParcel(parcel);
        assertEquals(always.sessionId, copy.sessionId);
        assertTrue(copy.sampled);
        // The copy keeps the id, the sampled flag and its config's elapsed time.
        assertEquals(always.config.elapsedMicros, copy.config.elapsedMicros);

        assertEquals(never.sessionId, never.toProto().getSessionId());
        // An unsampled session's proto has no verbosity entries, and a sampled one has exactly
        // one.
        assertTrue(never.toProto().getSessionVerbosityList().isEmpty());
        assertEquals(1, always.toProto().getSessionVerbosityList().size());
        // The input order is never, copy, always; the expected output puts copy, the first sampled
        // session, ahead of never, and always stays last.
        com.google.firebase.perf.v1.PerfSession[] protos = PerfSession.toProtoArray(List.of(never, copy, always));
        assertEquals(List.of(copy.sessionId, never.sessionId, always.sessionId),
                Arrays.stream(protos).map(p -> p.getSessionId()).toList());
    }

    @Test
    public void createMainHandlerGivesAnAsyncHandlerOnThatLooper() {
        // The handler is built on the looper passed in.
        Handler handler = MainThreadHandler.INSTANCE.createMainHandler(Looper.getMainLooper());
        assertSame(Looper.getMainLooper(), handler.getLooper());
        boolean[] ran = {false};
        Message message = Message.obtain(handler, () -> ran[0] = true);
        handler.sendMessage(message);
        // Messages sent through it are marked asynchronous, and idling the looper runs their
        // callback.
        assertTrue(message.isAsynchronous());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }

    /** An ANR of this app, as Android would list it. */
    @Implements(ActivityManager.class)
    public static class ShadowAnrActivityManager extends ShadowActivityManager {
        /**
         * Counts calls to the shadowed method; because it is static, the test reads it without an
         * instance and compares it against a snapshot.
         */
        static final AtomicInteger asked = new AtomicInteger();

        /**
         * Each call reports one NOT_RESPONDING entry with this process's own uid, so the app finds
         * itself in an ANR every time it asks.
         */
        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            asked.incrementAndGet();
            ActivityManager.ProcessErrorStateInfo anr = new ActivityManager.ProcessErrorStateInfo();
            anr.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
            anr.uid = Process.myUid();
            anr.shortMsg = "ANR";
            return List.of(anr);
        }
    }

    @Test
    @Config(application = com.ss.myproject.pear.common.PearApplication.class, shadows = ShadowAnrActivityManager.class)
    public void backgroundTaskChecksForAnrsAndStartsTheAnrWatch() throws Exception {
        AndroidHost host = new AndroidHost();
        // There are no ANR report files before the memory task runs, and one afterwards.
        assertEquals(0, InstrumentUtility.listAnrReportFiles().length);
        BackgroundTask.Companion.getMemoryTask().run(); // the main thread is in the SDK's code: reported
        assertEquals(1, InstrumentUtility.listAnrReportFiles().length);

        // A snapshot of the call count, so any call after the init task shows up as a rise.
        int asked = ShadowAnrActivityManager.asked.get();
        BackgroundTask.Companion.getInitTask().run(); // the SDK's detector asks every 500 ms
        // Allows up to 250 s of looper time for the detector to ask again.
        assertTrue(host.runUntil(() -> ShadowAnrActivityManager.asked.get() > asked, 250_000));
    }

    @Test
    public void theDataBindingMapperAddsNoBindingsAndBringsTheBaseAdaptersMapper() {
        assertEquals("_all", DataBindingUtil.convertBrIdToString(0)); // BR._all, from the base adapters mapper
        // Inflating an app layout gives null, because the mapper supplies no binding for it.
        assertNull(DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.pear_item_server, null, false));
    }
}
