/*
 * Builds one in-memory file cache per model class during bootstrap and hands the caches out by
 * class. initialize scans for classes annotated with FileModel or ConfigurationFile and wraps each
 * in a JAXB-backed cache. It also scans for FileCacheReader implementations and wraps each in a
 * reader-backed cache. It then registers every cache as a repository listener, so writes, moves
 * and deletes invalidate cached models. getFileCache yields null for any type until initialize has
 * run.
 */
package de.lanritro.x4.core.cache;

import de.lanritro.x4.core.api.cache.FileCache;
import de.lanritro.x4.core.api.cache.FileCacheReader;
import de.lanritro.x4.core.api.cache.FileModel;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;
import de.lanritro.x4.shared.classscanner.ClassesImplementingScanner;
import de.lanritro.x4.shared.classscanner.ClassesWithAnnotationScanner;

import java.util.HashMap;
import java.util.Map;

public class FileCachePluginHost extends BootstrapListenerAdapter {

  public static final FileCachePluginHost INSTANCE = new FileCachePluginHost();

  /**
   * Keyed by model class; a later scan yielding the same class replaces the earlier entry, so a
   * reader overrides an annotation-based cache for that type.
   */
  private Map<Class<?>,RepositoryFileCache<?>> fileCaches = new HashMap<>();

  private FileCachePluginHost() {
    // singleton
  }

  @SuppressWarnings("unchecked")
  public <T> FileCache<T> getFileCache(Class<T> type) {
    // The cast holds because each cache is stored under its own model class.
    return (FileCache<T>) fileCaches.get(type);
  }

  @Override
  public void initialize() {
    new ClassesWithAnnotationScanner(FileModel.class).load()
            .forEach(e -> fileCaches.put(e, new JaxbFileModelCache<>(e, this::getFileEndingsFromFileModelAnnotation)));
    new ClassesWithAnnotationScanner(ConfigurationFile.class).load()
            .forEach(e -> fileCaches.put(e, new JaxbFileModelCache<>(e, this::getFileEndingsFromConfigurationFileAnnotation)));
    new ClassesImplementingScanner<>(FileCacheReader.class).load()
            .forEach(e -> fileCaches.put(e.getType(), new FileModelCache<>(e)));
    
    // Runs after all three scans, so only the caches left in the map receive repository events.
    fileCaches.values().forEach(RepositoryRegistry.getInstance()::addListener);
  }
  
  private String[] getFileEndingsFromFileModelAnnotation(Class<?> fileModel) {
    return fileModel.getAnnotation(FileModel.class).fileEnding();
  }
  
  private String[] getFileEndingsFromConfigurationFileAnnotation(Class<?> configurationFile) {
    // The annotation gives a single ending, wrapped in a one-element array to fit the resolver
    // signature.
    return new String[] {configurationFile.getAnnotation(ConfigurationFile.class).configurationFileEnding()}; 
  }
}
