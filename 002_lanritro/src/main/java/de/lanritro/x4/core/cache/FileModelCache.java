package de.lanritro.x4.core.cache;

import de.lanritro.x4.core.api.cache.FileCacheReader;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.io.InputStream;

/**
 * The default RepositoryFileCache for FileCacheReader implementations.
 * 
 * 
 * @param <T> The type of the FileCache
 */
public class FileModelCache<T> extends RepositoryFileCache<T> {
  private final FileCacheReader<T> reader;
  
  /**
   * The model type and file endings come from the reader, and each file is parsed by the reader's
   * create method.
   */
  public FileModelCache(FileCacheReader<T> reader) {
    super(reader.getType(), reader.handleFileEndings());
    this.reader = reader;
  }

  @Override
  protected T readModel(RepositoryPath path, InputStream inputStream) {
    return reader.create(path, inputStream);
  }

}
