/*
 * Adapter exposing operations to list, look up and update schedules, each delegated to its own
 * SchedulesController. The structured flag picks the lookup form: true returns cron executions
 * converted into configuration form, false returns their stored expressions. A missing schedule
 * and any configuration or expression error reach the caller as AdapterExecutionException.
 */
package de.lanritro.x4.plugins.scheduler.runtime;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.plugins.scheduler.api.beans.service.Id;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleResponse;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleUpdate;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.SchedulesResponse;
import de.lanritro.x4.plugins.scheduler.api.exceptions.WrongExpressionException;

import java.util.Optional;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(
        category = "X4 Tools",
        configurationBeanClass = SchedulesAdapter.class,
        description = "API to access and work with project's schedules.",
        displayName = "Schedule Management",
        version = "1.0.0")
public class SchedulesAdapter extends BaseAdapter {

    private SchedulesController controller;

    {
        // An instance initializer runs before any constructor body, so every adapter has a
        // controller, and each controller fetches the Schedule configuration manager.
        controller = new SchedulesController();
    }

    /**
     * Read only by getScheduleById. It defaults to false, so lookups return raw expressions unless
     * the flag is set.
     */
    private boolean structured;

    public boolean isStructured()
    {
        return structured;
    }

    public void setStructured(boolean structured)
    {
        this.structured = structured;
    }

    @AdapterOperation(name = "List Schedules")
    public SchedulesResponse getSchedules()
    {
        return controller.getSchedules();
    }

    @AdapterOperation(name = "Get Schedule by Id")
    public ScheduleResponse getScheduleById(Id id)
    {
        Optional<ScheduleResponse> findScheduleById;
        // Either lookup gives an empty Optional when no schedule has this id.
        if (structured)
        {
            findScheduleById = controller.findScheduleByIdWithConfigs(id.getValue());
        }
        else
        {
            findScheduleById = controller.findScheduleByIdWithExpressions(id.getValue());
        }

        if (findScheduleById.isPresent())
        {
            return findScheduleById.get();
        }
        else
        {
            throw new AdapterExecutionException("No schedule found for id " + id.getValue());
        }
    }

    @AdapterOperation(name = "Update Schedule")
    public void updateSchedule(ScheduleUpdate changeRequest)
    {
        try
        {
            controller.updateSchedules(changeRequest);
        }
        catch (ConfigurationModificationException | WrongExpressionException e)
        {
            // Both checked controller errors are rethrown with their message and cause, so callers
            // handle one exception type.
            throw new AdapterExecutionException(e.getMessage(), e);
        }
    }
}
