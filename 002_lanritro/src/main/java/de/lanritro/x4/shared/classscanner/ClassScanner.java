package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scanner class to filter and map plain {@link ClassInfo} objects to fully qualified instances.
 * 
 * @param <T> the type of fully qualified {@link ClassInfo} objects to return when doing a scan.
 */
abstract class ClassScanner<T> extends ClassgraphScanner<T, ClassInfo> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClassScanner.class);

    protected ClassScanner(Function<ScanResult, Collection<ClassInfo>> scanResultFilter) {
        super(scanResultFilter);
    }

    /**
     * Only concrete classes with at least one declared constructor and a no-argument constructor
     * are mapped; all others give empty. A mapping exception is logged and that class alone is
     * skipped, so one bad class does not fail the whole scan. The method is final, so subclasses
     * cannot change this filter.
     */
    @Override
    final protected Optional<T> convert(ClassInfo classInfo, MappingFunction<ClassInfo, T> mappingFunction) {
        if (!classInfo.isAbstract() && !classInfo.getDeclaredConstructorInfo().isEmpty() && hasDefaultConstructor(classInfo)) {
            try {
                return Optional.of(mappingFunction.map(classInfo));
            } catch (Exception e) {
                // Log and skip the class, then continue with the next one.
                LOGGER.error(e.getMessage(), e);
            }
        }
        return Optional.empty();
    }

    /**
     * The instantiating mappers call getConstructor(), which needs a no-argument constructor.
     */
    private boolean hasDefaultConstructor(ClassInfo classInfo) {
        return classInfo.getConstructorInfo().stream().anyMatch(e -> e.getParameterInfo().length == 0);
    }

}
