/*
 * Base for scanners that pick classes from the shared class path scan and turn each one into a
 * value of type T. A subclass passes a function that selects ClassInfo entries from the
 * ScanResult, and implements load by calling scanAndMap with its mapping. scanAndMap keeps a scan
 * request open while filtering and mapping. It skips classes that are abstract or lack a
 * no-argument constructor, and drops any class whose mapping throws.
 */
package de.lanritro.x4.shared.classscanner;

import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class ClassScanner<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClassScanner.class);

	private ClassPathScan scan = ClassPathScan.INSTANCE;

	private final Function<ScanResult, Collection<ClassInfo>> scanResultFilter;

	public abstract Set<T> load();

	protected ClassScanner(Function<ScanResult, Collection<ClassInfo>> scanResultFilter) {
		this.scanResultFilter = scanResultFilter;
	}

	protected <R> Set<R> scanAndMap(MappingFunction<R> mappingFunction) {
		// A HashSet, so mapped values that are equal to one another are kept only once.
		Set<R> instances = new HashSet<>();
		// The try-with-resources closes the request after the loop, counting the shared scan down,
		// so mapping happens while the result is still open.
		try (ClassPathScanRequest result = scan.doClassPathScan()) {
			ScanResult scanResult = result.getScanResult();
			for (ClassInfo classInfo : scanResultFilter.apply(scanResult)) {
				validateAndMapClassInfo(classInfo, mappingFunction).ifPresent(instances::add);
			}
		}
		return instances;
	}

	private <R> Optional<R> validateAndMapClassInfo(ClassInfo classInfo, MappingFunction<R> mappingFunction) {
		if (classInfo.isAbstract() || classInfo.getDeclaredConstructorInfo().isEmpty()) {
			return Optional.empty();
		}

		if (classInfo.getConstructorInfo().stream().noneMatch(e -> e.getParameterInfo().length == 0)) {
			LOGGER.warn("No default constructor found: {}. Implementation will be ignored.", classInfo.getName());
			return Optional.empty();
		}

		try {
			return Optional.of(mappingFunction.map(classInfo));
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			return Optional.empty();
		}
	}

	@FunctionalInterface
	protected interface MappingFunction<R> {

		R map(ClassInfo classInfo) throws Exception;
	}

}
