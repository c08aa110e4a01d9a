package de.lanritro.x4.shared.classscanner;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Resources;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thin wrapper around {@link ScanResult} that helps to deal with multi threaded access to one {@link ScanResult}
 * instance.
 */

public class ClassPathScan {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClassPathScan.class);

    /**
     * Single shared instance, so every scanner works on the same cached ScanResult.
     */
    public static final ClassPathScan INSTANCE = new ClassPathScan();

    private ClassPathScan() {
    }

    private ScanResult scanResult;
    /**
     * Number of requests handed out; countDown lowers it. It can go negative, and hasOpenRequests
     * clamps it back to 0.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private boolean keepResult;
    /**
     * Delay before a requested clear closes the cache; the default is 20 seconds. The cleanup
     * thread reads it again before each sleep.
     */
    private long keepResultMilliseconds = 20000;
    private final AtomicBoolean closeRequested = new AtomicBoolean(false);

    /**
     * Do a scan of the complete class path. Caches the java class class scan result to improve the scan performance.
     * Note the keep the number fetched {@link ScanResult}'s low. Try to have only one open ScanResult at any moment of
     * time. The ScanResult cache is refreshed if there are no more open ScanResult references left. This guarantees
     * that the cache is not closed while there are threads working with it.
     * 
     * 
     * @see {@link ClassPathScanRequest}
     */
    public ClassPathScanRequest doClassPathScanAndCacheResult() {
        // Stays true until closeResult or clearState resets it. While it is true, the count
        // reaching zero does not schedule a clear.
        this.keepResult = true;
        return doClassPathScan();
    }

    /**
     * Do a scan of the complete class path. Caches the java class class scan result to improve the scan performance.
     * Note the keep the number fetched {@link ScanResult}'s low. Try to have only one open ScanResult at any moment of
     * time. The ScanResult cache is refreshed if there are no more open ScanResult references left. This guarantees
     * that the cache is not closed while there are threads working with it.
     * 
     * 
     * @see {@link ClassPathScanRequest}
     */
    public ClassPathScanRequest doClassPathScan() {
        // Counted before taking the lock, so a cleanup thread sees this request as open and keeps
        // waiting instead of closing the result about to be handed out.
        this.requests.incrementAndGet();
        synchronized (this) {
            // Only the first caller after a close pays for the full scan; later callers reuse the
            // cached result.
            if (scanResult == null) {
                scanResult = doScan();
            }
            return new ClassPathScanRequest(scanResult, this);
        }
    }

    /**
     * Manual invoke this method to clear the cache. The clear operation will be processed after the keep result time
     * has expired and is processed in an daemon thread.
     * 
     * @see ClassPathScan#setKeepResultMilliseconds
     */
    public void clear() {
        // The compare-and-set lets only one cleanup thread be pending; further calls are no-ops
        // until it finishes.
        if (closeRequested.compareAndSet(false, true)) {
            Thread cleanThread = new Thread(() -> {
                // Always sleeps at least once, then keeps sleeping while requests are open. An
                // interrupt only ends the current sleep early.
                do {
                    try {
                        Thread.sleep(keepResultMilliseconds);
                    } catch (final InterruptedException e) {
                    }
                } while (hasOpenRequests());
                synchronized (this) {
                    if (!hasOpenRequests()) {
                        closeResult();
                        closeRequested.set(false);
                    } else {
                        closeRequested.set(false);
                        clear();
                    }
                }
            });
            // A daemon thread, so a pending clear does not keep the JVM alive.
            cleanThread.setDaemon(true);
            cleanThread.start();
        }
    }

    protected boolean hasOpenRequests() {
        // Clamps a negative count to 0 so surplus countDown calls do not hide later requests. For
        // example, -2 becomes 0 and reports no open requests.
        return requests.updateAndGet(i -> i <= 0 ? 0 : i) != 0;
    }

    /**
     * Clears the cached result if there is no longer someone working with the result.
     * 
     * @return false if somebody is still working with the cache
     */
    @VisibleForTesting
    protected synchronized boolean clearState() {
        // Leaves the cache untouched and returns false while any request is open.
        if (!hasOpenRequests()) {
            synchronized (this) {
                if (scanResult != null) {
                    scanResult.close();
                    scanResult = null;
                }
            }
            this.keepResult = false;
            return true;
        }
        return false;
    }

    /**
     * Closes the result if existent.
     */
    public void closeResult() {
        synchronized (this) {
            if (scanResult != null) {
                scanResult.close();
                scanResult = null;
            }
        }
        this.keepResult = false;
    }

    /**
     * Does a fresh & complete in memory class path scan.
     * 
     * @return The class path scan result.
     */
    private ScanResult doScan() {
        // Collects annotation, method and field info, skipping the jars named in the exclude list.
        return new ClassGraph().enableAnnotationInfo().enableMethodInfo().enableFieldInfo()
                .rejectJars(blacklistJars().toArray(new String[0])).scan();
    }

    /**
     * When the count drops to zero or below and the result is not to be kept, a delayed clear is
     * scheduled.
     */
    protected synchronized void countDown() {
        if (this.requests.decrementAndGet() <= 0) {
            if (!keepResult) {
                clear();
            }
        }
    }

    private List<String> blacklistJars() {
        try {
            // One jar entry per line. On a read error the failure is logged and the scan runs
            // without exclusions.
            URL resource = this.getClass().getResource("/adapter-exclude-jars.txt");
            return Resources.readLines(resource, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    /**
     * Sets the time to keep the result of the cache. Defaults to 20000 milliseconds.
     * 
     * @param keepResultMilliseconds the max time to wait until we try to close the cache result
     */
    public void setKeepResultMilliseconds(long keepResultMilliseconds) {
        this.keepResultMilliseconds = keepResultMilliseconds;
    }

    @VisibleForTesting
    protected ScanResult getScanResult() {
        return scanResult;
    }
    
}
