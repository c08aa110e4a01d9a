package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ClassInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Scans for classes extending a specific class.
 * 
 * 
 *
 * @param <T> the result type
 */
public class ClassesInheritScanner<T> extends ClassScanner<T> {
    private Class<T> searchForImplementations;

    /**
     * 
     * @param searchForImplementations the {@link Class} to search for implementations
     */
    public ClassesInheritScanner(Class<T> searchForImplementations) {
        super(e -> e.getSubclasses(searchForImplementations.getName()));
        this.searchForImplementations = searchForImplementations;
    }

    /**
     * Creates the instances of inheriting classes.
     * 
     * @return inheriting classes
     */
    public Set<T> loadInstance() {
        return scanAndMap(this::createInstance);
    }

    /**
     * Gets the {@link Class} of the inheriting classes.
     * 
     * @return inheriting classes
     */
    public Set<T> loadClass() {
        // The set holds Class objects typed as T through an unchecked cast. A mismatch only shows
        // up as ClassCastException where an element is used. The constructor filter in convert
        // still applies, even though nothing is instantiated here.
        return scanAndMap(this::getClass);
    }

    /**
     * Can be used to load the only instance of the given class or throw {@link IllegalStateException} if there are
     * none found or more than one.
     * 
     * @return a single instance
     */
    public T loadOneOrThrow() {
        Set<T> implementations = loadInstance();
        if (implementations.size() > 1) {
            throw new IllegalStateException("Expected one class extending " + searchForImplementations.getCanonicalName()
                    + " but found " + implementations.size() + ": "
                    + implementations.stream()
                            .map(Object::getClass)
                            .map(Class::getCanonicalName)
                            .collect(Collectors.joining(", "))
                    + ".");
        }
        return implementations
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "Expected one class extending " + searchForImplementations.getCanonicalName() + " but found none."));
    }

    @SuppressWarnings("unchecked")
    private T getClass(ClassInfo classInfo) {
        // Loads the class only; no constructor runs.
        return (T) classInfo.loadClass();
    }

    @SuppressWarnings("unchecked")
    private T createInstance(ClassInfo classInfo)
            throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Needs a public no-argument constructor; failures are logged and skipped by convert.
        return (T) classInfo.loadClass().getConstructor().newInstance();
    }

    /**
     * Returns an empty set without scanning; loadInstance and loadClass do the scanning.
     */
    @Override
    public Set<T> load() {
        return Collections.emptySet();
    }
};
