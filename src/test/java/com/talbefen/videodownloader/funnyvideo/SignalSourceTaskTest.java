/*
 * Tests SignalSourceTask, which calls a static method given by class and method name. run hands it
 * this class and "method", so every fetch lands in method below, which logs its arguments in calls
 * and returns result. The signal cache is static and keyed by package name, so reset empties this
 * package's slot and the call log before every test. The request's bitField, caller-provided value
 * and source decide whether method gets adShield true or false. The last test runs
 * ContextBoundProvider on an executor that only queues its work.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.junit.Assert.*;

import android.content.Context;

import app.core.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class SignalSourceTaskTest {
    static final List<Object[]> calls = new ArrayList<>();
    static String result;
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The arguments arrive as the task passes them; the first test shows the defaults, adShield
     * true and cacheFlag Boolean.FALSE.
     */
    public static String method(Context c, boolean adShield, Object cacheFlag) {
        calls.add(new Object[] {c, adShield, cacheFlag});
        return result;
    }

    @Before
    public void reset() {
        calls.clear();
        SignalSourceTask.signalCache.getOrCreate(ctx.getPackageName()).set(null);
    }

    SignalMessage run(TaskContext tc, AdRequestProto req) throws Exception {
        SignalMessage.SignalCallback cb = new SignalMessage.SignalCallback();
        // The tests read cb.message right after fetchSignal returns, so the callback must have run
        // by then.
        new SignalSourceTask(tc, getClass().getName(), "method", cb, 1000, ctx, req).fetchSignal();
        return cb.message;
    }

    /**
     * bits goes straight into bitField; per the comments below, 1 marks a GASS request and 2 a
     * caller-provided signal, so 3 sets both. A null source leaves sourceInfo null.
     */
    static AdRequestProto request(int bits, String provided, Integer source) {
        AdRequestProto r = new AdRequestProto();
        r.bitField = bits;
        r.providedSignal = new AdRequestProto.ProvidedSignal();
        r.providedSignal.value = provided;
        if (source != null) {
            r.sourceInfo = new SignalSourceInfo();
            r.sourceInfo.source = source;
        }
        return r;
    }

    @Test
    public void twoTasksForOnePackageFetchOnce() throws Exception {
        result = "sig";
        SignalMessage first = run(new TaskContext(), null);
        SignalMessage second = run(new TaskContext(), null);
        assertEquals(1, calls.size());
        assertSame(ctx, calls.get(0)[0]);
        assertEquals(true, calls.get(0)[1]);
        assertEquals(Boolean.FALSE, calls.get(0)[2]);
        // Both messages carry the one cached result: the same signal and timestamp, with the
        // 0x20000000 bit set.
        for (SignalMessage m : new SignalMessage[] {first, second}) {
            assertEquals("sig", m.signal);
            assertNotEquals(0, m.bitField & 0x20000000);
            assertEquals(first.signalTimestamp, m.signalTimestamp);
        }
    }

    @Test
    public void invalidCachedSignalIsFetchedAgain() throws Exception {
        // None of these results is kept in the cache, so two runs make two calls.
        for (String bad : new String[] {"E", "", "0000000000000000000000000000000000000000000000000000000000000000"}) {
            calls.clear();
            result = bad;
            run(new TaskContext(), null);
            run(new TaskContext(), null);
            assertEquals(bad, 2, calls.size());
        }
    }

    @Test
    public void sourceChoiceAndCallerFallback() throws Exception {
        // "E" is never cached, so each run fetches; the "E" fallback shows the source.
        result = "E";
        TaskContext gass = new TaskContext();
        gass.gassEnabled = true;
        // GASS: bit 1, source GASS, gassEnabled; bit 2 with an empty value is no caller signal
        assertEquals("E", run(gass, request(3, "", 1)).signal);
        assertEquals(false, calls.get(0)[1]);
        // else ADSHIELD: GASS disabled, no bit 1, unknown source, null sourceInfo (DEFAULT)
        run(new TaskContext(), request(1, "", 1));
        run(gass, request(0, "", 1));
        run(gass, request(1, "", 7));
        run(gass, request(1, "", null));
        for (int i = 1; i < 5; i++) assertEquals("call " + i, true, calls.get(i)[1]);
        // caller-provided wins even over a GASS request, and its signal replaces "E"
        assertEquals("mine", run(gass, request(3, "mine", 1)).signal);
        assertEquals(false, calls.get(5)[1]);
    }

    @Test
    public void adShieldFallsBackToContextMessage() throws Exception {
        result = "E";
        TaskContext tc = new TaskContext();
        tc.signalMessage = new SignalMessage();
        tc.signalMessage.signal = "ctx";
        // Run once here so the future is already done when the task reads it.
        FutureTask<Void> future = new FutureTask<>(() -> null);
        future.run();
        tc.signalFuture = future;
        // Assigning the field alone is not taken as a context signal; only after
        // SignalMessage.setSignal does the task return "ctx" instead of the fetched "E".
        assertEquals("E", run(tc, null).signal);
        SignalMessage.setSignal(tc.signalMessage, "ctx");
        assertEquals("ctx", run(tc, null).signal);
    }

    @Test
    public void provideComputesContextResultOnExecutor() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // queued::add stores the work instead of running it, so the future stays pending until the
        // queued runnable is run by hand.
        TaskFuture<ContextResult> f = new ContextBoundProvider(new TaskExecutor(queued::add), ctx).provide();
        assertFalse(f.isDone());
        queued.get(0).run();
        assertSame(ctx, f.get().context);
    }
}
