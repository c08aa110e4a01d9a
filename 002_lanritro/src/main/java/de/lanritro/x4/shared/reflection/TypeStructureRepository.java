/*
 * Caches, per class, a map from property name to the analyzer's results, so repeated lookups reuse
 * one analysis. Entries expire 60 seconds after their last access and are rebuilt on demand.
 * Subclasses can enrich each property through afterPropertyCreated.
 */
package de.lanritro.x4.shared.reflection;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class TypeStructureRepository<T extends TypeProperty> {

    private final TypeStructureAnalyzer<T> typeStructureAnalyzer;

    private final Cache<Class<?>, Map<String, T>> typeStructureByClass = CacheBuilder.newBuilder()
            .expireAfterAccess(60, TimeUnit.SECONDS).build();

    public TypeStructureRepository(TypeStructureResultFactory<T> factory) {
        this.typeStructureAnalyzer = new TypeStructureAnalyzer<T>(factory);
    }

    public Map<String, T> getTypePropertiesOf(Object instance) {
        // Keyed by runtime class, so a subclass instance gets its own entry; a null instance
        // throws NullPointerException.
        return getTypePropertiesOf(instance.getClass());
    }
    
    public Map<String, T> getTypePropertiesOf(Class<?> type) {
        try {
            // Guava's get loads each key once and wraps checked loader failures in
            // ExecutionException, rethrown here unchecked.
            return typeStructureByClass.get(type, () -> analyzeTypePropertiesOf(type));
        } catch (ExecutionException e) {
          throw new RuntimeException(e.getMessage(), e);
        }
    }
    
  
    private Map<String, T> analyzeTypePropertiesOf(Class<?> type) {
        Map<String, T> ret = new HashMap<>();
        // Classes without a package or in packages starting "java." yield an empty map and are
        // never analyzed. A property with an already seen name overwrites the earlier one.
        if (type.getPackage() != null && !type.getPackage().getName().startsWith("java.")) {
            for (T typeProperty : typeStructureAnalyzer.analyze(type)) {
                ret.put(typeProperty.getPropertyName(), typeProperty);
                afterPropertyCreated(typeProperty);
            }
        }

        return ret;

    }
  
    /**
     * Hook to add additional information to a property after it has been created.
     * @param value the created property.
     */
    protected void afterPropertyCreated(T value) {
    }
  
}
