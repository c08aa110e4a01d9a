/*
 * Checks which update steps X4ProjectMigration picks for an installed version, and that
 * X4ConfigurationMigration keeps one supplier per step class. Five steps sharing one project
 * configuration are passed to getRelevantUpdateSteps with several installed versions. The selected
 * helper turns the result into a list of classes, so each assertion checks both which steps run
 * and in what order.
 */
package de.lanritro.x4.server.migration.x4db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.database.X4ConfigurationMigration;
import de.lanritro.x4.server.migration.configfiles_630.RemoveMaxAgeInX4Config;
import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.x4db._630.RemoveUnusedAttributeInComponentsInsideMasterDetail;
import de.lanritro.x4.server.migration.x4db._710.RemoveBreakpointParameters;
import de.lanritro.x4.server.migration.x4db._730.MoveWebAppsPathToConfiguration;
import de.lanritro.x4.server.migration.x4db._730.WebAppRemoveConfigurationAttributes;
import de.lanritro.x4.server.migration.x4db._731.RemoveTextOverflowFromListControl;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Which update steps run for an installed version, and in which order.
 */
class UpdateStepSelectionTest {

	private static final Path X4DB = Paths.get("x4db");

	/**
	 * The target version is 7.3.1. The expected lists below show that steps up to and including
	 * that release are chosen.
	 */
	private static final X4ProjectMigration MIGRATION = new X4ProjectMigration(new UpdateConfiguration.Builder(X4DB, new Version(7, 3, 1)).build());

	/**
	 * Resolves to x4db/1/P. Every step gets this same configuration.
	 */
	private final ProjectUpdateConfiguration project = ProjectUpdateConfiguration.builder().withProjectPath(X4DB.resolve("1/P")).build();

	/**
	 * The steps are listed out of release order (_731, _730, _710, _730, _630), so a sorted result
	 * shows that selection reorders them rather than keeping list order.
	 */
	private final List<AbstractProjectUpdate> steps = List.of(
			new RemoveTextOverflowFromListControl(project, new DefaultFileSystemAccess()),
			new WebAppRemoveConfigurationAttributes(project, new DefaultFileSystemAccess()),
			new RemoveBreakpointParameters(project, new DefaultFileSystemAccess()),
			new MoveWebAppsPathToConfiguration(project, new DefaultFileSystemAccess()),
			new RemoveUnusedAttributeInComponentsInsideMasterDetail(project, new DefaultFileSystemAccess()));

	@Test
	void stepsNewerThanTheInstalledVersionRunByVersionThenUpdateOrder() {
		// From 6.3.0 all five steps run. The two _730 steps come out as
		// MoveWebAppsPathToConfiguration then WebAppRemoveConfigurationAttributes, which is the
		// reverse of their list order.
		assertEquals(List.of(RemoveUnusedAttributeInComponentsInsideMasterDetail.class, RemoveBreakpointParameters.class,
				MoveWebAppsPathToConfiguration.class, WebAppRemoveConfigurationAttributes.class, RemoveTextOverflowFromListControl.class),
				selected(new Version(6, 3, 0)));
		// From 7.3.0 only the _731 step remains, so the 7.3.0 steps are not run again for that
		// installed release.
		assertEquals(List.of(RemoveTextOverflowFromListControl.class), selected(new Version(7, 3, 0)));
		assertEquals(List.of(), selected(new Version(7, 3, 1)));
	}

	@Test
	void aSnapshotOfTheCurrentVersionRunsItsStepsAgain() {
		// A 7.3.1 snapshot reruns the 7.3.1 step but none of the 7.3.0 steps, so it ranks below
		// 7.3.1 and above 7.3.0.
		assertEquals(List.of(RemoveTextOverflowFromListControl.class), selected(new Version("7.3.1-SNAPSHOT")));
	}

	@Test
	void aStepFoundByTwoAnnotationsIsCreatedOnce() {
		X4ConfigurationMigration configurationMigration = new X4ConfigurationMigration(new UpdateConfiguration.Builder(X4DB, new Version(7, 3, 1)).build());
		// Compares class names from classInfo and counts the matches. A count of one means the two
		// annotation hits were merged into one supplier.
		assertEquals(1, configurationMigration.projectUpdateSuppliers.stream()
				.filter(supplier -> supplier.classInfo.getName().equals(RemoveMaxAgeInX4Config.class.getName())).count());
	}

	private List<Class<?>> selected(Version installed) {
		// Maps each step to its class so that equality checks type and order, not step instances.
		return MIGRATION.getRelevantUpdateSteps(steps, installed).stream().map(Object::getClass).collect(Collectors.toList());
	}
}
