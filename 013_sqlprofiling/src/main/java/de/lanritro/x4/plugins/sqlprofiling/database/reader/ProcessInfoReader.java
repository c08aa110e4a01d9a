/*
 * Reads profiled process executions and their steps from the database for the profiler API.
 * readFilteredProcessInfo and readProcessInfoByProcessId each get a database-specific
 * BaseQueryBuilder from DbToolsFactory, let it assemble SQL and a matching parameter list, and
 * pass both to read, which binds the parameters in order and runs the query. buildProcessInfo
 * groups the returned rows by process id into ProcessInformation objects with their ProcessStep
 * lists. calculateRelativeTimes then derives each process's self time and every step's share of
 * the total. The QueryHelper field binds parameters and reads UUIDs for every query this reader
 * runs.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.reader;

import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.plugins.profiler.api.beans.Paging;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilter;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessReference;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessStep;
import de.lanritro.x4.plugins.profiler.api.beans.TimeMeasurement;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DatabaseProviderHolder;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DbToolsFactory;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.filter.BaseQueryBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Class for readonly access to the database
 */
public class ProcessInfoReader {

    /**
     * Created once per reader by the factory and shared by all calls; it binds each parameter in
     * read and reads the UUID columns while rows are turned into objects.
     */
    private QueryHelper queryHelper = DbToolsFactory.getInstance().createQueryHelper();

    /**
     * Method for getting information about the process. The information is further filtered by the information passed in the ProcessAnalysingQuery.
     * 
     * @param filter
     * @return ProcessExecutions
     * @throws SQLException
     */
    public ProcessExecutions readFilteredProcessInfo(ProcessAnalysingQuery filter) throws SQLException {
    	// A fresh builder is needed per call because it accumulates SQL and parameters. The filter
    	// and period calls append each placeholder together with its parameter, so their order
    	// keeps the SQL and the parameter list aligned.
    	BaseQueryBuilder queryBuilder = DbToolsFactory.getInstance().createQueryBuilder();
    	filter.getProcessFilter().ifPresent(f -> queryBuilder.withProcessFilterBase(f).withSpecificProcessFilter(f).withStatus(f.getProcessStatus()));
        filter.getPaging().ifPresent(queryBuilder::withPaging);
        filter.getPeriod().ifPresent(queryBuilder::withPeriod);
        filter.getSorting().ifPresent(queryBuilder::withOrder);
        // build() must run before getParams(), because the database-specific builders append their
        // paging parameters to the list inside build().
        String sql = queryBuilder.build();
        List<Object> params = queryBuilder.getParams();
        List<ProcessInformation> processInfos = read(sql, params);
        Optional<Integer> offset = filter.getPaging().flatMap(Paging::getOffset);
        Optional<ProcessFilter> processFilter = filter.getProcessFilter();
        // filter by status again
        if (processFilter.isPresent()) {
            // The SQL matches a status at start or at end, but buildProcessInformation keeps the
            // end status when one exists. A process that started in status A and ended in B passes
            // a filter {A} in SQL and is dropped here. An empty set means no status filter.
            Set<ProcessStatus> status = processFilter.get().getProcessStatus();
            if(!status.isEmpty()) {
                processInfos = processInfos.stream().filter(p -> status.contains(p.getProcessStatus())).collect(Collectors.toList());
            }
        }
        // calculate relative time
        processInfos.stream().forEach(i -> calculateRelativeTimes(i));
        ProcessExecutions processExecs = new ProcessExecutions();
        // Holds the requested offset, or 0 if none, and the number of processes left after status
        // filtering; for example, offset 20 with 7 remaining processes gives Paging(20, 7).
        processExecs.setPaginate(new Paging(offset.orElse(0), processInfos.size()));
        processExecs.setProcessExectutions(processInfos);
        return processExecs;
    }

    /**
     * Method for getting the process information by the processId.
     * 
     * @param processId
     * @return null or the process information
     * @throws SQLException
     */
    public ProcessInformation readProcessInfoByProcessId(UUID processId) throws SQLException {
    	BaseQueryBuilder queryBuilder = DbToolsFactory.getInstance().createQueryBuilder().withUuid(processId);
        List<ProcessInformation> processInfos = read(queryBuilder.build(), queryBuilder.getParams());
        // If no row matches the id, null is returned rather than an empty value.
        if (!processInfos.isEmpty()) {
            return processInfos.get(0);
        }
        return null;
    }

