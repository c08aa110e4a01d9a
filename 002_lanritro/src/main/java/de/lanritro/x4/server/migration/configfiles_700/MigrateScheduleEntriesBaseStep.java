/*
 * Template for 7.0 migration steps that move schedule entries into per-project schedule files.
 * Subclasses collect executions into executionsByProjectByRepository through
 * addExecutionToProject. execute then calls beforeExecute, writes one schedule per project, and
 * calls afterExecute. Each project's schedule is loaded from a .schedule file in its directory,
 * else from a .runtime file in the repository, else started empty. New executions are appended,
 * and the result is saved as a .schedule file if the project directory exists, otherwise through
 * RuntimeConfigurationIO. Helpers split ids of the form repository/project/path and turn period
 * strings into Quartz cron expressions.
 */
package de.lanritro.x4.server.migration.configfiles_700;

import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.config.JAXBContextProvider;
import de.lanritro.x4.core.config.RuntimeConfigurationIO;
import de.lanritro.x4.core.config.classpath.ConfigurationFileDefinition;
import de.lanritro.x4.server.migration.configfiles_700.beans.ExecutionBase;
import de.lanritro.x4.server.migration.configfiles_700.beans.Schedule;
import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MigrateScheduleEntriesBaseStep extends AbstractUpdate {

    /**
     * Keyed by repository id, then project name; each list holds executions in the order they were
     * added.
     */
    protected Map<String, Map<String, List<ExecutionBase>>> executionsByProjectByRepository;
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrateScheduleEntriesBaseStep.class);

    protected MigrateScheduleEntriesBaseStep(UpdateConfiguration configuration) {
        super(configuration);
        executionsByProjectByRepository = new HashMap<>();
    }

    @Override
    public void execute() {
        // Only beforeExecute runs before the files are written, so entries added in afterExecute
        // are not saved by this call.
        beforeExecute();
        executeMigrationStep();
        afterExecute();
    }

    protected abstract void beforeExecute();

    protected abstract void afterExecute();

    protected abstract void convertSourceEntriesToTargetExecutions();

    private void executeMigrationStep() {
        executionsByProjectByRepository.forEach(
                (repositoryId, executionsByProject) ->
                        executionsByProject.forEach(
                                (projectName, projectExecutions) -> buildExecutionsAndSaveFile(repositoryId, projectName, projectExecutions))
        );
    }

    private void buildExecutionsAndSaveFile(String repositoryId, String projectName, List<ExecutionBase> projectExecutions) {
        try {
            Path projectPath = configuration.getX4dbPath().resolve(repositoryId).resolve(projectName);
            Schedule projectSchedule = getExistingScheduleOrCreateNewOne(repositoryId, projectName);
            // New executions are appended after the loaded ones with no check for duplicates, so
            // running the step twice on the same input adds them twice.
            projectExecutions.forEach(projectSchedule.getExecutionList()::add);
            // A project that exists as a directory gets a plain .schedule file; otherwise the
            // schedule is written through RuntimeConfigurationIO, keyed by repository id and
            // project name.
            if (Files.exists(projectPath) && Files.isDirectory(projectPath)) {
                saveScheduleBeanToFile(projectPath, projectName, projectSchedule);
            } else {
                writeRuntimeConfigurationFile(repositoryId, projectName, projectSchedule);
            }
        } catch (IOException | JAXBException | ZipException | ConfigurationModificationException e) {
            // An error stops only this project; the other projects in the map are still processed.
            LOGGER.error("Problems migrating schedule entries: {}", e.getMessage());
        }
    }

    private Schedule getExistingScheduleOrCreateNewOne(String repositoryId, String projectName) throws JAXBException, IOException, ZipException {
        Path projectPath = configuration.getX4dbPath().resolve(repositoryId).resolve(projectName);
        // Lookup order is the schedule file in the project directory first, then the .runtime file
        // beside the project in the repository directory; if neither exists, an empty schedule is
        // returned.
        if (Files.exists(projectPath.toAbsolutePath().resolve(projectName + "." + FileType.schedule))) {
            return readScheduleFileToBean(projectPath, projectName);
        } else if (Files.exists(configuration.getX4dbPath().resolve(repositoryId).resolve(projectName + ".runtime"))) {
            return readRuntimeConfigurationFile(repositoryId, projectName);
        }
        return getEmptyTargetSchedule();
    }

    private Schedule getEmptyTargetSchedule() {
        Schedule projectSchedule = new Schedule();
        // An explicit list is set so that buildExecutionsAndSaveFile can append to it.
        projectSchedule.setExecutionList(new ArrayList<>());
        return projectSchedule;
    }

    private void writeRuntimeConfigurationFile(String repositoryId, String projectName, Schedule projectSchedule) throws JAXBException, IOException, ZipException, ConfigurationModificationException {
        JAXBContext jaxbContext = new JAXBContextProvider().get(Schedule.class);
        ConfigurationFileDefinition<Schedule> starterDefinition = new ConfigurationFileDefinition<>(Schedule.class, FileType.schedule.name(), Collections.emptySet());
        // Each call builds its own JAXB context and a RuntimeConfigurationIO rooted at the x4db
        // path, using the schedule file type name and an empty set.
        RuntimeConfigurationIO<Schedule> runtimeConfigurationIO = new RuntimeConfigurationIO<>(jaxbContext, configuration.getX4dbPath(), starterDefinition);
        runtimeConfigurationIO.write(repositoryId, projectName, projectSchedule);
    }

    private Schedule readRuntimeConfigurationFile(String repositoryId, String projectName) throws JAXBException, IOException, ZipException {
        JAXBContext jaxbContext = new JAXBContextProvider().get(Schedule.class);
        ConfigurationFileDefinition<Schedule> starterDefinition = new ConfigurationFileDefinition<>(Schedule.class, FileType.schedule.name(), Collections.emptySet());
        RuntimeConfigurationIO<Schedule> runtimeConfigurationIO = new RuntimeConfigurationIO<>(jaxbContext, configuration.getX4dbPath(), starterDefinition);
        return runtimeConfigurationIO.read(repositoryId, projectName);
    }

    private void saveScheduleBeanToFile(Path projectPath, String projectName, Schedule scheduleConfiguration) throws JAXBException {
        try {
            Path scheduleFilePath = projectPath.toAbsolutePath().resolve(projectName + ".schedule");
            // The old file is deleted before marshalling; an IOException from the delete is logged
            // and nothing is written, while a JAXBException propagates to the caller.
            Files.deleteIfExists(scheduleFilePath);
            File projectScheduleFile = scheduleFilePath.toFile();
            JAXBContext jaxbContext = JAXBContext.newInstance(Schedule.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            jaxbMarshaller.marshal(scheduleConfiguration, projectScheduleFile);
        } catch (IOException e) {
            LOGGER.error("Problems when saving .schedule file into project: {}", e.getMessage());
        }
    }

    private Schedule readScheduleFileToBean(Path projectPath, String projectName) throws JAXBException {
        Path scheduleFilePath = projectPath.toAbsolutePath().resolve(projectName + "." + FileType.schedule);
        File projectScheduleFile = scheduleFilePath.toFile();
        JAXBContext jaxbContext = JAXBContext.newInstance(Schedule.class);
        Unmarshaller jaxbUnMarshaller = jaxbContext.createUnmarshaller();
        return (Schedule) jaxbUnMarshaller.unmarshal(projectScheduleFile);
    }

    protected void addExecutionToProject(ExecutionBase execution, String repositoryId, String projectName) {
        // The nested map and list are created on first use; two calls for repository 1 and project
        // P give 1 → P → [e1, e2].
        executionsByProjectByRepository.putIfAbsent(repositoryId, new HashMap<>());
        executionsByProjectByRepository.get(repositoryId).putIfAbsent(projectName, new ArrayList<>());
        executionsByProjectByRepository.get(repositoryId).get(projectName).add(execution);
    }

    /**
     * Example: id 1/Other/folder/proc gives folder/proc when Other differs from the configured
     * project name. An id with fewer than three segments, or whose second segment equals that
     * name, throws IllegalArgumentException.
     */
    protected String getProcessPath(String id) {
        String[] pathSegments = id.split("/");
        if (pathSegments.length >= 3
                && !pathSegments[1].equals(configuration.getProjectName())) {
            return String.join("/", Arrays.asList(pathSegments).subList(2, pathSegments.length));
        } else {
            throw new IllegalArgumentException(String.format("Invalid process path ('%s')", id));
        }
    }

    protected String getRepository(String id) {
        return id.split("/")[0];
    }

    protected String getProjectName(String id) {
        // An id without a slash has no second segment and throws ArrayIndexOutOfBoundsException.
        return id.split("/")[1];
    }

    protected String generateQuartzCronExpressionFromPeriod(String period) {
        char frequencyType = period.charAt(period.length() - 1);
        int interval = Integer.parseInt(period.substring(0, period.length() - 1));
        int currentSeconds = Calendar.getInstance().get(Calendar.SECOND);
        int currentMinutes = Calendar.getInstance().get(Calendar.MINUTE);
        int currentHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        switch (frequencyType) {
            case SECONDS:
                return String.format("*/%s * * 1/1 * ? *", interval);
            case MINUTES:
                return String.format("%s */%s * 1/1 * ? *", currentSeconds, interval);
            case HOURS:
                return String.format("%s %s */%s 1/1 * ? *", currentSeconds, currentMinutes, interval);
            case DAYS:
                return String.format("%s %s %s */%s * ? *", currentSeconds, currentMinutes, currentHours, interval);
            case WEEKS:
                return String.format("%s %s %s 1/%s * ? *", currentSeconds, currentMinutes, currentHours, interval * 7);
            case MONTHS:
                return String.format("%s %s %s 1 */%s ? *", currentSeconds, currentMinutes, currentHours, interval);
            case YEARS:
                // Years repeat on 1 January from the current year onward, in steps of the
                // interval.
                return String.format("%s %s %s 1 1 ? %s/%s", currentSeconds, currentMinutes, currentHours, Calendar.getInstance().get(Calendar.YEAR), interval);
        }
        return "";
    }

    protected static final String EXECUTION_NAME = "Execution";
    /**
     * Unit letters are case-sensitive: lower-case m means minutes and upper-case M means months.
     */
    private static final char SECONDS = 's';
    private static final char MINUTES = 'm';
    private static final char HOURS = 'h';
    private static final char DAYS = 'd';
    private static final char WEEKS = 'w';
    private static final char MONTHS = 'M';
    private static final char YEARS = 'y';

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getX4dbPath().resolve("0");
    }
}
