/*
 * Singleton bootstrap listener that collects startup executions and runs them once the license is
 * loaded. registertStartupTask queues a context only while still waiting, and only when the
 * current time falls inside its optional date window. licenseLoaded clears the waiting flag, then
 * builds and executes every queued process in order and empties the queue. Registrations after
 * that are ignored.
 */
package de.lanritro.x4.plugins.scheduler.runtime;

import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecution;
import de.lanritro.x4.plugins.scheduler.api.exceptions.SchedulerProcessExecutionException;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SchedulerStartupExecution extends BootstrapListenerAdapter
{

    public static final SchedulerStartupExecution INSTANCE = new SchedulerStartupExecution();

    /**
     * A copy-on-write list, so the stream in licenseLoaded iterates over a snapshot.
     */
    private List<SchedulerExecutionContext> start = new CopyOnWriteArrayList<>();
    private AtomicBoolean waitingForStartup = new AtomicBoolean(true);

    private SchedulerStartupExecution()
    {
    }


    @Override
    public void licenseLoaded()
    {
        synchronized (this)
        {
            // The flag is cleared under the same lock as registertStartupTask, so nothing can be
            // added after this point.
            waitingForStartup.set(false);
        }
        start.stream()
                .map(SchedulerExecutionContext::buildExecutionProcess)
                .forEach(this::executeProcess);
        start.clear();
    }

    private X4Document executeProcess(de.lanritro.x4.core.api.Process process)
    {
        try
        {
            return process.execute().getOutput();
        }
        catch (Exception e)
        {
            throw new SchedulerProcessExecutionException("Problems during scheduled process execution: " + e.getMessage(), e);
        }
    }

    public synchronized void registertStartupTask(SchedulerExecutionContext executionContext)
    {
        if (waitingForStartup.get())
        {
            // The cast requires an StartupExecution configuration.
            Date startDate = ((StartupExecution) executionContext.getConfiguration()).getStartDate();
            Date endDate = ((StartupExecution) executionContext.getConfiguration()).getEndDate();
            Date now = new Date();
            // With only an end date, the task qualifies when now is before the end. With only a
            // start date, it qualifies when now is after the start. With both, now must lie
            // strictly between them, and with neither it always qualifies. For example, a start of
            // yesterday with no end qualifies, while an end of yesterday does not.
            if (    (startDate == null && endDate != null && now.before(endDate)) ||
                    (endDate == null && startDate != null && now.after(startDate)) ||
                    (startDate != null && now.after(startDate) && endDate != null && now.before(endDate)) ||
                    (startDate == null && endDate == null)
            ) {
                start.add(executionContext);
            }
        }
    }
}
