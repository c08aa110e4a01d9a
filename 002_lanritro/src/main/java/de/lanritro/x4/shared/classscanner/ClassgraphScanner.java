package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ScanResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * Scanner class to map {@link ScanResult} objects to Java objects.
 * 
 * @param <R> the result type
 * @param <T> the type of the entries taken from the {@link ScanResult}
 */
abstract class ClassgraphScanner<R, T> {

    /**
     * All scanners share this singleton and therefore its cached result.
     */
    private ClassPathScan scan = ClassPathScan.INSTANCE;
    private final Function<ScanResult, Collection<T>> scanResultFilter;

    /**
     * Tells the scanner to search for classes and create an instance of it if instances are searched or doing nothing
     * related to constructing if only the class is searched.
     * 
     * @return found classes or class instances
     */
    abstract public Set<R> load();

    protected ClassgraphScanner(Function<ScanResult, Collection<T>> scanResultFilter) {
        this.scanResultFilter = scanResultFilter;
    }

    /**
     * Maps the found entries with the specified function.
     * 
     * @param mappingFunction the function applied to each found entry
     * @return the mapped entries
     */
    protected Set<R> scanAndMap(MappingFunction<T, R> mappingFunction) {
        // A HashSet, so results that are equal collapse into one and their order is not kept.
        Set<R> instances = new HashSet<>();
        // Try-with-resources closes the request even when the filter throws. Mapping failures are
        // handled inside convert.
        try (ClassPathScanRequest result = scan.doClassPathScan()) {
            ScanResult scanResult = result.getScanResult();
            for (T info : scanResultFilter.apply(scanResult)) {
                convert(info, mappingFunction).ifPresent(instances::add);
            }
        }
        return instances;
    }

    /**
     * Converts the found classes to the wanted target objects.
     * 
     * @param info the class found
     * @param mappingFunction the mapping function
     * @return optional entity or empty (e.g. if the conversion resulted in errors)
     */
    abstract protected Optional<R> convert(T info, MappingFunction<T, R> mappingFunction);

    /**
     * Allows checked exceptions, so reflective constructor calls can be passed as method
     * references; convert decides how failures are handled.
     */
    @FunctionalInterface
    protected static interface MappingFunction<T, R> {
        R map(T input) throws Exception;
    }

}
