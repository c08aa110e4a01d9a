/*
 * Reads and edits scheduler configurations through the Schedule configuration manager. The read
 * methods look a schedule up by id and split its execution list by runtime type into cron and
 * startup executions, optionally turning cron expressions into a structured config form.
 * updateSchedules loads the schedule and changes the loaded object in place: first the startup
 * changes, then the expression-based cron changes, then the config-based ones. It writes the
 * schedule back with one updateConfiguration call only if every change succeeds.
 */
package de.lanritro.x4.plugins.scheduler.runtime;

import com.cronutils.model.Cron;
import com.google.common.base.Strings;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.config.ConfigurationManagers;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.Schedule;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleMetadataId;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleResponse;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleUpdate;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.SchedulesResponse;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecution;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionByConfigChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionsResponse;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecution;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecutionChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecutionsResponse;
import de.lanritro.x4.plugins.scheduler.api.exceptions.WrongExpressionException;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SchedulesController
{
    /**
     * Fetched once per controller, and every read and the write in updateSchedules go through it.
     */
    private final ConfigurationManager<Schedule> configurationManager;

    public SchedulesController()
    {
        configurationManager = ConfigurationManagers.getConfigurationManager(Schedule.class);
    }


    public SchedulesResponse getSchedules()
    {
        // Each stored entry becomes just its repository name, project name and project id, without
        // any execution details.
        return new SchedulesResponse(configurationManager.getConfigurations()
                .stream()
                .map(this::toScheduleMetadataId)
                .collect(Collectors.toList()));
    }


    /**
     * Returns cron expressions as stored, and an unknown id gives an empty Optional.
     */
    public Optional<ScheduleResponse> findScheduleByIdWithExpressions(UUID id)
    {
        return configurationManager.findConfiguration(id)
                .map(e -> toScheduleResponse(id, e));
    }

    public Optional<ScheduleResponse> findScheduleByIdWithConfigs(UUID id)
    {
        return configurationManager.findConfiguration(id)
                .map(e -> toScheduleResponseWithConfig(id, e));
    }

    /**
     * Both lists are filtered from the same execution list, so executions of any other type appear
     * in neither.
     */
    private ScheduleResponse toScheduleResponse(UUID id, Schedule schedule)
    {
        ScheduleResponse response = new ScheduleResponse();

        response.setId(id);

        response.setCronExecutions(getExecutions(schedule, this::findCronExecutions));

        response.setStartupExecutions(getExecutions(schedule, this::findStartupExecutions));

        return response;
    }

    private ScheduleResponse toScheduleResponseWithConfig(UUID id, Schedule schedule)
    {
        ScheduleResponse response = new ScheduleResponse();

        response.setId(id);

        // Only the cron executions are converted here, and startup executions come back exactly as
        // in the expression form.
        response.setCronExecutions(getExecutionsWithConfig(schedule));

        response.setStartupExecutions(getExecutions(schedule, this::findStartupExecutions));

        return response;
    }

    /**
     * Unlike the response builders, these look the schedule up again and return an empty list for
     * an unknown id.
     */
    public CronExecutionsResponse getCronExections(UUID id)
    {
        return new CronExecutionsResponse(getExecutions(id, this::findCronExecutions));
    }

    public StartupExecutionsResponse getStartupExections(UUID id)
    {
        return new StartupExecutionsResponse(getExecutions(id, this::findStartupExecutions));
    }


    public void updateSchedules(ScheduleUpdate changeRequest) throws ConfigurationModificationException
    {
        Optional<Schedule> configuration = configurationManager.findConfiguration(changeRequest.getId());

        if (configuration.isPresent())
        {
            // A missing execution or one of the wrong type throws before updateConfiguration is
            // called, so nothing is written back.
            for (StartupExecutionChangeRequest executionChangeRequest : changeRequest.getStartupExecutions())
            {
                applyChangeToConfiguration(executionChangeRequest, configuration.get());
            }

            for (CronExecutionChangeRequest executionChangeRequest : changeRequest.getCronExecutions())
            {
                // Config-based requests are skipped here and applied in the next loop, so when
                // both forms target one id, the config-based expression is written last.
                if (!(executionChangeRequest instanceof CronExecutionByConfigChangeRequest))
                {
                    applyChangeToConfiguration(executionChangeRequest, configuration.get());
                }
            }

            for (CronExecutionChangeRequest executionChangeRequest : changeRequest.getCronExecutions())
            {
                if (executionChangeRequest instanceof CronExecutionByConfigChangeRequest byConfig)
                {
                    // The pattern variable has the config-based static type, which selects the
                    // overload taking CronExecutionByConfigChangeRequest.
                    applyChangeToConfiguration(byConfig, configuration.get());
                }
            }

            // Reached only when every change applied without throwing, and the whole modified
            // schedule is stored under the request id.
            configurationManager.updateConfiguration(changeRequest.getId(), configuration.get());
        }
        else
        {
            throw new ConfigurationModificationException("No schedule configuration found for id: " + changeRequest.getId());
        }
    }

    private void applyChangeToConfiguration(CronExecutionByConfigChangeRequest changeRequest, Schedule schedule)
            throws ConfigurationModificationException
    {
        CronExecution cronExecution = getExecutionById(changeRequest.getId(), schedule, CronExecution.class);

        // Unlike the expression form, this always overwrites the expression with one derived by
        // ConfigToCronExpression from the request's fields.
        ConfigToCronExpression newExpression = new ConfigToCronExpression(changeRequest);
        cronExecution.setExpression(newExpression.getExpression());

        // A null active value or parameter list keeps the current value. A non-null list replaces
        // the whole list rather than merging into it.
        if (changeRequest.isActive() != null)
        {
            cronExecution.setActive(changeRequest.isActive());
        }

        if (changeRequest.getParameterList() != null)
        {
            cronExecution.setParameterList(changeRequest.getParameterList());
        }
    }

    private void applyChangeToConfiguration(CronExecutionChangeRequest changeRequest, Schedule schedule)
            throws ConfigurationModificationException, WrongExpressionException
    {
        CronExecution cronExecution = getExecutionById(changeRequest.getId(), schedule, CronExecution.class);
        ParseCronStringToCron validate = new ParseCronStringToCron();
        if (changeRequest.isActive() != null)
        {
            cronExecution.setActive(changeRequest.isActive());
        }

        // A null or empty expression keeps the stored one. Otherwise it must parse through
        // ParseCronStringToCron, or WrongExpressionException is thrown before it is set.
        if (!Strings.isNullOrEmpty(changeRequest.getCronExpression()))
        {
            Optional<Cron> cronToValidate = validate.parseToCron(changeRequest.getCronExpression());
            if (cronToValidate.isEmpty())
            {
                throw new WrongExpressionException("Cron Expression is invalid");
            }
            cronExecution.setExpression(changeRequest.getCronExpression());
        }

        if (changeRequest.getParameterList() != null)
        {
            cronExecution.setParameterList(changeRequest.getParameterList());
        }
    }

    private void applyChangeToConfiguration(StartupExecutionChangeRequest changeRequest, Schedule schedule)
            throws ConfigurationModificationException
    {
        StartupExecution startupExecution = getExecutionById(changeRequest.getId(), schedule, StartupExecution.class);
        if (changeRequest.isActive() != null)
        {
            startupExecution.setActive(changeRequest.isActive());
        }

        if (changeRequest.getParameterList() != null)
        {
            startupExecution.setParameterList(changeRequest.getParameterList());
        }

        // Dates change only when an end date is given, and then both are set together. So a start
        // date without an end date changes neither, and an end date without a start date sets the
        // start to null.
        if (changeRequest.getEndDate() != null)
        {
            startupExecution.setEndDate(changeRequest.getEndDate());
            startupExecution.setStartDate(changeRequest.getStartDate());
        }

    }

    /**
     * Matches id and type together, so an id that belongs to an execution of the other type counts
     * as not found and throws. With duplicate ids, the first match in list order wins.
     */
    private <T extends ExecutionBase> T getExecutionById(UUID id, Schedule schedule, Class<T> executionClass)
            throws ConfigurationModificationException
    {
        return schedule.getExecutionList().stream()
                .filter(e -> e.getId().equals(id))
                .filter(executionClass::isInstance)
                .map(executionClass::cast)
                .findFirst().orElseThrow(() -> new ConfigurationModificationException("No schedule execution found for id: " + id));
    }

    private List<CronExecution> getExecutionsWithConfig(Schedule schedule)
    {
        // Each stored cron execution goes through CronExpressionToConfig.parse, and what it
        // returns is placed in the response list.
        List<CronExecution> cronsFromDB = findCronExecutions(schedule.getExecutionList());
        CronExpressionToConfig expressionHandler = new CronExpressionToConfig();
        return cronsFromDB.stream()
                .map(expressionHandler::parse)
                .collect(Collectors.toList());
    }

    private <T extends ExecutionBase> List<T> getExecutions(UUID id, Function<List<ExecutionBase>, List<T>> filterAndConvert)
    {
        // An unknown id yields the immutable shared empty list rather than an exception.
        return configurationManager.findConfiguration(id)
                .map(Schedule::getExecutionList)
                .map(filterAndConvert)
                .orElse(Collections.EMPTY_LIST);
    }

    private <T extends ExecutionBase> List<T> getExecutions(Schedule schedule, Function<List<ExecutionBase>, List<T>> filterAndConvert)
    {
        return filterAndConvert.apply(schedule.getExecutionList());
    }

    private List<CronExecution> findCronExecutions(List<ExecutionBase> executions)
    {
        return findExecutions(executions, CronExecution.class);
    }

    private List<StartupExecution> findStartupExecutions(List<ExecutionBase> executions)
    {
        return findExecutions(executions, StartupExecution.class);
    }

    /**
     * Keeps list order, and isInstance also accepts subtypes of clazz.
     */
    private <T extends ExecutionBase> List<T> findExecutions(List<ExecutionBase> executions, Class<T> clazz)
    {
        return executions.stream()
                .filter(clazz::isInstance)
                .map(clazz::cast)
                .collect(Collectors.toList());
    }

    private ScheduleMetadataId toScheduleMetadataId(ConfigurationEntry<Schedule> entry)
    {
        ScheduleMetadataId result = new ScheduleMetadataId();
        result.setRepositoryName(entry.getRepositoryName());
        result.setProjectName(entry.getProjectName());
        result.setId(entry.getProjectId());
        return result;
    }
}
