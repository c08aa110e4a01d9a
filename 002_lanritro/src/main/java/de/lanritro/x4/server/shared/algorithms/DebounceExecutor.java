package de.lanritro.x4.server.shared.algorithms;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Debounce executor allows to debounce a runnable.
 * For example if a method should be called multiple times in quick succession, you can use the DebounceExecutor to only
 * trigger the action once after the last call, or at the latest after the maximum debounce duration.
 */
public class DebounceExecutor {

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DebounceExecutor.class);

    /**
     * Service pool for the scheduled runnable
     */
    private final AtomicReference<ScheduledExecutorService> servicePool = new AtomicReference<>();

    /**
     * Last scheduled run
     */
    private final AtomicReference<ScheduledFuture<?>> lastScheduled = new AtomicReference<>();

    /**
     * Max scheduled run
     */
    private final AtomicReference<ScheduledFuture<?>> maxScheduled = new AtomicReference<>();

    /**
     * Runnable to execute
     */
    private final Runnable runnable;

    /**
     * Debounce duration
     */
    private final Duration debounce;

    /**
     * Maximum debounce duration
     */
    private final Duration maxDebounce;

    /***
     * CountDownLatch for a wait that waits until the runnable was called
     */
    private volatile CountDownLatch countDownLatch = new CountDownLatch(0);

    /**
     * Creates a new DebounceExecutor
     *
     * @param runnable     runnable to execute
     * @param debounce     Debounce duration
     * @param maxDebounce  Maximum debounce duration
     */
    public DebounceExecutor(final Runnable runnable, final Duration debounce, final Duration maxDebounce) {
        this.runnable = runnable;
        this.debounce = debounce;
        this.maxDebounce = maxDebounce;
    }

    /***
     * Triggers the debounced execution of the runnable. This method returns immediately
     */
    public void debouncedExecute() {
        // Each call cancels the pending short timer and starts a new one. The runnable therefore
        // runs only once debounce has passed with no further call.
        this.lastScheduled.getAndUpdate(this::debounce);
        // The max timer is kept only while none is stored. With debounce 100 ms, maxDebounce 1 s
        // and calls every 50 ms, the runnable still runs about 1 s after the first call.
        final ScheduledFuture<?> maxFuture = this.schedule(this.maxDebounce);
        if (!this.maxScheduled.compareAndSet(null, maxFuture)) {
            maxFuture.cancel(false);
        }
    }

    /**
     * Blocks until the runnable is executed
     */
    public void waitForExecution() {
        // Returns at once if no burst was started, because the first latch has count zero. On
        // interrupt it restores the flag and stops waiting.
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /***
     * Executes the runnable
     */
    private void execute() {
        // Whichever timer fires first clears both references and cancels the other. A later one
        // that already started then finds nulls and skips the runnable, so a burst runs it once.
        final ScheduledFuture<?> maxScheduleFuture = this.maxScheduled
                .getAndSet(null);
        final ScheduledFuture<?> lastScheduleFuture = this.lastScheduled
                .getAndSet(null);
        if (maxScheduleFuture != null) {
            maxScheduleFuture.cancel(false);
        }
        if (lastScheduleFuture != null) {
            lastScheduleFuture.cancel(false);
        }
        if (maxScheduleFuture != null && lastScheduleFuture != null) {
            try {
                // Throwable is logged and not rethrown, so the pool cleanup and the latch
                // countdown below still happen.
                runnable.run();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        // Shuts the pool down only if no new debounce was scheduled after the references were
        // cleared. The next call then creates a fresh pool.
        this.servicePool.getAndUpdate(pool -> {
            if (this.lastScheduled.get() == null && !pool.isShutdown()) {
                pool.shutdown();
            }
            return pool;
        });
        // Releases waitForExecution callers. Counting down a latch that is already at zero has no
        // effect.
        countDownLatch.countDown();
    }

    /**
     * Re-schedules the last scheduled run
     *
     * @param schedule Previous scheduled run
     * @return New scheduled run
     */
    private ScheduledFuture<?> debounce(final ScheduledFuture<?> schedule) {
        // A null previous run marks a new burst, so waiters get a fresh latch of count one.
        // cancel(false) lets an execute that is already running finish.
        if (schedule == null) {
            countDownLatch = new CountDownLatch(1);
        } else {
            schedule.cancel(false);
        }
        return this.schedule(this.debounce);
    }

    /**
     * Schedules the execute method on the service pool, taking a fresh pool if the current one was shut down
     *
     * @param delay Delay
     * @return Scheduled run
     */
    private ScheduledFuture<?> schedule(final Duration delay) {
        while (true) {
            try {
                return this.servicePool.updateAndGet(this::startedServicePool).schedule(
                        this::execute,
                        delay.toMillis(),
                        TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                // The pool was shut down after it was fetched; the next pass takes a fresh one.
            }
        }
    }

    /***
     * Gets the scheduled executor service or creates a new one if it is not available.
     * @param service Service
     * @return Service
     */
    private ScheduledExecutorService startedServicePool(
            final ScheduledExecutorService service) {
        // Because the pool is single-threaded, scheduled executes never run at the same time as
        // each other.
        return service == null || service.isShutdown() ? Executors
                .newSingleThreadScheduledExecutor() : service;
    }

}
