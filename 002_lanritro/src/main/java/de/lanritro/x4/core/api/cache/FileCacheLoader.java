/*
 * Service interface that supplies the FileCache for a given bean interface.
 */
package de.lanritro.x4.core.api.cache;

public interface FileCacheLoader {
	<T> FileCache<T> getFileCache(Class<T> beanInterface);
}
