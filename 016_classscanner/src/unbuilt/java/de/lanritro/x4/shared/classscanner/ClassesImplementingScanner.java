/*
 * Finds classes that implement the given type in the shared class path scan and returns one new
 * instance of each, created through its public no-argument constructor. loadOneOrThrow builds on
 * load to require exactly one implementation.
 */
package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ClassInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.stream.Collectors;

public class ClassesImplementingScanner<T> extends ClassScanner<T> {

	private Class<T> searchForImplementations;

	public ClassesImplementingScanner(Class<T> searchForImplementations) {
		super(e -> e.getClassesImplementing(searchForImplementations.getName()));
		this.searchForImplementations = searchForImplementations;
	}

	@Override
	public Set<T> load() {
		return scanAndMap(this::createInstance);
	}

	/**
	 * Each call runs load again and so creates fresh instances; zero or more than one result
	 * throws IllegalStateException, and the many-result message names every class found.
	 */
	public T loadOneOrThrow() {
		Set<T> implentations = load();
		if (implentations.size() > 1) {
			throw new IllegalStateException(
					"Expected one class implementing " + searchForImplementations.getCanonicalName()
							+ " but found " + implentations.size() + ": "
							+ implentations.stream().map(Object::getClass).map(Class::getCanonicalName)
									.collect(Collectors.joining(", "))
							+ ".");
		} else {
			return implentations.stream()
					.findFirst()
					.orElseThrow(() -> new IllegalStateException("Expected one class implementing "
							+ searchForImplementations.getCanonicalName() + " but found none."));
		}
	}

	@SuppressWarnings("unchecked")
	private T createInstance(ClassInfo classInfo) throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		// getConstructor finds only a public no-argument constructor; if a class has only a
		// non-public one, the exception is logged by validateAndMapClassInfo and the class is
		// skipped.
		return (T) classInfo.loadClass().getConstructor().newInstance();
	}

}
