/*
 * Keeps a process-wide registry of thread pools, keyed by random UUIDs and reached through
 * INSTANCE. Callers create a pool with makeExecutor, fetch it by its UUID with getExecutor and
 * drop the entry with deleteExecutor. When the server shuts down, serverShutdown calls shutdownNow
 * on every pool still registered.
 */
package de.lanritro.integration.util;

import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorServiceSingleton extends BootstrapListenerAdapter {

    public final static Logger LOGGER = LoggerFactory.getLogger(ExecutorServiceSingleton.class);

    public static final ExecutorServiceSingleton INSTANCE = new ExecutorServiceSingleton();

    /**
     * A concurrent map, so pools can be registered and looked up from several threads.
     */
    private ConcurrentMap<UUID, ExecutorService> execMap = new ConcurrentHashMap<>();

    public static final int UNLIMITED_THREAD_THRESHOLD = 100;

    @Override
    public void serverShutdown() {
        // shutdownNow interrupts running tasks and discards queued ones. The entries stay in the
        // map afterwards.
        execMap.values()
               .stream()
               .forEach(ExecutorService::shutdownNow);
        LOGGER.info("All the pending processes have been shutdown");
    }

    public UUID makeExecutor(int limit) {
        UUID uuid = UUID.randomUUID();

        ExecutorService executor = null;
        // For example, a limit of 150 gives a cached pool with no upper bound, while 8 gives a
        // fixed pool of 8 threads. A limit of zero or less makes newFixedThreadPool throw
        // IllegalArgumentException.
        if (limit > UNLIMITED_THREAD_THRESHOLD) { // above the threshold use an unbounded cached pool
    	executor = Executors.newCachedThreadPool();
    	LOGGER.debug("Created a cached thread pool instead of a fixed one with size {} and with UUID {}.", limit, uuid);
        } else {
    	executor = Executors.newFixedThreadPool(limit);
    	LOGGER.debug("Created a fixed thread pool with size {} and with UUID {}.", limit, uuid);
        }
        execMap.put(uuid, executor);
        return uuid;
    }

    public ExecutorService getExecutor(UUID uuid) {
        // Returns null for an unknown or already deleted UUID.
        return execMap.get(uuid);
    }

    public void deleteExecutor(UUID uuid) {
        // Only removes the map entry, so serverShutdown no longer reaches that pool.
        execMap.remove(uuid);
    }

}
