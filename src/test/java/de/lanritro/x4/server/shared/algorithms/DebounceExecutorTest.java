/*
 * Times DebounceExecutor with real sleeps. A short burst must run the action once after the calls
 * stop. Calls that never pause must still run it within the maximum delay, but not more often than
 * once per maximum delay. An AtomicInteger counts runs so the test thread can read the count
 * whichever thread runs the action.
 */
package de.lanritro.x4.server.shared.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DebounceExecutorTest {

    @Test
    void aBurstOfCallsRunsOnceAfterTheLastCall() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        // Uses a 500 ms quiet period and a 30 s maximum delay.
        DebounceExecutor executor = new DebounceExecutor(runs::incrementAndGet, Duration.ofMillis(500), Duration.ofSeconds(30));
        for (int i = 0; i < 5; i++) {
            executor.debouncedExecute();
            Thread.sleep(20);
        }
        // Five calls 20 ms apart span about 100 ms, well under the 500 ms quiet period, so nothing
        // has run yet.
        assertEquals(0, runs.get());
        // Blocks until the pending run has finished.
        executor.waitForExecution();
        assertEquals(1, runs.get());
    }

    @Test
    void callsThatNeverPauseStillRunAfterTheMaximumDelay() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        // Calls every 50 ms never leave the 300 ms quiet gap, so within 1500 ms only the 500 ms
        // maximum can trigger a run.
        DebounceExecutor executor = new DebounceExecutor(runs::incrementAndGet, Duration.ofMillis(300), Duration.ofMillis(500));
        long end = System.nanoTime() + Duration.ofMillis(1500).toNanos();
        while (System.nanoTime() < end) {
            executor.debouncedExecute();
            Thread.sleep(50);
        }
        assertTrue(runs.get() >= 1, "runs while calls go on: " + runs.get());
    }

    @Test
    void callsThatNeverPauseRunOnlyOncePerMaximumDelay() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        // With a 1000 ms maximum, one forced run fits into the 1500 ms loop. The count is read
        // right after the last call, before its 300 ms quiet period could end, so exactly one run
        // is seen.
        DebounceExecutor executor = new DebounceExecutor(runs::incrementAndGet, Duration.ofMillis(300), Duration.ofMillis(1000));
        long end = System.nanoTime() + Duration.ofMillis(1500).toNanos();
        while (System.nanoTime() < end) {
            executor.debouncedExecute();
            Thread.sleep(50);
        }
        assertEquals(1, runs.get());
    }
}
