/*
 * Scans the classpath for Starter implementations and for classes annotated with
 * HttpServletPlugin, and returns both sets in a StarterScanResult. Each starter becomes a
 * StarterDefinition. Its configuration bean class is read from the Starter type argument, looked
 * up in the same scan result and loaded. That bean class must carry ConfigurationFile, or the
 * whole scan fails with IllegalStateException.
 */
package de.lanritro.x4.starter.classpath;

import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.server.classpath.Generics;
import de.lanritro.x4.shared.classscanner.ClassPathScan;
import de.lanritro.x4.shared.classscanner.ClassPathScanRequest;
import de.lanritro.x4.starter.api.HttpServletPlugin;
import de.lanritro.x4.starter.api.Starter;

import io.github.classgraph.ClassInfo;
import io.github.classgraph.ReferenceTypeSignature;
import io.github.classgraph.ScanResult;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

public class StarterPluginClasspathScanner {

	private ClassPathScan scan = ClassPathScan.INSTANCE;

	public StarterScanResult scanForStarters() {
		Set<StarterDefinition<?>> starters = new HashSet<>();
		Set<Class<?>> servlet = new HashSet<>();

		// Both loops run inside the try, so every class is loaded and every lookup made before the
		// scan request is closed.
		try (ClassPathScanRequest result = scan.doClassPathScan()) {

			ScanResult scanResult = result.getScanResult();
			for (ClassInfo starterClassInfo : scanResult.getClassesImplementing(Starter.class.getCanonicalName())) {
				// Passing scanResult::getClassInfo lets the type argument's name be resolved
				// against this same scan.
				starters.add(buildStarterDeclaration(starterClassInfo, scanResult::getClassInfo));
			}

			for (ClassInfo serviceClassInfo : scanResult
					.getClassesWithAnnotation(HttpServletPlugin.class.getCanonicalName())) {
				servlet.add(serviceClassInfo.loadClass());
			}
		}

		return new StarterScanResult(starters, servlet);
	}

	@SuppressWarnings("unchecked")
	private <T> StarterDefinition<T> buildStarterDeclaration(ClassInfo starterClassInfo,
			Function<String, ClassInfo> classInfoLookup) {
		Class<? extends Starter<T>> starterClass = (Class<? extends Starter<T>>) starterClassInfo.loadClass();
		Class<T> configurationBeanClass = extractConfigurationBeanClass(starterClassInfo, classInfoLookup);
		// Checked before the definition is built, so one starter whose bean lacks
		// ConfigurationFile aborts the whole scan.
		checkForStarterConfigurationAnnotation(configurationBeanClass);
		return new StarterDefinition<>(starterClass, configurationBeanClass);
	}

	private void checkForStarterConfigurationAnnotation(Class<?> configurationBeanClass) {
		ConfigurationFile annotation = configurationBeanClass.getAnnotation(ConfigurationFile.class);

		if (annotation == null) {
			throw new IllegalStateException("Missing @" + ConfigurationFile.class.getSimpleName() + " annotation");
		}
	}

	@SuppressWarnings("unchecked")
	private <T> Class<T> extractConfigurationBeanClass(ClassInfo starterClassInfo,
			Function<String, ClassInfo> classInfoLookup) {
		// Only the first type argument found for Starter is used, and its signature string serves
		// as the class name. For example, a starter implementing Starter<FooConfig> yields the
		// name of FooConfig, which is looked up and loaded. No type argument, or a name absent
		// from the scan, both end in the IllegalStateException.
		return (Class<T>) Generics
				.findGenericTypesForInterface(starterClassInfo, Starter.class.getCanonicalName())
				.stream().findFirst().map(signature -> ((ReferenceTypeSignature) signature).toString())
				.map(classInfoLookup).map(ClassInfo::loadClass)
				.orElseThrow(() -> new IllegalStateException("No generic type for starter found"));
	}

}
