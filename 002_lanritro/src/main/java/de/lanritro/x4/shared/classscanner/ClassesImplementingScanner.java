package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ClassInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Scans for classes which implement a given interface or extend a class.
 * 
 * 
 *
 * @param <T> the resulting type
 */
public class ClassesImplementingScanner<T> extends ClassScanner<T> {
    private Class<T> searchForImplementations;

    /**
     * 
     * 
     * @param searchForImplementations the {@link Class} to search for implementations
     */
    public ClassesImplementingScanner(Class<T> searchForImplementations) {
        // Implementations are looked up by the binary name of the given type.
        super(e -> e.getClassesImplementing(searchForImplementations.getName()));
        this.searchForImplementations = searchForImplementations;
    }

    @Override
    public Set<T> load() {
        // Each call rescans and creates new instances; nothing is cached here.
        return scanAndMap(this::createInstance);
    }

    /**
     * Can be used to load the only instance (throws {@link IllegalStateException} otherwise) of the given class or
     * throw {@link IllegalStateException} if there are none found or not a single one instance of the given class.
     * 
     * @return a single instance
     */
    public T loadOneOrThrow() {
        // Every implementation is instantiated before the count is checked, so their constructors
        // run even when this method throws.
        Set<T> implementations = load();
        // The message lists the class names of all instances found.
        if (implementations.size() > 1) {
            throw new IllegalStateException("Expected one class implementing "
                    + searchForImplementations.getCanonicalName() + " but found " + implementations.size()
                    + ": " + implementations.stream()
                            .map(Object::getClass)
                            .map(Class::getCanonicalName)
                            .collect(Collectors.joining(", "))
                    + ".");
        }
        return implementations
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "Expected one class implementing " + searchForImplementations.getCanonicalName() + " but found none."));
    }

    @SuppressWarnings("unchecked")
    private T createInstance(ClassInfo classInfo)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
            SecurityException {
        // Needs a public no-argument constructor. Otherwise NoSuchMethodException is raised, which
        // convert logs before skipping the class.
        return (T) classInfo.loadClass().getConstructor().newInstance();
    }
       
};