    /**
     * Method for reading (and building) the process information from the database
     * 
     * @param sqlFilter
     * @param params
     * @return List<ProcessInformation>
     * @throws SQLException
     */
    private List<ProcessInformation> read(String sqlFilter, List<Object> params) throws SQLException {
        List<ProcessInformation> processInfos;
        try (Connection conn = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection()) {
            // Without a connection the reader returns an empty list instead of failing, so callers
            // simply see no processes.
            if (conn == null) {
                return new ArrayList<>(); 
            }
            try (PreparedStatement ps = conn.prepareStatement(sqlFilter)) {
            	// JDBC parameter indexes start at 1, and parameters are bound in list order, which
            	// must match the order of the ? placeholders in the SQL.
            	int pos=1;
                for (Object object : params) {
                	queryHelper.setObjectToStatement(ps, pos, object);
                	pos++;
                }
                // The result set is closed together with the statement by the try-with-resources
                // block.
                ResultSet rs = ps.executeQuery();
                processInfos = buildProcessInfo(rs);
            }
        }
        return processInfos;
    }

    /**
     * Method used for building the process information from the ResultSet
     * 
     * @param rs
     * @return List<ProcessInformation>
     * @throws SQLException
     */
    private List<ProcessInformation> buildProcessInfo(ResultSet rs) throws SQLException {
        // LinkedHashMap keeps the order in which processes first appear, which is the query's row
        // order, so the sorting and paging done in SQL survive the grouping.
        Map<UUID, ProcessInformation> processInfos = new LinkedHashMap<>();

        // read the executions and the executions steps
        Map<UUID, List<ProcessStep>> processSteps = new LinkedHashMap<>();
        while (rs.next()) {
        	UUID processId = queryHelper.readUUID(rs, "processid");
            // Every row, step or not, creates the list for its process id, so a process without
            // step rows still ends with an empty list, never null.
            List<ProcessStep> steps = processSteps.computeIfAbsent(processId, p -> new ArrayList<>());
            if (rs.getBoolean("isStep")) {
                ProcessStep step = buildProcessStep(rs);
                steps.add(step);
            } else {
                // A non-step row describes the process itself. Its placeholder step list is
                // replaced once all rows are read, since step rows may come before or after it.
                ProcessInformation processInformation = buildProcessInformation(rs);
                processInformation.setProcessSteps(new ArrayList<>());
                processInfos.put(processId, processInformation);
            }
        }

        // set the steps to the executions
        for (ProcessInformation processInformation : processInfos.values()) {
            // Steps whose process id has no process row are never attached and are dropped.
            processInformation.setProcessSteps(processSteps.get(processInformation.getProcessInstanceId()));
        }

        // calculate relative times
        List<ProcessInformation> processInfoList = new ArrayList<>(processInfos.values());
        for (ProcessInformation processInfo : processInfoList) {
            calculateRelativeTimes(processInfo);
        }
        return processInfoList;
    }

