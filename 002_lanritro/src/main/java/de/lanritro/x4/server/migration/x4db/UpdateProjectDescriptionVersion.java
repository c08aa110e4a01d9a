/*
 * Post-processing step that stamps the project's pom.xml with the running application's version
 * and, for non-release builds, a timestamp. It reads the x4.version and x4.timestamp properties
 * and asks X4ProjectMigration for the highest timestamp among the relevant steps of the same
 * version. Both properties are rewritten only when the project version is behind, the qualifier
 * differs, or the timestamp is missing or different. Any failure to read the pom throws a
 * RuntimeException instead of skipping the step.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Optional;
import java.util.Properties;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Update to make sure the x4 projects version matches the x4 applications
 * version
 */
@UpdatePostProcessing
public class UpdateProjectDescriptionVersion extends BaseProjectDescriptionUpdate {

	private static final String X4_VERSION = "x4.version";
	private static final String X4_TIMESTAMP = "x4.timestamp";

	public UpdateProjectDescriptionVersion(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	public void execute() {
		updateProjectVersion();
	}

	private void updateProjectVersion() {
		Optional<Model> projectDescriptionOpt = getProjectPom();
		if (projectDescriptionOpt.isPresent()) {
			Model projectDescription = projectDescriptionOpt.get();
			Properties props = projectDescription.getProperties();
			Version projectVersion = new Version(props.getProperty(X4_VERSION));
			// Only the highest timestamp among the steps that still apply within the project's own
			// version is taken from this migration.
			Optional<String> highestTimestampOptional = new X4ProjectMigration(null, fileAccess)
					.getHighestTimestampForRelevantUpdateStepsInSameVersion(configuration, projectVersion);
			if (needToUpdateProjectVersion(projectVersion)
					|| timestampDiffers(props.getProperty(X4_TIMESTAMP), highestTimestampOptional)) {
				props.setProperty(X4_VERSION, Version.getCurrentVersion().toVersionString());
				// Release builds carry no timestamp, so it is removed. Otherwise the highest step
				// timestamp is stored, or the current instant as ISO-8601 UTC text when no step
				// supplies one.
				if (Version.getCurrentVersion().isReleaseVersion()) {
					props.remove(X4_TIMESTAMP);
				} else {
					highestTimestampOptional.ifPresentOrElse(t -> updateTimestampInProjectDescription(projectDescription, t),
							() -> updateTimestampInProjectDescription(projectDescription, new Date(System.currentTimeMillis()).toInstant().toString())

							);
				}
				// The pom is written only when one of the checks above found a difference, so an
				// up-to-date project is left untouched.
				writeProjectDescription(projectDescription);
			}
		}
	}

	/**
	 * True when the project has no timestamp, or when a step timestamp exists and differs as an
	 * exact string. Example: project T1 with highest step T2 gives true; project T1 with no step
	 * timestamp gives false.
	 */
	private boolean timestampDiffers(String projectTimestamp, Optional<String> highestTimestampOptional) {
		return Strings.isNullOrEmpty(projectTimestamp)
				|| (highestTimestampOptional.isPresent() && !projectTimestamp.equals(highestTimestampOptional.get()));
	}

	private void updateTimestampInProjectDescription(Model model, String timestamp) {
		model.getProperties().setProperty(X4_TIMESTAMP, timestamp);
	}

	private boolean needToUpdateProjectVersion(Version projectVersion) {
		// A qualifier that differs only in letter case does not trigger an update.
		Version targetVersion = Version.getCurrentVersion();
		return projectVersion.isLessThan(targetVersion) // older project, or same major.minor.patch
														// with a different
														// qualifier
				|| (projectVersion.isSame(targetVersion)
						&& !projectVersion.getQualifier().equalsIgnoreCase(targetVersion.getQualifier()));
	}

	private Optional<Model> getProjectPom() {
		return Optional.ofNullable(readProjectPom());
	}

	private Path getProjectDescriptionPomPath() {
		return configuration.getProjectPath().resolve("pom.xml");
	}

	private Model readProjectPom() {
		// Any IO or parse failure is rethrown unchecked and aborts this step.
		try (InputStream input = fileAccess.newInputStream(getProjectDescriptionPomPath())) {
			return new MavenXpp3Reader().read(input);
		} catch (IOException | XmlPullParserException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private void writeProjectDescription(Model projectDescription) {
		// Overwrites pom.xml in place with the modified model; the stream used for reading has
		// already been closed.
		try (OutputStream output = fileAccess.newOutputStream(getProjectDescriptionPomPath())) {
			new MavenXpp3Writer().write(output, projectDescription);
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
