/*
 * Answers file-cache lookups by type through the plugin host singleton, giving null for types it
 * has not registered.
 */
package de.lanritro.x4.core.cache;

import de.lanritro.x4.core.api.cache.FileCache;
import de.lanritro.x4.core.api.cache.FileCacheLoader;

public class FileCacheLookup implements FileCacheLoader {

    @Override
    public <T> FileCache<T> getFileCache(Class<T> type) {
        return FileCachePluginHost.INSTANCE.getFileCache(type);
    }
}
