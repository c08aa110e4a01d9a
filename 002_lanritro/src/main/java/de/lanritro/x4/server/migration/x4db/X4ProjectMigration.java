/*
 * Finds project directories two levels below the X4DB root (repository first, then project), reads
 * each project's version from its descriptor or pom.xml, and runs the update steps needed to reach
 * the configured target version. The no-argument update walks the root and feeds each project path
 * through updateProject into update(ProjectUpdateConfiguration). That method compares versions,
 * takes the steps from the inherited getRelevantUpdateSteps, runs them and then runs the
 * post-processing suppliers. Update classes arrive as ClassGraph ClassInfo entries; filter accepts
 * them and create wraps each in a supplier that instantiates it reflectively with the shared
 * FileAccess. The JAXB context and schema are built once in the constructor and reused for every
 * descriptor read.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.MigrationException;
import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;
import de.lanritro.x4.shared.xml.schema.SchemaFromJaxb;

import io.github.classgraph.ClassInfo;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.NOPLogger;
import org.xml.sax.SAXException;

public class X4ProjectMigration extends Migration<AbstractProjectUpdate, ProjectUpdateConfiguration> {

    private final static Logger LOGGER = LoggerFactory.getLogger(X4ProjectMigration.class);

    /**
     * Top-level entries under the X4DB root that are never migrated. Path.startsWith compares
     * whole name elements, so "0" excludes a directory named 0 but not one named 01.
     */
    private static final List<String> DO_NOT_MIGRATE = Arrays.asList("0", "X4modules");

    private final UpdateConfiguration configuration;

    /**
     * Built once for LegacyJaxbProjectDescription; the schema generated from it validates every
     * .project descriptor during unmarshalling.
     */
    private final JAXBContext jaxbContext;
    private final FileAccess fileAccess;

    private final Schema schema;

    public X4ProjectMigration(UpdateConfiguration configuration) {
        this(configuration, new DefaultFileSystemAccess());
    }

    public X4ProjectMigration(UpdateConfiguration configuration, FileAccess fileAccess) {
        this.configuration = configuration;
        this.fileAccess = fileAccess;
        // A JAXB or schema generation failure is rethrown as MigrationException, so no instance
        // exists without a usable context and schema.
        try {
            this.jaxbContext = JAXBContext.newInstance(LegacyJaxbProjectDescription.class);
            schema =  new SchemaFromJaxb().generateSchema(jaxbContext);
        } catch (JAXBException | SAXException e) {
            throw new MigrationException(
                "Could not create JAXB context for " + LegacyJaxbProjectDescription.class.getCanonicalName(), e);
        }
    }

    public void update() {
        LOGGER.info("Checking X4DB ...");
        getProjectPaths()
            .stream()
            .forEach(this::updateProject);
    }

    public void update(ProjectUpdateConfiguration projectUpdateConfiguration) {

        // When logging is disabled in the project configuration, every message of this run goes to
        // a no-op logger.
        Logger logger = this.getLoggerImplementation(projectUpdateConfiguration);

        var currentVersion = this.getCurrentVersion(projectUpdateConfiguration);

        // Backslashes become slashes so the prefix check below also matches Windows paths; root
        // C:\x4db and project C:\x4db\repo\proj give repo/proj.
        String relativeProjectPath = configuration.getX4dbPath() //
            .relativize(projectUpdateConfiguration.getProjectPath()) //
            .toString() //
            .replace('\\', '/');


        // Skips a project whose relative path starts with the configured project name followed by
        // a dot-prefixed segment, such as <name>/.hidden.
        if (relativeProjectPath.startsWith(configuration.getProjectName() + "/.")) {
            return;
        }

        // A project counts as current only if it is exactly at the target version and that version
        // is a release. A snapshot at the target version still runs its steps, and a project newer
        // than the target is skipped with a warning.
        if (configuration.getTargetVersion().isSame(currentVersion) && currentVersion.isReleaseVersion()) {
            logger.info("Project {} is up-to-date: {}", relativeProjectPath,currentVersion.toVersionString());
        } else if (configuration.getTargetVersion().isLessThan(currentVersion)) {
            logger.warn("Project {} will be skipped: Project version {} is not supported.", relativeProjectPath,
                currentVersion.toVersionString());
        } else {
            logger.info("Updating project {} from {} to {} ...", relativeProjectPath, currentVersion.toVersionString(),
                configuration.getTargetVersion().toVersionString());

            // Steps are chosen relative to the current version by the inherited selection and run
            // in the order of the returned list.
            var updateSteps = this.getRelevantUpdateSteps(projectUpdateConfiguration, currentVersion);

            executeUpdateSteps(projectUpdateConfiguration, logger, relativeProjectPath, updateSteps);
        }
    }

    /**
     * Looks for relevant updates and returns the highest timestamp if any is found
     *
     * Every update has a version and a timestamp.
     *
     * @param configuration - the update configuration
     * @param version the version of the project
     * @return the highest timestamp for all relevant updates which have the same version
     */
    public Optional<String> getHighestTimestampForRelevantUpdateStepsInSameVersion(
        final ProjectUpdateConfiguration configuration, Version version) {

        List<AbstractProjectUpdate> updateSteps = this.getRelevantUpdateSteps(configuration, version);

        // Empty when no relevant step carries any update version.
        return this.getHighestTimeStamp(updateSteps);
    }

    private List<Path> getProjectPaths() {
        // Depth 1 yields the root and its direct children. shouldBeMigrated drops the root, plain
        // files, excluded names and dot directories, and each remaining repository is expanded
        // into its project subdirectories. try-with-resources closes the walk stream.
        try (var paths = this.fileAccess.walk(configuration.getX4dbPath(), 1)) {

            return paths.filter(this::shouldBeMigrated)
                .map(this::getProjectPaths)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        } catch (IOException e) {
            throw new MigrationException(e);
        }
    }

    private List<Path> getProjectPaths(Path repositoryPath) {
        try (var paths = this.fileAccess.walk(repositoryPath, 1)) {
            // walk includes the start path at depth 0, so it is removed to keep only the
            // subdirectories.
            return paths.filter(path -> !path.equals(repositoryPath)) //
                .filter(this.fileAccess::isDirectory) //
                .collect(Collectors.toList());
        } catch (IOException e) {
            throw new MigrationException(e);
        }
    }

    private void updateProject(Path projectPath) {

        // Only the project path is set; every other option keeps the builder's default.
        ProjectUpdateConfiguration projectUpdateConfiguration = ProjectUpdateConfiguration //
            .builder() //
            .withProjectPath(projectPath) //
            .build();

        this.update(projectUpdateConfiguration);
    }

    private Version getCurrentVersion(final ProjectUpdateConfiguration configuration) {
        return this.getProjectVersion(configuration.getProjectPath());
    }


    private void executeUpdateSteps(ProjectUpdateConfiguration projectUpdateConfiguration, Logger logger,
        String relativeProjectPath, List<AbstractProjectUpdate> updateSteps) {
        // Simulation only lists the classes of the selected steps. Nothing is executed and
        // post-processing is skipped, but the up-to-date message is still logged.
        if (configuration.isSimulate()) {
            updateSteps.forEach(e -> logger.info("Class: {}", e.getClass().getCanonicalName()));
        } else {
            updateSteps.stream().forEach(updateStep -> {
                // Each step's UpdateMessage, if there is one, is logged right before the step
                // runs.
                this.writeMessageIfPresent(updateStep, logger);
                updateStep.execute();
            });
        }

        logger.info("Project {} is now up-to-date: {}", relativeProjectPath,
            configuration.getTargetVersion().toVersionString());

        // Post-processing runs after all regular steps and gets the same project configuration.
        if (!configuration.isSimulate()) {
            this.executePostProcessing(projectUpdateConfiguration);
        }
    }

    /**
     * Takes each step's highest timestamp and then the highest of those. Timestamps compare as
     * strings, so the order is lexicographic: "b2" ranks above "a9".
     */
    private Optional<String> getHighestTimeStamp(List<AbstractProjectUpdate> updateSteps) {
        return updateSteps.stream() //
            .map(this::getHighestTimestampForUpdateStep) //
            .filter(Optional::isPresent) //
            .map(Optional::get) //
            .sorted(Comparator.reverseOrder()) //
            .findFirst() //
            ;
    }

    private Optional<String> getHighestTimestampForUpdateStep(AbstractProjectUpdate updateStep) {
        return this.getUpdateVersions(updateStep).stream() //
            .map(UpdateVersion::timestamp) //
            .sorted(Comparator.reverseOrder()) //
            .findFirst();
    }

    private Logger getLoggerImplementation(ProjectUpdateConfiguration configuration) {
        return configuration.withLog() ? LOGGER : NOPLogger.NOP_LOGGER;
    }

    private void executePostProcessing(final ProjectUpdateConfiguration configuration) {

        // Suppliers come from the superclass. Only those flagged as post-processing are used here,
        // and each creates a fresh update for this project.
        projectUpdateSuppliers //
            .stream() //
            .filter(UpdateSupplier::isPostProcessing) //
            .map(e -> e.get(configuration))
            .forEach(AbstractProjectUpdate::execute);
    }

    private Version getProjectVersion(Path projectPath) {

        Optional<LegacyJaxbProjectDescription> projectDescription = getProjectMigarationMetadata(projectPath);
        Version currentVersion;

        // A missing or versionless description is treated as version 5.5.4.
        if (projectDescription.isPresent() && projectDescription.get().getVersion() != null) {
            currentVersion = new PotentialSnapshotVersion(
                projectDescription.get().getVersion(),
                projectDescription.get().getTimestamp());
        } else {
            currentVersion = new Version(5, 5, 4);
        }

        return currentVersion;
    }

    @VisibleForTesting
    protected Optional<LegacyJaxbProjectDescription> getProjectMigarationMetadata(Path projectPath) {

        // The "<dir>.project" descriptor takes precedence, and pom.xml is read only when that file
        // does not exist. A descriptor that exists but fails to parse or validate aborts the run and
        // never falls back to pom.xml.
        Path projectFilePath = this.getProjectDescriptionPath(projectPath);
        Path projectPomFilePath = this.getProjectPomPath(projectPath);

        if (this.fileAccess.isRegularFile(projectFilePath)) {

            try (InputStream inputStream = this.fileAccess.newInputStream(projectFilePath)) {

                XMLInputFactory inputFactory = XMLImplementationProvider.newXMLInputFactory();
                XMLStreamReader reader = inputFactory.createXMLStreamReader(inputStream);

                var unmarschaller = this.jaxbContext.createUnmarshaller();
                unmarschaller.setSchema(schema);
                return Optional.of(unmarschaller //
                    .unmarshal(reader, LegacyJaxbProjectDescription.class).getValue());
            } catch (JAXBException | XMLStreamException | IOException e) {
                throw new MigrationException("Could not read project descriptor " + projectFilePath, e);
            }

        } else if (this.fileAccess.isRegularFile(projectPomFilePath)) {

            try (InputStream input = fileAccess.newInputStream(projectPomFilePath)) {
                // The pom is parsed with the Maven model reader and wrapped in the same legacy
                // description type, so callers treat both sources alike.
                return Optional.of(new LegacyJaxbProjectDescription(new MavenXpp3Reader().read(input)));
            } catch (IOException | XmlPullParserException e) {
                throw new MigrationException("Could not read project pom " + projectPomFilePath, e);
            }
        }

        return Optional.empty();
    }

    private Path getProjectDescriptionPath(Path projectPath) {
        // For project directory repo/orders the descriptor is repo/orders/orders.project.
        String projectName = projectPath.getFileName().toString();
        return projectPath.resolve(projectName + ".project");
    }

    private Path getProjectPomPath(Path projectPath) {
        return projectPath.resolve("pom.xml");
    }

    private boolean shouldBeMigrated(Path path) {
        Path relativizedPath = this.configuration.getX4dbPath().relativize(path);
        return fileAccess.isDirectory(path) //
            && !this.configuration.getX4dbPath().equals(path) //
            && DO_NOT_MIGRATE.stream().noneMatch(relativizedPath::startsWith) //
            && !relativizedPath.subpath(0,1).toString().matches("^\\.\\w+$");
    }

    private boolean isProjectUpdateClass(ClassInfo classInfo) {
        // ClassGraph's extendsSuperclass accepts both direct and indirect subclasses of
        // AbstractProjectUpdate.
        return classInfo.extendsSuperclass(AbstractProjectUpdate.class.getName());
    }

    private void writeMessageIfPresent(AbstractProjectUpdate update, Logger logger) {

        String message = update.getClass().isAnnotationPresent(UpdateMessage.class)
            ? update.getClass().getAnnotation(UpdateMessage.class).value() //
            : "";

        // An UpdateMessage with an empty value is treated like no annotation.
        if (!Strings.isNullOrEmpty(message)) {
            logger.info(message);
        }
    }

    /**
     * Non-static inner class, so every update it creates shares the enclosing migration's
     * FileAccess.
     */
    private class ProjectUpdateSupplier extends UpdateSupplier<AbstractProjectUpdate, ProjectUpdateConfiguration> {

        public ProjectUpdateSupplier(ClassInfo classInfo) {
            super(classInfo);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected AbstractProjectUpdate createUpdate(ProjectUpdateConfiguration configuration)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
            InvocationTargetException {

            // Loads the scanned class by name. An update class must offer a public constructor
            // taking (ProjectUpdateConfiguration, FileAccess); otherwise getConstructor throws
            // NoSuchMethodException.
            Class<? extends AbstractProjectUpdate> projectUpdateClass //
                = (Class<? extends AbstractProjectUpdate>) Class.forName(classInfo.getName());

            Constructor<? extends AbstractProjectUpdate> constructor //
                = projectUpdateClass.getConstructor(ProjectUpdateConfiguration.class, FileAccess.class);

            return constructor.newInstance(configuration, X4ProjectMigration.this.fileAccess);
        }
    }

    @Override
    protected boolean filter(ClassInfo x) {
        // A scanned class becomes an update supplier only if it is a project update.
        return this.isProjectUpdateClass(x);
    }

    @Override
    protected ProjectUpdateSupplier create(ClassInfo x) {
        return new ProjectUpdateSupplier(x);
    }

    @Override
    protected boolean isRelevantForUpdate(AbstractProjectUpdate update) {
        // Relevance is judged against the global UpdateConfiguration, not against the per-project
        // one.
        return update.shouldBeExecuted(this.configuration);
    }
}
