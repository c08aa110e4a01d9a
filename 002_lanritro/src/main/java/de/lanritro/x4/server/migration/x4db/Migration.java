/*
 * Collects migration step suppliers once, at construction, by scanning classes under de.lanritro
 * for the update annotations. It then selects and orders the steps that apply to a given version.
 * Subclasses decide which scanned classes count (filter), how a supplier is built (create) and
 * which steps are relevant beyond their version (isRelevantForUpdate). Suppliers fall into
 * ordinary steps, config-file steps with or without a version, and installation steps. The
 * versioned groups are checked against the current version through their UpdateVersion annotations
 * and sorted by the lowest one that applies.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Provides a base for migration steps
 */
public abstract class Migration<T, C> {

	/**
	 * Filled once in the constructor and read by every getter; each getter calls get on the
	 * suppliers with the configuration it is given, so steps are requested per call rather than
	 * stored here.
	 */
	protected final Set<UpdateSupplier<T, C>> projectUpdateSuppliers;

	protected Migration() {
		// The scan covers only packages under "de.lanritro". Suppliers are built while the scan
		// result is still open, because the ClassInfo objects come from it and it is closed when
		// this block ends.
		try(ScanResult scanResult = new ClassGraph().acceptPackages("de.lanritro").enableAllInfo().scan()) {
			projectUpdateSuppliers = findProjectUpdates(scanResult);
		}
	}

	/**
	 * Reads the UpdateVersion annotations of the step's class, keeps those that still apply to
	 * currentVersion and returns the lowest by major, minor, patch and update order. The result is
	 * empty when none applies, and that is what marks a step as not relevant. The method reference
	 * resolves to the two-argument UpdateVersion overload of compareVersion.
	 */
	protected Optional<UpdateVersion> findFirstRelevantUpdateVersion(T update, Version currentVersion) {
		return getUpdateVersions(update).stream().filter(e -> checkUpdateVersion(e, currentVersion))
				.sorted(this::compareVersion).findFirst();
	}

	/**
	 * A step version counts when it lies above currentVersion, or when currentVersion is a
	 * non-release build that the step version matches. Example: with a non-release 2.1.0 current
	 * version, a 2.1.0 step gives true; the same pair with a release 2.1.0 gives false.
	 */
	protected boolean checkUpdateVersion(UpdateVersion updateVersion, Version currentVersion) {
		PotentialSnapshotVersion updateStepVersion = new PotentialSnapshotVersion(updateVersion.majorVersion(),
				updateVersion.minorVersion(), updateVersion.patchVersion(), updateVersion.timestamp());
		return updateStepVersion.isGreaterThan(currentVersion)
				|| (currentVersion.isNotReleaseVersion() && updateStepVersion.isSame(currentVersion));
	}

	/**
	 * Compares two steps by their lowest applicable UpdateVersion. A step without one throws
	 * IllegalStateException, so callers must filter with isRelevantForUpdate before sorting, as
	 * getRelevantUpdateSteps does.
	 */
	protected int compareVersion(T o1, T o2, Version currentVersion) {
		UpdateVersion version1 = findFirstRelevantUpdateVersion(o1, currentVersion)
				.orElseThrow(this::throwUpdateVersionHasToBePresent);
		UpdateVersion version2 = findFirstRelevantUpdateVersion(o2, currentVersion)
				.orElseThrow(this::throwUpdateVersionHasToBePresent);
		return compareVersion(version1, version2);
	}

	protected List<T> getRelevantUpdateSteps(C configuration, Version currentVersion) {
		return getRelevantUpdateSteps(getRelevantUpdates(configuration), currentVersion);
	}

	/**
	 * Ordinary steps are all suppliers that are neither config-file steps nor installation steps.
	 */
	private List<T> getRelevantUpdates(C configuration) {
		return projectUpdateSuppliers.stream().filter(e -> !e.isConfigFiles() && !e.isUpdateInstallation())
				.map(e -> e.get(configuration)).collect(Collectors.toList());
	}

	/**
	 * Config-file steps that apply regardless of version are neither filtered nor sorted, so their
	 * order follows the iteration order of the HashSet.
	 */
	protected List<T> getUpdateStepsForConfigFilesAnyVersion(C configuration) {
		return projectUpdateSuppliers.stream().filter(e -> e.isConfigFiles() && e.isUpdateAnyVersion())
				.map(e -> e.get(configuration)).collect(Collectors.toList());
	}

	/**
	 * Installation steps are not filtered by version and come in set iteration order.
	 */
	protected List<T> getStepsForUpdateInstallation(C configuration) {
		return projectUpdateSuppliers.stream().filter(UpdateSupplier::isUpdateInstallation)
				.map(e -> e.get(configuration)).collect(Collectors.toList());
	}

	/**
	 * Version-bound config-file steps get the same relevance filter and ordering as the ordinary
	 * steps.
	 */
	protected List<T> getRelevantUpdateStepsConfigFiles(C configuration, Version currentVersion) {
		List<T> projectUpdates = projectUpdateSuppliers.stream()
				.filter(e -> e.isConfigFiles() && !e.isUpdateAnyVersion()).map(e -> e.get(configuration))
				.collect(Collectors.toList());
		return getRelevantUpdateSteps(projectUpdates, currentVersion);
	}

