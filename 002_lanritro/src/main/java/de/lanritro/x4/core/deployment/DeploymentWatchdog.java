/*
 * Watches the deployments directory with a WatchService and turns file events into deploy and
 * undeploy calls on a DeploymentObserver. One scanner thread blocks on the service and stores each
 * event in fileEvents, keyed by directory and file name so that only the latest kind per file is
 * kept, then triggers a DebounceExecutor. When that executor fires, the pending events are drained
 * and solution-file events are queued on a single worker thread, so deployment tasks run one at a
 * time in submission order. start must be called before any watching happens; shutdown stops both
 * threads and closes the service.
 */
package de.lanritro.x4.core.deployment;

import de.lanritro.x4.server.shared.algorithms.DebounceExecutor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeploymentWatchdog {
  private final static Logger LOGGER = LoggerFactory.getLogger(DeploymentWatchdog.class);

  /**
   * One single-thread pool runs deployment tasks in order; the other runs the blocking watch loop.
   */
  private final ExecutorService workerPool = Executors.newSingleThreadExecutor();
  private final ExecutorService scannerPool = Executors.newSingleThreadExecutor();
  private final WatchService watchService;
  private final Path deploymentDirectory;
  private final DeploymentObserver deploymentObserver;
  /**
   * Set by start and cleared by shutdown; the watch loop ends once it reads false.
   */
  private boolean run = false;
  private DebounceExecutor debounceExecutor;
  /**
   * A later event for the same file replaces the earlier one before the debounce fires, e.g.
   * CREATE then MODIFY leaves only MODIFY.
   */
  private ConcurrentHashMap<WatchableContext, WatchEvent.Kind<?>> fileEvents = new ConcurrentHashMap<>();

  public DeploymentWatchdog(Path deploymentDirectory, DeploymentObserver deploymentObserver) {
    this.deploymentDirectory = deploymentDirectory;
    this.deploymentObserver = deploymentObserver;

    debounceExecutor = new DebounceExecutor(
        () -> {
          Set<Map.Entry<WatchableContext, WatchEvent.Kind<?>>> entrySet = fileEvents.entrySet();

          for (Map.Entry<WatchableContext, WatchEvent.Kind<?>> entry : entrySet) {
            // The two-argument remove drops the entry only if its kind still matches the one read,
            // so a different kind that arrived meanwhile stays for the next run.
            fileEvents.remove(entry.getKey(), entry.getValue());
            processEvent(entry.getKey(), entry.getValue());
          }
        },
        Duration.ofMillis(250),
        Duration.ofMillis(1000));

    try {
      this.watchService = FileSystems.getDefault().newWatchService();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }

  }

  public void start() {
    // A second call while running does nothing. If registering the directory fails, run is reset
    // so that start can be tried again.
    if (!isRunning()) {
      try {
        run = true;
        deploymentDirectory.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
            StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);

        scannerPool.submit(this::watchForDeployments);
      } catch (IOException e) {
        run = false;
        LOGGER.error("Cannot start auto deployment scanner.", e);
      }
    }
  }

  public void shutdown() {
    // shutdownNow interrupts the scanner thread and discards queued deployment tasks. Closing the
    // service makes a blocked take throw, which ends the loop.
    scannerPool.shutdownNow();
    workerPool.shutdownNow();
    run = false;

    try {
      watchService.close();
    } catch (IOException ignored) {
    }
  }

  private boolean isRunning() {
    return run;
  }

  private boolean isSolutionFile(Path path) {
    return path.toString().toLowerCase().endsWith(".x4app") || path.toString().toLowerCase().endsWith(".x4app.sealed");
  }

  private void watchForDeployments() {
    try {
      while (isRunning()) {
        // Blocks until the directory reports changes; one key may carry several events.
        WatchKey take = watchService.take();
        List<WatchEvent<?>> events = take.pollEvents();
        Path watchable = (Path) take.watchable();

        for (WatchEvent<?> event : events) {
          Path changedThing = (Path)event.context();
          // context() is the file name relative to the watched directory, e.g. app.x4app, and this
          // is also what the observer later receives.
          fileEvents.put(new WatchableContext(watchable, changedThing), event.kind());
          debounceExecutor.debouncedExecute();
        }

        // The key must be reset to receive further events. A false result is only logged, and the
        // loop keeps taking.
        boolean valid = take.reset();
        LOGGER.debug("Watchable {} still valid: {}", watchable, valid);
      }
    } catch (ClosedWatchServiceException e) {
      shutdown();
    } catch (Throwable t) {
      LOGGER.warn("Auto-Deployment will be disabled because of an unknown error.", t);
      shutdown();
    }
  }

  private void processEvent(WatchableContext watchableContext, WatchEvent.Kind<?> eventKind) {

    Path changedThing = watchableContext.changedThing;

    if (isSolutionFile(changedThing)) {
      if (eventKind == StandardWatchEventKinds.ENTRY_DELETE) {

        // Deletes skip the file check because the file is already gone.
        workerPool.submit(createDeploymentTask(changedThing, DeploymentObserver::undeploy));
      } else if ((eventKind == StandardWatchEventKinds.ENTRY_MODIFY
          || eventKind == StandardWatchEventKinds.ENTRY_CREATE)
          && Files.isRegularFile(watchableContext.watchable.resolve(changedThing))) {
        // An app that is already deployed is undeployed first, because the controller's deploy
        // ignores a path it has already registered. Both tasks go to the single worker, so
        // undeploy finishes before deploy starts.
        Set<String> deployedApps = DeploymentController.INSTANCE.getAppDeployed();
        if (deployedApps.contains(changedThing.toString())) {
          workerPool.submit(createDeploymentTask(changedThing, DeploymentObserver::undeploy));
        }
        workerPool.submit(createDeploymentTask(changedThing, DeploymentObserver::deploy));
      }
    }

  }

  /**
   * Errors are logged here because submit would otherwise keep them in a Future that nobody reads.
   */
  private Runnable createDeploymentTask(Path changedThing, BiConsumer<DeploymentObserver, Path> deployOrUndepoyMethodReference) {
    return () -> {
      try {
        deployOrUndepoyMethodReference.accept(deploymentObserver, changedThing);
      } catch (Throwable e) {
        LOGGER.error("Failed to deploy artifact: " + changedThing.getFileName(), e);
      }
    };
  }

  /**
   * Key of fileEvents. Equality and hash cover both paths, so events for the same file in the same
   * directory share one entry.
   */
  private static class WatchableContext {

    private Path watchable;
    private Path changedThing;

    public WatchableContext(Path watchable, Path changedThing) {
      this.watchable = watchable;
      this.changedThing = changedThing;
    }

    @Override
    public String toString() {
      return "WatchableContext [watchable=" + watchable + ", changedThing=" + changedThing + "]";
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((changedThing == null) ? 0 : changedThing.hashCode());
      result = prime * result + ((watchable == null) ? 0 : watchable.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      WatchableContext other = (WatchableContext) obj;
      if (changedThing == null) {
        if (other.changedThing != null)
          return false;
      } else if (!changedThing.equals(other.changedThing))
        return false;
      if (watchable == null) {
        if (other.watchable != null)
          return false;
      } else if (!watchable.equals(other.watchable))
        return false;
      return true;
    }

  }
}
