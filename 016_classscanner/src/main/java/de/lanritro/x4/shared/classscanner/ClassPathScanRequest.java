package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ScanResult;

/**
 * Used to finish the scan - must be used within
 * a try-with-resources block!
 */
public class ClassPathScanRequest implements AutoCloseable {

	private ScanResult scanResult;

	private ClassPathScan classPathScan;

	public ClassPathScanRequest(ScanResult scanResult, ClassPathScan classPathScan) {
		this.scanResult = scanResult;
		this.classPathScan = classPathScan;
	}

	public ScanResult getScanResult() {
		return scanResult;
	}

	@Override
	public void close() {
		// The shared result may be closed after the last request, so do not use it after closing.
		classPathScan.countDown();
	}

}
