/*
 * Caches JAXB-bound model classes: each cached file is unmarshalled into the model type and then
 * passed through the defaults applier before it is stored.
 */
package de.lanritro.x4.core.cache;

import de.lanritro.x4.core.api.jaxb.JAXBInitializationException;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.exceptions.RepositoryException;
import de.lanritro.x4.shared.reflection.WithDefaultsApplier;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;
import java.util.Set;
import java.util.function.Function;

/**
 * The default RepositoryFileCache for JAXB implementations.
 * 
 * @param <T> The type of the FileCache
 */
public class JaxbFileModelCache<T> extends RepositoryFileCache<T> {
  private final WithDefaultsApplier defaultsApplier = new WithDefaultsApplier();
  private final JAXBContext jaxbContext;
  
  public JaxbFileModelCache(Class<T> type, Function<Class<T>, String[]> fileEndingResolver) {
    // Set.of throws on a null or duplicated ending, so an annotation listing the same ending twice
    // fails at construction.
    super(type, Set.of(fileEndingResolver.apply(type)));
    try {
      // One context per model type, built eagerly; binding errors surface here, during plugin-host
      // initialization, as JAXBInitializationException.
      this.jaxbContext = JAXBContext.newInstance(type);
    } catch (JAXBException e) {
      throw new JAXBInitializationException(e);
    }
  }
  
  @SuppressWarnings("unchecked")
  @Override
  protected T readModel(RepositoryPath path, InputStream inputStream) {
    try {
      // Unmarshallers are not thread-safe, so each read creates its own from the shared context.
      final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      return (T) defaultsApplier.withDefaults(unmarshaller.unmarshal(inputStream));
    } catch (JAXBException e) {
      throw new RepositoryException(e.getMessage(), e);
    }
  }
}
