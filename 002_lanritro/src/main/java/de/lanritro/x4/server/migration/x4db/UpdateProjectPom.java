/*
 * Post-processing step that makes the project's pom.xml build with the x4-package-maven-plugin at
 * the running application's version. An existing pom has the plugin updated or added, or gets a
 * whole build section if it has none. A project without a pom gets a minimal generated one. The
 * model is written back on every run, including when the pom already matched.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Optional;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * This update is used to migrate the project pom to the x4-package maven
 * plugin.
 */
@UpdatePostProcessing
public class UpdateProjectPom extends AbstractProjectUpdate {

	public UpdateProjectPom(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	public void execute() {

		try {

			Path pomXmlPath = configuration.getProjectPath().resolve("pom.xml");
			Model model;

			if (fileAccess.isRegularFile(pomXmlPath)) {
				// The read stream is closed when this block ends, before the same path is opened
				// for writing below.
				try (InputStream inputStream = fileAccess.newInputStream(pomXmlPath)) {
					model = new MavenXpp3Reader().read(inputStream);

					if (model.getBuild() != null) {
						Optional<Plugin> plugin = findX4PackageMavenPlugin(model);
						// Only the first matching plugin is changed: its version becomes the
						// current application version and extensions are enabled.
						if (plugin.isPresent()) {
							plugin.get().setVersion(Version.getCurrentVersion().toVersionString());
							plugin.get().setExtensions(true);
						} else {
							model.getBuild().addPlugin(createPlugin());
						}
					} else {
						model.setBuild(createBuild());
					}
				}
			} else {
				model = createPomModel();
			}

			try (OutputStream output = fileAccess.newOutputStream(pomXmlPath)) {
				new MavenXpp3Writer().write(output, model);
			}

		} catch (IOException | XmlPullParserException e) {
			// IO and parse failures become an unchecked exception that names the project path.
			throw new RuntimeException("Could not updat the pom in project " + configuration.getProjectPath(), e);
		}

	}

	private Optional<Plugin> findX4PackageMavenPlugin(Model model) {
		return model.getBuild().getPlugins().stream()
				.filter(this::isX4PackageMavenPlugin)
				.findFirst();
	}

	private boolean isX4PackageMavenPlugin(Plugin plugin) {
		// Matching uses the exact group and artifact id and ignores the version, so a plugin at an
		// older version is found and then upgraded.
		return plugin.getGroupId().equals("de.lanritro")
				&& plugin.getArtifactId().equals("x4-package-maven-plugin");
	}

	private Model createPomModel() {
		Model pomModel = new Model();
		pomModel.setModelVersion("4.0.0");
		pomModel.setGroupId("de.lanritro.x4.x4app");
		pomModel.setArtifactId(configuration.getProjectName());
		pomModel.setVersion("1.0.0");
		// Generated poms use the fixed group de.lanritro.x4.x4app, version 1.0.0 and packaging
		// project; the project name fills both artifact id and name.
		pomModel.setPackaging("project");
		pomModel.setName(configuration.getProjectName());
		pomModel.setBuild(createBuild());
		return pomModel;
	}

	private Build createBuild() {
		Build build = new Build();
		// A new build section contains only the package plugin.
		build.setPlugins(Collections.singletonList(createPlugin()));
		return build;
	}

	private Plugin createPlugin() {
		Plugin plugin = new Plugin();
		plugin.setGroupId("de.lanritro");
		plugin.setArtifactId("x4-package-maven-plugin");
		plugin.setVersion(Version.getCurrentVersion().toVersionString());
		plugin.setExtensions(true);
		return plugin;
	}

}
