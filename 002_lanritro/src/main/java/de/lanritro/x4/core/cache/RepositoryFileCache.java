package de.lanritro.x4.core.cache;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader.InvalidCacheLoadException;
import com.google.common.util.concurrent.UncheckedExecutionException;

import de.lanritro.integration.adapter.core.ProcessContext;
import de.lanritro.x4.core.api.cache.FileCache;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryMembership;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.project.repository.EngineContextAccessCheck;
import de.lanritro.x4.server.project.repository.RepositoryListenerAdapter;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract RepositoryFileCache offers the caching a model, by the given model type, in the memory.<br>
 * The implementor of the FileCache should define which files types to handle and how to read it out of the repository.
 * 
 * @param <T> The type of the FileCache
 */
public abstract class RepositoryFileCache<T> extends RepositoryListenerAdapter implements FileCache<T> {
  private final static Logger LOGGER = LoggerFactory.getLogger(RepositoryFileCache.class);
  
  @VisibleForTesting
  protected final Cache<RepositoryPath, T> cache;

  @VisibleForTesting
  protected final Set<String> handledFileEndings;

  protected final Class<T> type;
  protected final Function<RepositoryPath, InputStream> repositoryReadMethod;

  protected RepositoryFileCache(Class<T> type, Set<String> handledFileEndings) {
    // The default read function resolves the path's repository through the registry. The other
    // constructor lets a custom read function be injected.
    this(type, handledFileEndings, path -> RepositoryRegistry.getInstance().getRepository(path.getRepository()).read(path));
  }

  @VisibleForTesting
  protected RepositoryFileCache(Class<T> type, Set<String> handledFileEndings, Function<RepositoryPath, InputStream> repositoryReadMethod) {
    // Entries unused for 8 hours are dropped, so stale models disappear even without a repository
    // event.
    this.cache = CacheBuilder.newBuilder().expireAfterAccess(8, TimeUnit.HOURS).build();
    this.type = type;
    this.handledFileEndings = Collections.unmodifiableSet(handledFileEndings);
    this.repositoryReadMethod = repositoryReadMethod;
  }

  @Override
  public Optional<T> getModel(RepositoryPath path) {
    // Paths with an unhandled ending, or with none, never reach the cache and yield empty.
    if (handleFileEnding(path.getFileEnding())) {
      try {
        // Inside an engine context, private-file access is checked before the cache is consulted,
        // so a cached model is not handed out past that check.
        var engine = ProcessContext.getEngineContext();
        if (engine != null) {
          new EngineContextAccessCheck(engine).checkPrivateFileAccess(path);
        }
        // Concurrent misses on one path load it once. Checked load failures arrive as
        // ExecutionException and unchecked ones (such as UncheckedIOException from readModel) as
        // UncheckedExecutionException. Both are logged and yield empty.
        return Optional.ofNullable(cache.get(path, () -> readModel(path)));
      } catch (ExecutionException | UncheckedExecutionException e) {
        LOGGER.error(e.getMessage(), e);
      } catch (InvalidCacheLoadException e) {
        // readModel returned null, so there is no model for this path.
      }
    }
    return Optional.empty();
  }
  
  @Override
  public Map<RepositoryPath, T> getModels(RepositoryPath path) {
    Map<RepositoryPath,T> models = new HashMap<>();
    
    // Covers every file and empty directory under the path. Entries whose model is absent or
    // failed to load are left out of the map.
    var filesAndEmptyDirectories = RepositoryRegistry.getInstance()
        .getRepository(path.getRepository())
        .getProjectExplorer(path.getProject())
        .getProject()
        .getAllFilesAndEmptyDirectories(path);
    
    for (RepositoryPath fileOrEmptyDirectory : filesAndEmptyDirectories) {
      getModel(fileOrEmptyDirectory).ifPresent(model -> models.put(fileOrEmptyDirectory, model));
    }
    return models;
  }

  /**
   * Any project update drops every cached model of the project, across all membership states.
   */
  public void projectUpdated(Project project) {
    invalidateAllProject(project);
  }

  public void afterDelete(RepositoryPath path, Project project) {
    // Deleting a directory invalidates every file the project lists beneath it.
    if (path.isFile()) {
      invalidatePath(path);
    } else {
      invalidateAllPaths(project.getAllFilesAndEmptyDirectories(path));
    }
  }

  public void afterWrite(RepositoryPath path, boolean existingFile) {
    invalidatePath(path);
  }
  
  /**
   * A file move drops the source and target entries. A directory move drops every cached model.
   */
  public void afterMove(RepositoryPath source, RepositoryPath target) {
    if (source.isFile()) {
      invalidatePath(source);
      invalidatePath(target);
    } else {
      cache.invalidateAll();
    }
  }

  /**
   * This method is getting the InputStream of the repository file and shall parse the model.<br>
   * 
   * @param path The path of the file to read
   * @param inputStream This is the inputstream which is readable in the implementor
   * @return The parsed model or null
   */
  abstract protected T readModel(RepositoryPath path, InputStream inputStream);

  private T readModel(RepositoryPath path) {
    // The stream is closed after parsing. An IOException, including one thrown on close, is
    // rethrown unchecked and reaches getModel wrapped.
    try (InputStream inputStream = repositoryReadMethod.apply(path)) {
      return readModel(path, inputStream);
    } catch (IOException e) {
      throw new UncheckedIOException(e.getMessage(), e);
    }
  }

  private void invalidatePath(RepositoryPath path) {
    if (handleFileEnding(path.getFileEnding())) {
      cache.invalidate(path);
    }
  }

  private void invalidateAllProject(Project project) {
    invalidateAllPaths(project.getAllFilesAndEmptyDirectories(EnumSet.allOf(RepositoryMembership.class)));
  }

  private void invalidateAllPaths(List<RepositoryPath> paths) {
    paths.stream().filter(e -> handleFileEnding(e.getFileEnding())).forEach(cache::invalidate);
  }

  private boolean handleFileEnding(String fileEnding) {
    // A null ending never matches. Comparison ignores case, e.g. "WRF" matches "wrf".
    return fileEnding != null && handledFileEndings.stream().anyMatch(fileEnding::equalsIgnoreCase);
  }
}
