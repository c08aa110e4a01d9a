/*
 * Checks DemoExpiration and DemoExpirationFilter against chosen version strings. Each case writes
 * its version to a temp file and builds a FreshProjectClasses loader, which defines the project's
 * classes again and answers the version resource with that file. The classes are reached by
 * reflection, because the types from that loader are not the test's own. A release version lets
 * the filter call the chain. A snapshot makes the filter throw before the chain, and beta and
 * devday versions report expired.
 */
package de.lanritro.x4.server.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.Filter;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DemoExpiration decides once per class load from version.properties, so each case loads the project's
 * classes afresh with its own version.properties.
 */
class DemoExpirationTest {

	/**
	 * The resource name the project's classes read their version from. getResource below answers
	 * exactly this name with the temp file.
	 */
	private static final String VERSION_RESOURCE = "de/lanritro/x4/server/shared/project/beans/version.properties";

	@TempDir
	Path dir;

	@Test
	void releaseVersionLetsRequestsThrough() throws Exception {
		AtomicBoolean served = new AtomicBoolean();
		// Request and response are null, so the test passes only if the filter reaches the chain
		// without touching them.
		filterFor("7.3.1").doFilter(null, null, (req, resp) -> served.set(true));
		assertTrue(served.get());
	}

	@Test
	void expiredSnapshotBlocksRequestsBeforeTheChain() throws Exception {
		AtomicBoolean served = new AtomicBoolean();
		Filter filter = filterFor("7.3.1-SNAPSHOT");
		RuntimeException e = assertThrows(RuntimeException.class, () -> filter.doFilter(null, null, (req, resp) -> served.set(true)));
		// Compares the simple name, since the exception class comes from the fresh loader and is a
		// different type from any the test could catch by class.
		assertEquals("DemoExpirationException", e.getClass().getSimpleName());
		assertEquals("The demo period has expired.", e.getMessage());
		assertFalse(served.get());
	}

	@Test
	void betaAndDevdayBuildsOf2023HaveExpired() throws Exception {
		assertTrue(isExpired("7.3.1-BETA"));
		assertTrue(isExpired("7.3.1-DEVDAY"));
	}

	private Filter filterFor(String version) throws Exception {
		// The cast to Filter works because jakarta classes fall outside de.lanritro. and come from
		// the parent loader, so both sides share one Filter interface.
		return (Filter) loaderFor(version).loadClass(DemoExpirationFilter.class.getName()).getConstructor().newInstance();
	}

	private boolean isExpired(String version) throws Exception {
		// isExpired is static, so it is invoked with a null target.
		return (Boolean) loaderFor(version).loadClass(DemoExpiration.class.getName()).getMethod("isExpired").invoke(null);
	}

	private ClassLoader loaderFor(String version) throws IOException {
		// A new temp file per call keeps cases from sharing a version.
		Path file = Files.createTempFile(dir, "version", ".properties");
		Files.writeString(file, "version=" + version + "\n");
		return new FreshProjectClasses(file);
	}

	/** Defines the project's classes anew and answers version.properties from the given file. */
	private static final class FreshProjectClasses extends ClassLoader {
		/**
		 * The temp properties file returned for VERSION_RESOURCE.
		 */
		private final Path versionFile;

		FreshProjectClasses(Path versionFile) {
			// The test's loader serves classes outside the project and also supplies the raw bytes
			// of project classes.
			super(DemoExpirationTest.class.getClassLoader());
			this.versionFile = versionFile;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// Only project classes are redefined, and everything else delegates as usual, so
			// shared library types stay identical to the test's.
			if (!name.startsWith("de.lanritro.")) {
				return super.loadClass(name, resolve);
			}
			// Locking per name and checking findLoadedClass first avoids defining the same class
			// twice in this loader, which defineClass would reject.
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null) {
					return loaded;
				}
				// Reads the bytes through the parent instead of letting the parent define the
				// class, so each loader holds its own copy with fresh static state.
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in == null) {
						throw new ClassNotFoundException(name);
					}
					byte[] bytes = in.readAllBytes();
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}

		@Override
		public URL getResource(String name) {
			// Classes defined here resolve resources through this loader, so only this exact name
			// is redirected to the temp file.
			if (VERSION_RESOURCE.equals(name)) {
				try {
					return versionFile.toUri().toURL();
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
			return super.getResource(name);
		}
	}
}
