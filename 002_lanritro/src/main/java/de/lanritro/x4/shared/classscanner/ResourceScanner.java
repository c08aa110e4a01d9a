/*
 * Collects the classpath resources whose path matches the given path, using the shared cached
 * class path scan, and returns the Resource objects themselves as a set.
 */
package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.Resource;
import io.github.classgraph.ScanResult;

import java.util.Optional;
import java.util.Set;

public class ResourceScanner extends ClassgraphScanner<Resource, Resource> {

    /**
     * 
     * @param resourcePath the {@link String} to search for
     */
    public ResourceScanner(String resourcePath) {
        super(e -> e.getResourcesWithPath(resourcePath));
    }

    @Override
    public Set<Resource> load() {
        return scanAndMap(e -> e);
    }

    @Override
    protected Optional<Resource> convert(Resource resource, MappingFunction<Resource, Resource> mappingFunction) {
        // Returns each resource as it is without calling the mapping function, so this step drops
        // no entry.
        return Optional.of(resource);
    }

}
