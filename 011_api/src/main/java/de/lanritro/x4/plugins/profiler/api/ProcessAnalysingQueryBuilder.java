package de.lanritro.x4.plugins.profiler.api;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.plugins.profiler.api.beans.Paging;
import de.lanritro.x4.plugins.profiler.api.beans.Period;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilter;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterById;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByParentProcess;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByPath;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByRootId;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessReference;
import de.lanritro.x4.plugins.profiler.api.beans.Sorting;

import java.time.ZonedDateTime;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds a ProcessAnalysingQuery. Only one main filter is kept (instance id, root id, parent
 * reference or path), and the last call with a non-null value wins. Status and host name are only
 * applied to that filter in build().
 */
public class ProcessAnalysingQueryBuilder
{
    private ProcessFilter processFilter;
    private Set<ProcessStatus> processStatus;
    private String hostName;
    private ZonedDateTime from;
    private ZonedDateTime to;
    /**
     * Paging defaults to offset 0 and page size 100 when limitEntries is not called or gets nulls.
     */
    private int offset = 0;
    private int size = 100;
    private Sorting sorting;

    /**
     * @param processStatus process status to filter executions by
     * @param otherProcessStatus further process status to filter executions by
     */
    public ProcessAnalysingQueryBuilder withProcessStatus(ProcessStatus processStatus, ProcessStatus... otherProcessStatus)
    {
        // Each call replaces the earlier status set rather than adding to it. Repeated values
        // collapse into one entry.
        this.processStatus = Stream.concat(Stream.of(processStatus), Stream.of(otherProcessStatus)).collect(Collectors.toSet());
        return this;
    }

    /**
     * @param processInstanceId used to filter executions for the first part of the query. If a
     *        filter has already been set for the first part of the query, a previous filter will
     *        be overwritten by the given processInstanceId.
     */
    public ProcessAnalysingQueryBuilder withProcessInstanceId(UUID processInstanceId)
    {
        // A null id is ignored and keeps any earlier filter, so this cannot clear a filter.
        if (processInstanceId != null)
        {
            ProcessFilterById processFilterById = new ProcessFilterById();
            processFilterById.setProcessInstanceId(processInstanceId);
            processFilter = processFilterById;
        }
        return this;
    }

    /**
     * @param rootProcessInstanceId used to filter executions for the first part of the query. If a
     *        filter has already been set for the first part of the query, a previous filter will
     *        be overwritten by the given rootProcessInstanceId.
     */
    public ProcessAnalysingQueryBuilder withRootProcessInstanceId(UUID rootProcessInstanceId)
    {
        if (rootProcessInstanceId != null)
        {
            ProcessFilterByRootId processFilterByRootId = new ProcessFilterByRootId();
            processFilterByRootId.setRootProcessInstanceId(rootProcessInstanceId);
            processFilter = processFilterByRootId;
        }
        return this;
    }

    /**
     * @param parentProcessReference used to filter executions for the first part of the query. If a
     *        filter has already been set for the first part of the query, a previous filter will
     *        be overwritten by the given {@link ProcessReference}.
     */
    public ProcessAnalysingQueryBuilder withParentProcessReference(ProcessReference parentProcessReference)
    {
        if (parentProcessReference != null)
        {
            ProcessFilterByParentProcess processFilterByCallingProcess = new ProcessFilterByParentProcess();
            processFilterByCallingProcess.setCallingProcessReference(parentProcessReference);
            processFilter = processFilterByCallingProcess;
        }
        return this;
    }

    /**
     * @param processPath used to filter executions for the first part of the query. If a
     *        filter has already been set for the first part of the query, a previous filter will
     *        be overwritten by the given processPath.
     */
    public ProcessAnalysingQueryBuilder withProcessPath(String processPath)
    {
        // A null or empty path is ignored the same way, leaving the current filter in place.
        if (!Strings.isNullOrEmpty(processPath))
        {
            ProcessFilterByPath processFilterByPath = new ProcessFilterByPath();
            processFilterByPath.setProcessPath(processPath);
            processFilter = processFilterByPath;
        }
        return this;
    }

    /**
     * @param hostName used to filter executions for the first part of the query.
     */
    public ProcessAnalysingQueryBuilder withHostName(String hostName)
    {
        // A null or empty host name is ignored, so once a host name is set this builder cannot
        // reset it to null.
        if (!Strings.isNullOrEmpty(hostName))
        {
            this.hostName = hostName;
        }
        return this;
    }

    /**
     * @param from Marks the beginning point of the observation period, which is used to restrict
     *        the selected processes to process started in this time range.
     */
    public ProcessAnalysingQueryBuilder startsAt(ZonedDateTime from)
    {
        // There is no check that from lies before to.
        this.from = from;
        return this;
    }

    /**
     * @param to Used to limit the observation period.
     */
    public ProcessAnalysingQueryBuilder endsAt(ZonedDateTime to)
    {
        this.to = to;
        return this;
    }

    /**
     * @param offset Used to control the pagination of results. Marks the starting index of the
     *        result set.
     * @param size Used to control the pagination of results. Size of the page of the result set.
     */
    public ProcessAnalysingQueryBuilder limitEntries(Integer offset, Integer size)
    {
        // A null argument keeps the default or earlier value. No range check is done, so negative
        // numbers pass through unchanged.
        if (offset != null)
        {
            this.offset = offset;
        }
        if (size != null)
        {
            this.size = size;
        }
        return this;
    }

    /**
     * @param sorting Used to sort the result set.
     */
    public ProcessAnalysingQueryBuilder withSorting(Sorting sorting)
    {
        this.sorting = sorting;
        return this;
    }

    /**
     * build() writes status and host name into the stored filter object. Two calls therefore
     * return queries that share and alter the same filter.
     */
    public ProcessAnalysingQuery build()
    {
        // Without a specific filter a plain ProcessFilter is used, so the query never carries a
        // null filter.
        if (processFilter == null)
        {
            processFilter = new ProcessFilter();
        }

        Period observationPeriod = null;
        // A period is made when at least one bound is set, so open ranges like "from only" are
        // possible. With neither bound the period stays null.
        if (from != null || to != null)
        {
            observationPeriod= new Period(from, to);
        }
        // Without withProcessStatus the filter's own status value is left untouched.
        if (processStatus != null)
        {
            processFilter.setProcessStatus(processStatus);
        }
        // The host name is always written, even as null, and overrides any value on the filter.
        processFilter.setHostName(hostName);
        return new ProcessAnalysingQuery(processFilter, observationPeriod, new Paging(offset, size), sorting);
    }
}
