/*
 * Finds every class carrying the given annotation in the shared class path scan and loads each
 * eligible one as a Class object.
 */
package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ClassInfo;

import java.util.Set;

public class ClassesWithAnnotationScanner extends ClassScanner<Class<?>> {

	public ClassesWithAnnotationScanner(Class<?> annotationClass) {
		super(e -> e.getClassesWithAnnotation(annotationClass.getName()));
	}

	@Override
	public Set<Class<?>> load() {
		return scanAndMap(ClassInfo::loadClass);
	}

}