	@VisibleForTesting
	List<T> getRelevantUpdateSteps(List<T> projectUpdates, Version currentVersion) {
		// The filter must run before the sort because the comparator throws for steps with no
		// applicable version. Example: with current version 1.1.0, steps at 1.2.0 and 1.1.3 come
		// out as 1.1.3 then 1.2.0, and a 1.0.5 step is dropped.
		return projectUpdates.stream().filter(e -> isRelevantForUpdate(e, currentVersion))
				.sorted((a, b) -> compareVersion(a, b, currentVersion)).collect(Collectors.toList());
	}

	private boolean isRelevantForUpdate(T update, Version currentVersion) {
		// A step must pass both the version check and the subclass's own check.
		return findFirstRelevantUpdateVersion(update, currentVersion).isPresent() && isRelevantForUpdate(update);
	}

	protected abstract boolean isRelevantForUpdate(T update);

	private Set<UpdateSupplier<T, C>> findProjectUpdates(ScanResult scanResult) {
		// A class carrying several of these annotations is returned by more than one query; the
		// set keeps one supplier per group of suppliers that UpdateSupplier's equals and hashCode
		// treat as equal.
		Set<UpdateSupplier<T, C>> result = new HashSet<>();
		result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdateVersions.class));
		result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdateVersion.class));
		result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdatePostProcessing.class));
		result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdateConfigFile.class));
		return result;
	}

	protected abstract boolean filter(ClassInfo classInfo);

	protected abstract UpdateSupplier<T, C> create(ClassInfo classInfo);

	private List<UpdateSupplier<T, C>> getProjectUpdatesWithAnnotation(ScanResult scanResult, Class<?> annotation) {
		// ClassGraph looks annotations up by class name, hence the canonical name. filter drops
		// unwanted classes before create builds a supplier for each remaining one.
		return scanResult.getClassesWithAnnotation(annotation.getCanonicalName()).stream().filter(this::filter)
				.map(this::create).collect(Collectors.toList());
	}

	/**
	 * Orders by major, minor and patch version, then by update order.
	 */
	private int compareVersion(UpdateVersion version1, UpdateVersion version2) {
		// Example: 2.0.5 against 2.1.0 is decided by minor (-1); 2.1.0 with order 1 against 2.1.0
		// with order 3 falls through to updateOrder (-1).
		int majorCompare = Integer.compare(version1.majorVersion(), version2.majorVersion());
		if (majorCompare == 0) {
			int minorCompare = Integer.compare(version1.minorVersion(), version2.minorVersion());
			if (minorCompare == 0) {
				int patchCompare = Integer.compare(version1.patchVersion(), version2.patchVersion());
				if (patchCompare == 0) {
					return Integer.compare(version1.updateOrder(), version2.updateOrder());
				} else {
					return patchCompare;
				}
			} else {
				return minorCompare;
			}
		} else {
			return majorCompare;
		}
	}

	protected List<UpdateVersion> getUpdateVersions(T o) {
		// A step class without the annotation yields an empty list, which makes the step
		// irrelevant.
		return Arrays.asList(o.getClass().getAnnotationsByType(UpdateVersion.class));
	}

	private IllegalStateException throwUpdateVersionHasToBePresent() {
		return new IllegalStateException("UpdateVersion has to present at this point!");
	}

	/**
	 * Version that additionally carries an optional timestamp. Non-release
	 * versions with the same major.minor.patch are ordered by this timestamp;
	 * a missing timestamp counts as the epoch.
	 */
	protected static class PotentialSnapshotVersion extends Version {
		/**
		 * Used when no timestamp is given, so timestamp is never null and compareTo can compare it
		 * directly.
		 */
		private static final ZonedDateTime DEFAULT = ZonedDateTime.parse("1970-01-01T00:00:00Z");
		private ZonedDateTime timestamp;

		public PotentialSnapshotVersion(String versionString, String timestamp) {
			super(versionString);
			this.timestamp = parse(timestamp);
		}

		public PotentialSnapshotVersion(int major, int minor, int patch, String timestamp) {
			super(major, minor, patch);
			this.timestamp = parse(timestamp);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!super.equals(obj))
				return false;
			if (getClass() != obj.getClass())
				return false;
			PotentialSnapshotVersion other = (PotentialSnapshotVersion) obj;
			if (timestamp == null) {
				if (other.timestamp != null)
					return false;
			} else if (!timestamp.equals(other.timestamp))
				return false;
			return true;
		}

		@Override
		public int compareTo(Version version) {
			// Timestamps decide only when the base comparison ties and the argument is a
			// non-release PotentialSnapshotVersion. Example: two 2.1.0 snapshots stamped T1 and a
			// later T2 give a negative result; against a plain Version the base result stands.
			int compare = super.compareTo(version);
			if (!version.isReleaseVersion() && compare == 0 && version instanceof PotentialSnapshotVersion) {
				PotentialSnapshotVersion castedVersion = (PotentialSnapshotVersion) version;
				return this.timestamp.compareTo(castedVersion.timestamp);
			} else {
				return compare;
			}
		}

		private ZonedDateTime parse(String timestamp) {
			// Null or empty text gives the epoch. Any other text must be an ISO zoned date-time,
			// otherwise ZonedDateTime.parse throws DateTimeParseException out of the constructor.
			return Strings.isNullOrEmpty(timestamp) ? DEFAULT : ZonedDateTime.parse(timestamp);
		}
	}

}
