/*
 * Moves the legacy project description into the project's pom.xml and then deletes the old
 * description file. execute reads the description and either the existing pom or a fresh default
 * model. It writes the project's version, uuid, optional timestamp and type into the model as
 * properties, sets the artifact id to the project name, and writes pom.xml through FileAccess.
 * Deletion comes only after the pom has been written, so a failed write leaves the old description
 * in place.
 */
package de.lanritro.x4.server.migration.x4db._730;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Optional;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * updateOrder 999 places this step after other steps of the same version that carry lower order
 * values, such as MoveWebAppsPathToConfiguration at 980. This only holds if the runner sorts by
 * that value.
 */
@UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 0, updateOrder = 999, timestamp = "2023-01-24T00:00:00.000Z")
@UpdateMessage("Migrate project file to pom.xml ...")
public class MoveProjectDescriptionToPOM extends BaseProjectDescriptionUpdate {

	/**
	 * This constant and the group id below identify the build plugin added to newly created poms.
	 */
	private static final String X4_PACKAGE_MAVEN_PLUGIN = "x4-package-maven-plugin";

	private static final String LANRITRO_GROUP_ID = "de.lanritro";

	private static final String MAVEN_MODEL_VERSION = "4.0.0";

	/**
	 * Packaging value set on default models only. An existing pom keeps its own packaging.
	 */
	private static final String PROJECT_PACKAGING = "project";

	private static final String DEFAULT_GROUP_ID = "de.lanritro.x4.x4app";

	private static final String DEFAULT_VERSION = "1.0.0";

	public MoveProjectDescriptionToPOM(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	public void execute() {
		// Both inputs are obtained before the check, so a default model is built even when no
		// description exists; it is then simply discarded.
		final Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();
		final Model pom = getProjectPom();
		if (projectDescription.isPresent()) {
			// Overrides any artifact id an existing pom already had with the configured project
			// name.
			pom.setArtifactId(configuration.getProjectName());
			migrateProjectFileToPOM(projectDescription.get(), pom);
			writeProjectDescription(pom);

			// Runs only after writeProjectDescription returned normally. IOException is wrapped
			// unchecked because execute declares no checked exceptions.
			try {
				fileAccess.delete(getProjectDescriptionPath(configuration.getProjectPath()));
			} catch (final IOException e) {
				throw new UncheckedIOException(e.getMessage(), e);
			}
		}
	}

	private Model getProjectPom() {
		// orElse evaluates its argument eagerly, so getOrCreateDefaultModel runs on every call,
		// even when a pom was read.
		return Optional.ofNullable(readProjectPom()).orElse(getOrCreateDefaultModel());
	}

	private Path getProjectDescriptionPomPath() {
		return configuration.getProjectPath().resolve("pom.xml");
	}

	private Model readProjectPom() {
		// The trailing semicolon in the resource list is legal and has no effect.
		try (InputStream input = fileAccess.newInputStream(getProjectDescriptionPomPath());) {
			return new MavenXpp3Reader().read(input);
		} catch (IOException | XmlPullParserException e) {
			// A missing, unreadable or malformed pom.xml is not an error here. null makes
			// getProjectPom fall back to the default model, and that model then overwrites the
			// file.
			return null;
		}
	}

	/**
	 * Private overload taking a Maven Model. It always targets pom.xml, unlike the inherited
	 * description writer.
	 */
	private void writeProjectDescription(final Model projectDescription) {
		try (OutputStream output = fileAccess.newOutputStream(getProjectDescriptionPomPath());) {
			new MavenXpp3Writer().write(output, projectDescription);
			// Flushes explicitly before try-with-resources closes the stream.
			output.flush();
		} catch (final IOException e) {
			throw new UncheckedIOException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("deprecation")
	private void migrateProjectFileToPOM(final LegacyJaxbProjectDescription projectDescription, final Model model) {
		// The legacy version is stored under "x4.version" and the type under "project.type". The
		// uuid goes through String.valueOf, so a null uuid is written as the text "null".
		model.addProperty("x4.version", projectDescription.getVersion());
		model.addProperty("project.uuid", String.valueOf(projectDescription.getUuid()));

		// The timestamp is optional: without one, no property is added, rather than an empty
		// value.
		if (projectDescription.getTimestamp() != null) {
			model.addProperty("x4.timestamp", projectDescription.getTimestamp());
		}

		model.addProperty("project.type", projectDescription.getProjectType().name());
	}

	/**
	 * Builds a minimal pom: model version 4.0.0, a default group id, the project name as artifact
	 * id and name, version 1.0.0, "project" packaging, and a build with the package plugin.
	 */
	private Model getOrCreateDefaultModel() {
		final Model pomModel = new Model();
		pomModel.setModelVersion(MAVEN_MODEL_VERSION);
		pomModel.setGroupId(DEFAULT_GROUP_ID);
		pomModel.setArtifactId(configuration.getProjectName());
		pomModel.setName(configuration.getProjectName());
		pomModel.setVersion(DEFAULT_VERSION);
		pomModel.setPackaging(PROJECT_PACKAGING);

		final Build build = new Build();
		build.addPlugin(createPackageMavenPlugin());
		pomModel.setBuild(build);

		return pomModel;
	}

	private Plugin createPackageMavenPlugin() {
		final Plugin plugin = new Plugin();
		plugin.setGroupId(LANRITRO_GROUP_ID);
		plugin.setArtifactId(X4_PACKAGE_MAVEN_PLUGIN);
		// The plugin version is the running software's current version, so a pom created here is
		// pinned to the version that performed the migration.
		plugin.setVersion(Version.getCurrentVersion().toVersionString());
		// Extensions enabled, which Maven needs for a plugin to contribute a custom packaging type
		// such as "project".
		plugin.setExtensions(true);
		return plugin;
	}
}