    /** Method for building the information for the process execution */ 
    private ProcessInformation buildProcessInformation(ResultSet rs) throws SQLException {
        ProcessInformation pi = new ProcessInformation();
        pi.setHostName(rs.getString("hostname"));
        pi.setProcessInstanceId(queryHelper.readUUID(rs, "processid"));
        pi.setRootProcessInstanceId(queryHelper.readUUID(rs, "rootprocessinstanceid"));
        // wasNull reports on the last column read, so each check must directly follow its own
        // getter.
        LocalDateTime startDate = rs.getObject("ts", LocalDateTime.class);
        if (!rs.wasNull()) {
            pi.setStartedAt(ZonedDateTime.of(startDate, ZoneId.systemDefault()));
        }
        pi.setProcessPath(rs.getString("processpath"));
        // Statuses are stored as enum ordinals, matching the ordinals the query builder writes; an
        // ordinal outside ProcessStatus.values() throws ArrayIndexOutOfBoundsException.
        int beStatus = rs.getInt("processstatus");
        if (!rs.wasNull()) {
            pi.setProcessStatus(ProcessStatus.values()[beStatus]);
        }
        LocalDateTime endDate = rs.getObject("ae_ts", LocalDateTime.class);
        if (!rs.wasNull()) {
            pi.setFinishedAt(ZonedDateTime.of(endDate, ZoneId.systemDefault()));
        }
        // getLong returns 0 when duration is NULL.
        pi.setTotalTime(rs.getLong("duration"));
        // When the after-execution status is present it overwrites the start status, so the end
        // status wins.
        int aeProcessStatus = rs.getInt("ae_proc_status");
        if (!rs.wasNull()) {
            pi.setProcessStatus(ProcessStatus.values()[aeProcessStatus]);
        }
        // A parent reference is built only for called processes; a NULL parentactionid is read as
        // 0.
        UUID parentPid = queryHelper.readUUID(rs, "parentProcessId");
        if (parentPid != null) {
            ProcessReference pr = new ProcessReference();
            pr.setActionId(rs.getInt("parentactionid"));
            pr.setProcessInstanceId(parentPid);
            pi.setParentProcessReference(pr);
        }
        return pi;
    }

    /**
     *  Method for building the information for the execution step (information from the process).
     */
    private ProcessStep buildProcessStep(ResultSet rs) throws SQLException {
        ProcessStep step = new ProcessStep();
        step.setActionId(rs.getInt("actionid"));
        step.setBytesOnPipe(rs.getLong("bytesonpipe"));
        step.setDisplayName(rs.getString("displayname"));
        // Unlike the process row, the start time is not null-checked here: ZonedDateTime.of
        // rejects null, so step rows need a ts. Local times are read in the JVM's default zone.
        step.setStartedAt(ZonedDateTime.of(rs.getObject("ts", LocalDateTime.class), ZoneId.systemDefault()));
        step.setTechnicalName(rs.getString("technicalname"));
        LocalDateTime aeTs = rs.getObject("ae_ts", LocalDateTime.class);
        if (!rs.wasNull()) {
            step.setFinishedAt(ZonedDateTime.of(aeTs, ZoneId.systemDefault()));
        }
        TimeMeasurement time = new TimeMeasurement();
        // Each step carries its absolute duration; calculateRelativeTimes later adds its
        // percentage of the process total.
        time.setAbsoluteTime(rs.getLong("duration"));
        step.setTime(time);
        // The raw status integer is stored, 0 when ae_status is NULL.
        step.setStatus(rs.getInt("ae_status"));
        return step;
    }

    /** Method for calculation of the relative time */
    private ProcessInformation calculateRelativeTimes(ProcessInformation processInfo) {

        // Processes without a total time use the time elapsed since their start. The elapsed time
        // is only computed when no total time exists, so a start time is required only then.
        long totalTime = processInfo.getTotalTime()
                .orElseGet(() -> Duration.between(processInfo.getStartedAt(), ZonedDateTime.now()).toMillis());
        // Only positive totals are used, which avoids dividing by zero; otherwise no self time or
        // relative times are set.
        if (totalTime > 0) {
            TimeMeasurement selfTime = new TimeMeasurement();
            // Self time is the total minus the summed step durations, skipping steps without a
            // time. For example, a total of 1000 ms with steps of 300 and 200 ms gives 500 ms of
            // self time, which is 50 %.
            selfTime.setAbsoluteTime(totalTime - processInfo.getProcessSteps().stream().map(ProcessStep::getTime)
                    .filter(Objects::nonNull).mapToLong(TimeMeasurement::getAbsoluteTime).sum());
            selfTime.setRelativeTime(((double) selfTime.getAbsoluteTime()) / totalTime * 100);
            processInfo.setSelfTime(selfTime);

            // Each step gets its share of the same total; in the example the steps get 30 % and 20
            // %.
            processInfo.getProcessSteps().stream().map(ProcessStep::getTime).filter(Objects::nonNull)
                    .forEach(e -> e.setRelativeTime(((double) e.getAbsoluteTime()) / totalTime * 100));
        }
        return processInfo;
    }

}
