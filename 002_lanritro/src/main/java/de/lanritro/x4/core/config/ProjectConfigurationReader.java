package de.lanritro.x4.core.config;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.config.classpath.ConfigurationFileDefinition;
import de.lanritro.x4.server.project.repository.Repository;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;
import de.lanritro.x4.shared.xml.exception.XsdSchemaException;
import de.lanritro.x4.shared.xml.schema.XsdSchemaRegistry;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import net.lingala.zip4j.exception.ZipException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader for reading the configuration of a project. It is parameterized with a
 * {@link #jaxbContext} and a {@link ConfigurationFileDefinition} that
 * represents the configuration file that you want to read.
 *
 * @param <T> the bean class that represents the configuration
 */
public class ProjectConfigurationReader<T> {
    private final static Logger LOGGER = LoggerFactory.getLogger(ProjectConfigurationReader.class);
    private final JAXBContext jaxbContext;
    private final RuntimeConfigurationIO<T> storage;
    private final ConfigurationFileDefinition<T> configurationFileDefinition;

    /**
     * Constructor.
     * 
     * @param jaxbContext               the JAXB context for unmarshalling
     * @param starterDefinition a configuration file definition
     * 
     */
    public ProjectConfigurationReader(final JAXBContext jaxbContext, 
            final ConfigurationFileDefinition<T> starterDefinition) {
        this.jaxbContext = jaxbContext;
        this.configurationFileDefinition = starterDefinition;
        this.storage = new RuntimeConfigurationIO<>(jaxbContext, starterDefinition);
    }

    /**
     * Reads a configuration according to a given {@link ConfigurationFileDefinition}.
     * <br><br>
     * <b>Priority rules:</b>
     * <ol>
     * <li>Read from file, if present, the project exists in its repository and the
     * file ending fits to the configuration file suffix of the
     * {@link ConfigurationFileDefinition}</li>
     * <li>Read from the runtime file &lt;Project name&gt;.runtime that has been generated
     * by a previous {@link RuntimeConfigurationIO#write} call</li>
     * <li>Return an empty configuration for project types that have an empty
     * default configuration</li>
     * </ol>
     * 
     * @param project a {@link Project} entry
     * 
     * @return a projects configuration
     */
    public Optional<ConfigurationEntry<T>> findConfiguration(final Project project) {
        // The lookup is keyed by the configuration file ending. An empty result skips rule 1 and
        // moves on to the runtime file or the empty default.
        final Optional<RepositoryPath> findProjectConfiguration = project.findProjectConfiguration(
                this.configurationFileDefinition.getConfigurationFileEnding());

        try {
            final Repository repository = RepositoryRegistry.getInstance().getRepository(project.getRepository());
            // RULE 1: file exists? read
            if (findProjectConfiguration.isPresent() && repository.existsProject(project.getName())) {
                try (InputStream inputStream = repository.read(findProjectConfiguration.get())) {
                    
                    // The bean class is passed explicitly, so the root element does not have to be
                    // mapped by @XmlRootElement. A registered schema makes invalid content raise
                    // JAXBException.
                    final JAXBElement<T> unmarshal = this.createUnmarshallerWithSchema().unmarshal(
                        new StreamSource(inputStream), 
                        this.configurationFileDefinition.getConfigurationBeanClass());
                    
                    return Optional.of(new ConfigurationEntry<T>(
                            project.getProjectId(), 
                            project.getName(), 
                            project.getRepository(), 
                            unmarshal.getValue()));
                }
            } else if (this.hasRuntimeConfiguration(project)) {
                // RULE 2: runtime file exists? It is generated from previous save
                return Optional.of(new ConfigurationEntry<T>(
                        project.getProjectId(), 
                        project.getName(), 
                        project.getRepository(), 
                        this.storage.read(project.getRepository(), project.getName())));
            } else if (this.hasEmptyDefaultConfiguration(project)) {
                // RULE 3: use empty default configuration
                return Optional.of(new ConfigurationEntry<T>(
                        project.getProjectId(), 
                        project.getName(), 
                        project.getRepository(), 
                        this.configurationFileDefinition.getConfigurationBeanClass().getConstructor().newInstance()));
            }
        } catch (JAXBException | IOException
                | InstantiationException | IllegalAccessException | IllegalArgumentException 
                | InvocationTargetException | NoSuchMethodException | SecurityException | ZipException e) {
            // A failure in any rule is logged and swallowed, and the caller gets the same empty
            // Optional as for a missing configuration. A failure in rule 1 does not fall back to
            // rule 2 or 3.
            LOGGER.error("Could not register configuration: Repository = "
                    + project.getRepository() + ", Project = " 
                    + project.getName() + ", Configuration = " 
                    + this.configurationFileDefinition.getConfigurationBeanClass().getCanonicalName(), e);
        }

        return Optional.empty();
    }

    /**
     * A new unmarshaller is created per call because JAXB unmarshallers are not thread-safe, while
     * the shared context is.
     */
    private Unmarshaller createUnmarshallerWithSchema() throws JAXBException {
        final Unmarshaller unmarshaller = this.jaxbContext.createUnmarshaller();
        
        try {
            // check if a schema is registered for this configuration type and set it
            final Schema schema = XsdSchemaRegistry.INSTANCE.getSchema(this.configurationFileDefinition.getConfigurationFileEnding());
            // The schema is looked up by the same file ending used to find the configuration file.
            unmarshaller.setSchema(schema);
        } catch (XsdSchemaException e) {
            // no schema registered for this file extension
            // nothing to do here
        }

        return unmarshaller;
    }

    private boolean hasRuntimeConfiguration(final Project project) throws ZipException {
        return this.storage.isPresent(project.getRepository(), project.getName());
    }

    private boolean hasEmptyDefaultConfiguration(final Project project) {
        // The comparison ignores case, so an entry "process" matches a project type whose name()
        // is "PROCESS".
        return this.configurationFileDefinition.getEmptyDefaultForProjectTypes()
                .stream().anyMatch(e -> e.equalsIgnoreCase(project.getProjectType().name()));
    }
}
