/*
 * Static entry point to the file caches. The first FileCacheLoader found through ServiceLoader
 * supplies the cache for a bean type. getFile looks up one model by path through that cache. If no
 * loader is found, getFileCache throws a RuntimeException naming the bean class.
 */
package de.lanritro.x4.core.api.cache;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.util.Optional;
import java.util.ServiceLoader;

public class FileCaches {

	/**
	 * Replaceable in tests to stub findConfiguration.
	 */
	@VisibleForTesting
	protected static FileCaches instance = new FileCaches();

	private ServiceLoader<FileCacheLoader> loader = ServiceLoader.load(FileCacheLoader.class);

	private FileCaches() {
	}

	public static <T> FileCache<T> getFileCache(Class<T> beanType) {
		return instance.findConfiguration(beanType).orElseThrow(() -> new RuntimeException("No " + FileCache.class.getSimpleName() + " found for bean class " + beanType.getCanonicalName()));
	}

	public static <T> Optional<T> getFile(Class<T> beanType, RepositoryPath path) {
		final FileCache<T> fileCache = getFileCache(beanType);
		return fileCache.getModel(path);
	}

	@VisibleForTesting
	protected <T> Optional<FileCache<T>> findConfiguration(Class<T> beanClass) {
		// ServiceLoader instances are not safe for concurrent use, so lookups are serialized on
		// the loader.
		synchronized (loader) {
			return loader.findFirst().map(e -> e.getFileCache(beanClass));
		}
	}

}
