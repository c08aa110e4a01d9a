/*
 * Creates one ConfigurationFileManager per known configuration file definition during bootstrap
 * and wires each manager into the repository system. initialize runs four passes over all
 * managers. First it adds a repository listener. Then it registers configurations found in
 * existing projects. Next it registers stored runtime files for library projects that lack a
 * project configuration. Last it adds a file analyzer factory for the file ending. The third pass
 * depends on the second, since it only acts where findConfiguration is still empty. Lookups go
 * through the static INSTANCE, and the lookup method returns null until initialize has filled the
 * map.
 */
package de.lanritro.x4.core.config;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.config.classpath.ConfigurationFileDefinition;
import de.lanritro.x4.core.refactoring.ConfigurationFileAnalyzer;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;
import de.lanritro.x4.server.project.repository.InternalProjectExplorer;
import de.lanritro.x4.server.project.repository.Projects;
import de.lanritro.x4.server.project.repository.Repository;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;
import de.lanritro.x4.server.project.repository.refactoring.file.StructuredFileAnalyzerBuilder;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.lingala.zip4j.exception.ZipException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationPluginHost extends BootstrapListenerAdapter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationPluginHost.class);
    /**
     * The private constructor leaves this as the only instance.
     */
    public static final ConfigurationPluginHost INSTANCE = new ConfigurationPluginHost();

    /**
     * Replaced as a whole in initialize. Before that it is empty, so any lookup returns null.
     */
    private Map<ConfigurationFileDefinition, ConfigurationFileManager> configurations = new HashMap<>();
    private ConfigurationFileDefinitionRepository configurationRepository = new ConfigurationFileDefinitionRepository();
    /**
     * Shared by every pass, so each bean class gets one JAXBContext.
     */
    private final JAXBContextProvider jaxContext = new JAXBContextProvider();

    // Use static instance
    private ConfigurationPluginHost() {
    }

    @Override
    public void initialize() {
        // Collectors.toMap throws IllegalStateException if two definitions are equal. The result
        // is a HashMap, so the order of definitions within each pass is unspecified.
        configurations = configurationRepository.getConfigurationFileDefinitions().stream()
            .collect(Collectors.toMap(Function.identity(), e -> new ConfigurationFileManager<>(jaxContext.get(e.getConfigurationBeanClass()), e)));
        // Each pass finishes for all definitions before the next pass starts.
        configurations.forEach(this::registerRepositoryChangeListener);
        configurations.forEach(this::registerConfigurations);
        configurations.forEach(this::registerConfigurationsForLegacyProcessLibraries);
        configurations.forEach(this::registerConfigurationFileAnalyzerFactory);
    }

    public <T> ConfigurationManager<T> getConfigurationManager(Class<T> configurationBeanClass) {
        // Scans linearly and returns the first entry whose bean class matches. The cast is
        // unchecked, and the result is null when nothing matches.
        return (ConfigurationManager) configurations.entrySet().stream()
            .filter(e -> e.getKey().getConfigurationBeanClass().equals(configurationBeanClass))
            .findFirst()
            .map(e -> e.getValue())
            .orElse(null);
    }

    public Set<Class<?>> getRuntimeConfigurationServiceClasses() {
        return configurationRepository.getRuntimeConfigurationServiceClasses();
    }

    private <T> void registerRepositoryChangeListener(ConfigurationFileDefinition<T> configurationFileDefinition, ConfigurationFileManager<T> configurationManager) {
        var listener = new ConfigurationRepositoryListener<T>(jaxContext.get(configurationFileDefinition.getConfigurationBeanClass()), configurationFileDefinition, configurationManager);
        RepositoryRegistry.getInstance().addListener(listener);
    }

    private <T> void registerConfigurations(ConfigurationFileDefinition<T> starterDefinition, ConfigurationFileManager<T> configurationManager) {
        // One reader per definition is reused for every project.
        ProjectConfigurationReader<T> reader = new ProjectConfigurationReader<>(jaxContext.get(starterDefinition.getConfigurationBeanClass()), starterDefinition);
        // Projects without a configuration file of this type are skipped. Failures inside
        // registerConfiguration are only logged.
        Projects.getProjects().stream()
            .map(InternalProjectExplorer::getProject)
            .map(reader::findConfiguration)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .forEach(configurationManager::registerConfiguration);
    }

    private <T> void registerConfigurationsForLegacyProcessLibraries(ConfigurationFileDefinition<T> configurationFileDefinition, ConfigurationFileManager<T> configurationManager) {
        // Covers library projects that carry no project configuration file but have a stored
        // runtime file.
        for (String repositoryName : RepositoryRegistry.getInstance().getRepositoryNames()) {
            Repository repository = RepositoryRegistry.getInstance().getRepository(repositoryName);
            for (String projectName : repository.getProjectNames()) {
                UUID projectId = repository.getProject(projectName).getProjectId();
                // Projects that already have a configuration from the previous pass are left
                // alone.
                if (repository.isLibrary(projectName) && configurationManager.findConfiguration(projectId).isEmpty()) {
                    RuntimeConfigurationIO<T> storage = new  RuntimeConfigurationIO<>(jaxContext.get(configurationFileDefinition.getConfigurationBeanClass()), configurationFileDefinition);
                    try {
                        if(storage.isPresent(repositoryName, projectName)){
                            // Unlike registerRuntimeConfiguration, the entry uses the project's
                            // real id, so later lookups by project id find it.
                            var configuration = new ConfigurationEntry<>(projectId, projectName, repositoryName, storage.read(repositoryName, projectName));
                            // The text block fills the first placeholder, followed by bean class,
                            // project and repository.
                            LOGGER.warn("{} \"{}\" will be registered the project \"{}\" in the repository \"{}\", " +
                                    "although there is no default configuration in the project.\n" +
                                    " Please add the default configuration file to the project and update your process library. " +
                                    "In future only projects with an existing default configuration will be registered.",
                                    """

                                                                                                                                    
                                            ###########################################################
                                            ###########################################################
                                            ##  #     #    #    ######  #     # ### #     #  #####   ##
                                            ##  #  #  #   # #   #     # ##    #  #  ##    # #     #  ##
                                            ##  #  #  #  #   #  #     # # #   #  #  # #   # #        ##
                                            ##  #  #  # #     # ######  #  #  #  #  #  #  # #  ####  ##
                                            ##  #  #  # ####### #   #   #   # #  #  #   # # #     #  ##
                                            ##  #  #  # #     # #    #  #    ##  #  #    ## #     #  ##
                                            ##   ## ##  #     # #     # #     # ### #     #  #####   ##
                                            ###########################################################
                                            ###########################################################
                                            
                                            """,
                                    configurationFileDefinition.getConfigurationBeanClass().getSimpleName(),
                                    projectName, repositoryName);
                            // Registering reads the same stored file again and merges it into a
                            // clone of this bean.
                            configurationManager.registerConfiguration(configuration);
                        }
                    } catch (ZipException | JAXBException | IOException e) {
                        // A failure for one project is logged and the loop goes on with the next.
                        LOGGER.error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    private <T> void registerConfigurationFileAnalyzerFactory(ConfigurationFileDefinition<T> configurationFileDefinition, ConfigurationFileManager<T> configurationManager) {
        var beanClass = configurationFileDefinition.getConfigurationBeanClass();
        try {
            // FileType.valueOf needs the ending to match a constant name exactly. Any other value
            // throws IllegalArgumentException, which only skips the analyzer.
            var fileType = FileType.valueOf(configurationFileDefinition.getConfigurationFileEnding());
            // The factory builds a new analyzer on each call.
            StructuredFileAnalyzerBuilder.AnalyzerCache.INSTANCE.registerAnalyzerFactory(() -> new ConfigurationFileAnalyzer<>(beanClass, fileType));
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Failed to register file analyzer for file type \"{}\".", configurationFileDefinition.getConfigurationFileEnding());
        }
    }
}
