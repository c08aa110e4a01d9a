/*
 * Wraps one class from a ClassGraph scan. T is the step type and C the configuration passed to it.
 * Subclasses implement createUpdate, usually by reflection, and get turns its checked reflective
 * failures into an unchecked MigrationException naming the class. The is-methods check the scanned
 * class for the marker annotations by name, through ClassInfo, so callers can sort or filter steps
 * before any instance is created.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.MigrationException;
import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateInstallation;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;

import io.github.classgraph.ClassInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates a new instance of one update step found by the class scan. Two suppliers of the same
 * class are equal, so a step found by several annotation queries is kept once.
 */
public abstract class UpdateSupplier<T, C> {

	protected final ClassInfo classInfo;

	protected UpdateSupplier(ClassInfo classInfo) {
		this.classInfo = classInfo;
	}

	/**
	 * Each call must return a new step built for the given configuration; the exceptions it
	 * declares are the ones get wraps.
	 */
	protected abstract T createUpdate(C configuration) throws ClassNotFoundException, NoSuchMethodException,
			InstantiationException, IllegalAccessException, InvocationTargetException;

	public T get(C configuration) {
		try {
			return createUpdate(configuration);
		} catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException
				| InvocationTargetException e) {
			// The reflective exception stays attached as the cause, and the message names the
			// class that failed.
			throw new MigrationException("Could not create update step " + classInfo.getName(), e);
		}
	}

	public boolean isPostProcessing() {
		return classInfo.hasAnnotation(UpdatePostProcessing.class.getName());
	}

	public boolean isConfigFiles() {
		return classInfo.hasAnnotation(UpdateConfigFile.class.getName());
	}

	public boolean isUpdateAnyVersion() {
		return classInfo.hasAnnotation(UpdateAnyVersion.class.getName());
	}

	public boolean isUpdateInstallation() {
		return classInfo.hasAnnotation(UpdateInstallation.class.getName());
	}

	@Override
	public int hashCode() {
		// Consistent with equals: only the fully qualified class name counts, not the type
		// arguments or the supplier subclass.
		return classInfo.getName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Suppliers of different subclasses for the same scanned class are also equal.
		return obj instanceof UpdateSupplier && classInfo.getName().equals(((UpdateSupplier<?, ?>) obj).classInfo.getName());
	}
}
