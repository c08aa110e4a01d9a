/*
 * Holds one shared ClassGraph scan of the class path and counts its users so the result is closed
 * once nobody needs it. Each doClassPathScan call increments the counter and reuses or creates the
 * cached result. Closing the returned request calls countDown, which clears the result when the
 * count reaches zero, unless caching was requested. clear closes the result at once when no
 * requests are open; otherwise a background thread retries until they are closed.
 */
package de.lanritro.x4.shared.classscanner;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Resources;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassPathScan {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClassPathScan.class);

	public static final ClassPathScan INSTANCE = new ClassPathScan();

	private ScanResult scanResult;

	/**
	 * Number of requests handed out and not yet closed; clearState releases the result only when
	 * this is zero.
	 */
	private AtomicInteger requests = new AtomicInteger();

	/**
	 * When true, countDown leaves the result cached after the last request closes; only clearState
	 * resets it.
	 */
	private boolean keepResult;

	private ClassPathScan() {
	}

	/**
	 * Scan class path and store result.
	 * 
	 * Call {@link #clear()} to release the result.
	 */
	public ClassPathScanRequest doClassPathScanAndCacheResult() {
		keepResult = true;
		return doClassPathScan();
	}

	/**
	 * Scan class path and close result after last request was finished.
	 */
	public ClassPathScanRequest doClassPathScan() {
		// Incremented before taking the lock, so a clearState running in between sees the pending
		// request and keeps the result.
		requests.incrementAndGet();
		synchronized(this) {
			if (scanResult == null) {
				scanResult = doScan();
			}
			return new ClassPathScanRequest(scanResult, this);
		}
	}

	/**
	 * Clear scan results and release memory as soon as possible.
	 */
	public void clear() {
		if (!clearState()) {
			// Requests are still open, so a daemon thread polls every 100 ms until they are
			// closed; interrupts do not stop it.
			Thread cleanThread = new Thread(() -> {
				while (!clearState()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// Cleaning asap
					}
				}
			});
			cleanThread.setDaemon(true);
			cleanThread.start();
		}
	}

	@VisibleForTesting
	protected synchronized boolean clearState() {
		// Negative counts are clamped to zero before the check.
		if (requests.updateAndGet(i -> i <= 0 ? 0 : i) == 0) {
			synchronized(this) {
				if (scanResult != null) {
					scanResult.close();
					scanResult = null;
				}
			}	
			keepResult = false;
			return true;
		}
		return false;
	}

	private ScanResult doScan() {
		LOGGER.debug("do a scan");
		return new ClassGraph()
				.enableAnnotationInfo()
				.enableMethodInfo()
				.enableFieldInfo()
				.blacklistJars(blacklistJars().toArray(new String[0]))
				.scan();
	}

	protected synchronized void countDown() {
		// Example: two open requests give a count of 2; closing one leaves 1 and nothing happens,
		// and closing the second reaches 0 and triggers clear.
		if (requests.decrementAndGet() <= 0 && !keepResult) {
			clear();
		}
	}

	private List<String> blacklistJars() {
		try {
			// Jar names to exclude, one per line; a read failure is logged and the scan runs
			// without exclusions.
			return Resources.readLines(getClass().getResource("/adapter-exclude-jars.txt"), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	@VisibleForTesting
	protected ScanResult getScanResult() {
		return scanResult;
	}

}
