/*
 * Keeps one ConfigurationFileManager in step with repository events for files whose ending matches
 * a configuration definition. Writes, copies, imports and moves onto such a file re-read the
 * owning project's configuration and register it. Moves away from such a file and project deletion
 * unregister the configuration, which also deletes the stored runtime file. Project creation and
 * update always re-read, whatever path changed.
 */
package de.lanritro.x4.core.config;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.config.classpath.ConfigurationFileDefinition;
import de.lanritro.x4.server.project.repository.InputStreamProcessing;
import de.lanritro.x4.server.project.repository.RepositoryListenerAdapter;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;

import jakarta.xml.bind.JAXBContext;

import java.io.InputStream;

public class ConfigurationRepositoryListener<T> extends RepositoryListenerAdapter {
	private final ConfigurationFileManager<T> configurationManager;
	private final ProjectConfigurationReader<T> configurationReader;
	private final String configurationFileEnding;

	public ConfigurationRepositoryListener(JAXBContext jaxbContext,
	                                       ConfigurationFileDefinition<T> configurationFileDefinition,
	                                       ConfigurationFileManager<T> configurationManager) {
		this.configurationManager = configurationManager;
		// Built through an overridable method so that tests can supply their own reader.
		configurationReader = getConfigurationReader(jaxbContext, configurationFileDefinition);
		configurationFileEnding = configurationFileDefinition.getConfigurationFileEnding();
	}

	@Override
	public void projectUpdated(Project project) {
		registerConfiguration(project);
	}

	@Override
	public void afterDelete(RepositoryPath path, Project project) {
		// The project must still exist, because a configuration deleted as part of removing its
		// project is handled by beforeDelete.
		if(isConfiguration(path) && getRepositoryRegistry().getRepository(project.getRepository()).existsProject(project.getName())) {
			configurationManager.unregisterConfiguration(project.getProjectId());
			// Unregistering first means that, with no configuration file left, the project ends up
			// without an entry.
			registerConfiguration(project);
		}
	}

	@Override
	public void afterWrite(RepositoryPath path, boolean existingFile) {
		if (isConfiguration(path)) {
			registerConfiguration(getProjectOf(path));
		}
	}

	@Override
	public void afterCopy(RepositoryPath source, RepositoryPath target) {
		// A target that is a configuration file triggers registration, whatever the source ending.
		if (isConfiguration(target)) {
			registerConfiguration(getProjectOf(target));
		}
	}

	@Override
	public void afterImport(RepositoryPath path) {
		if (isConfiguration(path)) {
			registerConfiguration(getProjectOf(path));
		}
	}

	@Override
	public InputStreamProcessing beforeMove(RepositoryPath source, RepositoryPath target,
			InputStream inputStream) {
		if (isConfiguration(source)) {
			// Done before the move while the source path can still be resolved to its project.
			// afterMove registers again from the target.
			configurationManager.unregisterConfiguration(getProjectOf(source).getProjectId());
		}
		return InputStreamProcessing.noProcessing();
	}

	@Override
	public void afterMove(RepositoryPath source, RepositoryPath target) {
		if (isConfiguration(target)) {
			registerConfiguration(getProjectOf(target));
		}
	}

	@Override
	public void beforeDelete(Project project) {
		// Runs before the project disappears, so its id is still available.
		configurationManager.unregisterConfiguration(project.getProjectId());
	}

	@Override
	public void afterCreate(Project project) {
		registerConfiguration(project);
	}

	@VisibleForTesting
	protected ProjectConfigurationReader<T> getConfigurationReader(
			JAXBContext jaxbContext, ConfigurationFileDefinition<T> starterDefinition) {
		return new ProjectConfigurationReader<T>(jaxbContext, starterDefinition);
	}

	@VisibleForTesting
	protected RepositoryRegistry getRepositoryRegistry() {
		return RepositoryRegistry.getInstance();
	}

	private void registerConfiguration(Project project) {
		// When no configuration file is found nothing happens, and any existing entry stays
		// registered.
		configurationReader.findConfiguration(project).ifPresent(configurationManager::registerConfiguration);
	}

	private Project getProjectOf(RepositoryPath path) {
		return getRepositoryRegistry().getRepository(path.getRepository()).getProject(path.getProject());
	}

	private boolean isConfiguration(RepositoryPath path) {
		// The comparison ignores case, so endings that differ only in letter case count as
		// configuration files.
		return configurationFileEnding.equalsIgnoreCase(path.getFileEnding());
	}

}
