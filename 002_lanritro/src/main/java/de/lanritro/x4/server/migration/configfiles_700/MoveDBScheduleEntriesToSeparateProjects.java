/*
 * Moves schedule entries stored in the x4server database tables into project schedule files, then
 * empties those tables. beforeExecute checks that a JDBC URL and user are configured. It then
 * reads STARTUP, CRON and INTERVAL executions, with their job and execution parameters, into
 * ScheduleDBProcess beans. Each bean becomes an ExecutionStartup or ExecutionCron, which the
 * inherited addExecutionToProject stores under the repository and project the base class derives
 * from the process id. afterExecute deletes every row of the six schedule tables, but only when no
 * read failed; the two hooks share that outcome through the sourceReadFailed flag.
 */
package de.lanritro.x4.server.migration.configfiles_700;

import com.google.common.base.Strings;

import de.lanritro.x4.server.migration.configfiles_700.beans.ExecutionCron;
import de.lanritro.x4.server.migration.configfiles_700.beans.ExecutionStartup;
import de.lanritro.x4.server.migration.configfiles_700.beans.Parameter;
import de.lanritro.x4.server.migration.configfiles_700.beans.ScheduleDB;
import de.lanritro.x4.server.migration.configfiles_700.beans.ScheduleDBProcess;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Meta class to migrate the DB based scheduler entries into x4 projects.
 * <p>
 * In order to migrate the DB based scheduler entries into the project
 * structure, this meta class is added. Script takes the following steps:
 * <ul>
 * <li>Reads all rows from the DB and transform them into the schedule beans.
 * <li>In order to write them into files, the base class
 * {@link MigrateScheduleEntriesBaseStep} is called, that handles all
 * the writing requirements for resolving the target folder and getting the
 * respective project and repository.
 * <li>After the migration process is finished, the schedule entries are
 * deleted from the data base.
 * </ul>
 *
 * Reading and deleting the entries is done with plain JDBC calls.
 *
 */

@UpdatePostProcessing
@UpdateMessage("Moving database schedule entries to project specific schedule/runtime files ...")
public class MoveDBScheduleEntriesToSeparateProjects extends MigrateScheduleEntriesBaseStep {

	private static final Logger LOGGER = LoggerFactory.getLogger(MoveDBScheduleEntriesToSeparateProjects.class);

	/**
	 * removeX4DBProtocol passes this to String.replaceAll, so it is applied as a regular
	 * expression, not as literal text.
	 */
	private static final String X4DB_PROTOCOL = "x4db://?";

	/**
	 * Set by convertSourceEntriesToTargetExecutions when a read throws SQLException. Every read
	 * finishes before any entry is converted, so a failed read means nothing was written to files,
	 * and afterExecute then leaves the tables as they are.
	 */
	private boolean sourceReadFailed = false;

	// **************************************** Queries for selecting the executions from the DB
	private static final String COMMON_QUERY = "select j.x4_id as JOB_ID, "
			+ "j.x4_processdefinition as PROCESSDEFINITION, " + "e.x4_id as EXECUTION_ID, "
			+ "e.x4_name as NAME, " + "e.x4_type as TYPE, " + "e.x4_active as ACTIVE, "
			+ "e.x4_valid_from as VALID_FROM, " + "e.x4_valid_until as VALID_UNTIL";
	/**
	 * Each query joins an execution to its job, so every row carries both JOB_ID and EXECUTION_ID,
	 * which getExecutionParametersFromDb needs to fetch parameters. Executions whose job row is
	 * missing are not returned by the inner join.
	 */
	private static final String STARTUP_SQL_QUERY = COMMON_QUERY
			+ " from x4server.job j inner join x4server.execution e on j.x4_id = e.x4_job_id where e.x4_type = 'STARTUP'";
	/**
	 * CRON and INTERVAL rows also need a matching detail row in cron_execution or
	 * interval_execution. An execution without one is dropped by the join here, yet it is still
	 * removed by the deletes in afterExecute.
	 */
	private static final String CRON_SQL_QUERY = COMMON_QUERY
			+ ", ce.x4_pattern as CRON_EXPRESSION from x4server.job j inner join x4server.execution e on j.x4_id = e.x4_job_id inner join x4server.cron_execution ce on e.x4_id = ce.x4_execution_id where e.x4_type = 'CRON'";
	private static final String INTERVAL_SQL_QUERY = COMMON_QUERY
			+ ", ie.x4_interval as INTERVAL, ie.x4_unit as UNIT from x4server.job j inner join x4server.execution e on j.x4_id = e.x4_job_id inner join x4server.interval_execution ie on e.x4_id = ie.x4_execution_id where e.x4_type = 'INTERVAL'";

	// **************************************** DELETE queries to remove the entries
	// after the migration step executed
	private static final String DELETE_JOB_PARAMETERS = "DELETE FROM x4server.JOB_PARAMETER";
	private static final String DELETE_EXECUTION_PARAMETERS = "DELETE FROM x4server.EXECUTION_PARAMETER";
	private static final String DELETE_INTERVAL_EXECUTION = "DELETE FROM x4server.INTERVAL_EXECUTION";
	private static final String DELETE_CRON_EXECUTIONS = "DELETE FROM x4server.cron_execution";
	private static final String DELETE_EXECUTIONS = "DELETE FROM x4server.execution";
	private static final String DELETE_JOBS = "DELETE FROM x4server.JOB";

	// **************************************** Queries for executions parameters
	private static final String JOB_PARAMETERS_QUERY = "select X4_ID, X4_KEY, X4_VALUE "
			+ "from x4server.JOB_PARAMETER where X4_JOB_ID=?";
	private static final String EXECUTION_PARAMETERS_QUERY = "select X4_ID, X4_KEY, X4_VALUE "
			+ "from x4server.EXECUTION_PARAMETER where X4_EXECUTION_ID=?";

	/**
	 * ONCE executions are only counted, never read or converted, yet the unconditional deletes in
	 * afterExecute remove them as well.
	 */
	private static final String ONCE_EXECUTIONS_COUNT_QUERY = "select count(1) "
			+ "from x4server.job j inner join x4server.execution e on j.x4_id = e.x4_job_id where e.x4_type = 'ONCE'";

	public MoveDBScheduleEntriesToSeparateProjects(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	protected void beforeExecute() {
		// A missing URL or user skips the read here and, through the same check in afterExecute,
		// the delete too; the password is not checked and may be empty.
		if (areDBConnectionParamsPresent()) {
			convertSourceEntriesToTargetExecutions();
		} else {
			LOGGER.warn("No db connection parameters are detected. DB Scheduler entries will be not migrated");
		}
	}

	private boolean areDBConnectionParamsPresent() {
		return !Strings.isNullOrEmpty(configuration.getJdbcUrl()) && !Strings.isNullOrEmpty(configuration.getJdbcUser());
	}

	@Override
	protected void afterExecute() {
		// Runs only when connection parameters are present and the reads in
		// convertSourceEntriesToTargetExecutions succeeded.
		if (areDBConnectionParamsPresent() && !sourceReadFailed) {
			try (Connection connection = openJdbcConnection(configuration);
					Statement statement = connection.createStatement()) {

				final ResultSet onceCountResultSet = statement.executeQuery(ONCE_EXECUTIONS_COUNT_QUERY);
				// count(1) returns a single row, and the warning is logged once for any count
				// above zero, e.g. three ONCE rows still give one warning.
				if (onceCountResultSet.next() && onceCountResultSet.getInt(1) > 0) {
					LOGGER.warn("***** There are 'ONCE' executions that will not be migrated *****");
				}

				// Rows holding a job id or execution id go first: job and execution parameters,
				// then interval and cron details, then executions, and jobs last, so no delete
				// removes a row that a not yet deleted row points to. Each statement runs on its
				// own. If one throws, the later deletes are skipped, the earlier ones stay done,
				// and only the exception message is logged.
				statement.executeUpdate(DELETE_JOB_PARAMETERS);
				statement.executeUpdate(DELETE_EXECUTION_PARAMETERS);
				statement.executeUpdate(DELETE_INTERVAL_EXECUTION);
				statement.executeUpdate(DELETE_CRON_EXECUTIONS);
				statement.executeUpdate(DELETE_EXECUTIONS);
				statement.executeUpdate(DELETE_JOBS);
			} catch (Exception e) {
				LOGGER.error("Problems cleaning up DB schedule entries after migrating them: {}", e.getMessage());
			}
		}
	}

	@Override
	protected void convertSourceEntriesToTargetExecutions() {
		try {
			// All three lists are read before any conversion starts. Only SQLException is caught
			// here; an exception thrown while converting or adding an entry propagates to the
			// caller.
			ScheduleDB sourceSchedule = getScheduleDBContent();

			// Entries are added in the order startup, cron, interval, each in the order its query
			// returned the rows.
			sourceSchedule.getStartupExecutions().stream().forEach(this::convertStartupExecution);
			sourceSchedule.getCronExecutions().stream().forEach(this::convertCronExecution);
			sourceSchedule.getIntervalExecutions().stream().forEach(this::convertIntervalExecution);
		} catch (SQLException e) {
			sourceReadFailed = true;
			LOGGER.error("Problems converting source entries to target bean: {}", e.getMessage());
		}
	}

	private ScheduleDB getScheduleDBContent() throws SQLException {
		ScheduleDB scheduleEntriesFromDB = new ScheduleDB();
		scheduleEntriesFromDB.setStartupExecutions(getStartupExecutionsFromDB());
		scheduleEntriesFromDB.setCronExecutions(getCronExecutionsFromDB());
		scheduleEntriesFromDB.setIntervalExecutions(getIntervalExecutionsFromDB());

		return scheduleEntriesFromDB;
	}

	/**
	 * The id stripped from PROCESSDEFINITION is used both as the lookup key for the target
	 * repository and project name and, in the generator, to build the process path.
	 */
	private void convertStartupExecution(ScheduleDBProcess startupExecution) {
		addExecutionToProject(generateSingleStartupExecution(startupExecution),
				getRepository(startupExecution.getId()), getProjectName(startupExecution.getId()));
	}

	private void convertCronExecution(ScheduleDBProcess cronExecution) {
		addExecutionToProject(generateSingleCronExecution(cronExecution), getRepository(cronExecution.getId()),
				getProjectName(cronExecution.getId()));
	}

	private void convertIntervalExecution(ScheduleDBProcess intervalExecution) {
		addExecutionToProject(generateSingleCronExecutionFromIntervalExecution(intervalExecution),
				getRepository(intervalExecution.getId()), getProjectName(intervalExecution.getId()));
	}

	/**
	 * Each generated entry gets a fresh random UUID instead of the database id, so running the
	 * conversion twice yields different ids. A null or empty name becomes "Execution".
	 */
	private ExecutionStartup generateSingleStartupExecution(ScheduleDBProcess startupExecution) {
		ExecutionStartup execStartup = new ExecutionStartup();
		execStartup.setProcess(getProcessPath(startupExecution.getId()));
		execStartup.setActive(startupExecution.isActive());
		execStartup.setId(UUID.randomUUID());
		if (Strings.isNullOrEmpty(startupExecution.getName())) {
			execStartup.setName("Execution");
		} else {
			execStartup.setName(startupExecution.getName());
		}
		// The start and end dates are null when VALID_FROM or VALID_UNTIL was null, because
		// setCommonExecutionAttributes then leaves them unset.
		execStartup.setStartDate(startupExecution.getStartTime());
		execStartup.setEndDate(startupExecution.getEndTime());

		// The parameter list follows HashMap iteration order, not the order of the database rows.
		if (startupExecution.getParameters() != null) {
			execStartup.setParameterList(new ArrayList<>());
			startupExecution.getParameters()
					.forEach((key, value) -> execStartup.getParameterList().add(new Parameter(key, value)));
		}

		return execStartup;
	}

	/**
	 * Same mapping as generateSingleStartupExecution, plus the pattern from cron_execution copied
	 * unchanged as the cron expression.
	 */
	private ExecutionCron generateSingleCronExecution(ScheduleDBProcess cronExecution) {
		ExecutionCron execCron = new ExecutionCron();
		execCron.setProcess(getProcessPath(cronExecution.getId()));
		// As in the startup conversion, the row's ACTIVE value is carried over.
		execCron.setActive(cronExecution.isActive());
		execCron.setId(UUID.randomUUID());
		if (Strings.isNullOrEmpty(cronExecution.getName())) {
			execCron.setName("Execution");
		} else {
			execCron.setName(cronExecution.getName());
		}
		execCron.setStartDate(cronExecution.getStartTime());
		execCron.setEndDate(cronExecution.getEndTime());
		execCron.setCronExpression(cronExecution.getCronExpression());

		if (cronExecution.getParameters() != null) {
			execCron.setParameterList(new ArrayList<>());
			cronExecution.getParameters()
					.forEach((key, value) -> execCron.getParameterList().add(new Parameter(key, value)));
		}

		return execCron;
	}

	/**
	 * Interval rows get the same mapping as the other two kinds, but they are written as cron
	 * entries.
	 */
	private ExecutionCron generateSingleCronExecutionFromIntervalExecution(ScheduleDBProcess intervalExecution) {
		ExecutionCron execCron = new ExecutionCron();
		execCron.setProcess(getProcessPath(intervalExecution.getId()));
		// The row's ACTIVE value is carried over here as well.
		execCron.setActive(intervalExecution.isActive());
		execCron.setId(UUID.randomUUID());
		if (Strings.isNullOrEmpty(intervalExecution.getName())) {
			execCron.setName("Execution");
		} else {
			execCron.setName(intervalExecution.getName());
		}
		execCron.setStartDate(intervalExecution.getStartTime());
		execCron.setEndDate(intervalExecution.getEndTime());
		// The period string from createIntervalEntry, e.g. "15m" for interval 15 and unit MINUTES,
		// is handed to the inherited generateQuartzCronExpressionFromPeriod. A row with an unknown
		// unit arrives here as an empty string.
		execCron.setCronExpression(generateQuartzCronExpressionFromPeriod(intervalExecution.getPeriod()));

		if (intervalExecution.getParameters() != null) {
			execCron.setParameterList(new ArrayList<>());
			intervalExecution.getParameters()
					.forEach((key, value) -> execCron.getParameterList().add(new Parameter(key, value)));
		}

		return execCron;
	}

	/**
	 * Opens its own connection and fetches each row's parameters on that connection while the
	 * outer result set is still open. The two prepared statements are created and closed again for
	 * every row.
	 */
	private List<ScheduleDBProcess> getStartupExecutionsFromDB() throws SQLException {
		List<ScheduleDBProcess> startupEntriesFromDB = new ArrayList<>();

		try (Connection connection = openJdbcConnection(configuration); Statement sqlStatement = connection.createStatement()) {
			ResultSet startupExecutionsQuery = sqlStatement.executeQuery(STARTUP_SQL_QUERY);

			while (startupExecutionsQuery.next()) {
				try (PreparedStatement jobParametersSqlStatement = connection
						.prepareStatement(JOB_PARAMETERS_QUERY);
						PreparedStatement executionParametersSqlStatement = connection
								.prepareStatement(EXECUTION_PARAMETERS_QUERY);) {

					Map<String, String> startupExecutionParameters = getExecutionParametersFromDb(startupExecutionsQuery,
							jobParametersSqlStatement, executionParametersSqlStatement);

					startupEntriesFromDB.add(createStartupEntry(startupExecutionsQuery, startupExecutionParameters));
				}
			}
		}

		return startupEntriesFromDB;
	}

	/**
	 * Same pattern as the startup read; CRON_SQL_QUERY adds the CRON_EXPRESSION column that
	 * createCronEntry reads.
	 */
	private List<ScheduleDBProcess> getCronExecutionsFromDB() throws SQLException {
		List<ScheduleDBProcess> cronEntriesFromDB = new ArrayList<>();

		try (Connection connection = openJdbcConnection(configuration);
				ResultSet cronExecutionsQuery = connection.createStatement().executeQuery(CRON_SQL_QUERY);) {
			while (cronExecutionsQuery.next()) {
				try (PreparedStatement jobParametersSqlStatement = connection
						.prepareStatement(JOB_PARAMETERS_QUERY);
						PreparedStatement executionParametersSqlStatement = connection
								.prepareStatement(EXECUTION_PARAMETERS_QUERY);) {

					Map<String, String> cronExecutionParameters = getExecutionParametersFromDb(cronExecutionsQuery,
							jobParametersSqlStatement, executionParametersSqlStatement);

					cronEntriesFromDB.add(createCronEntry(cronExecutionsQuery, cronExecutionParameters));
				}
			}
		}

		return cronEntriesFromDB;
	}

	/**
	 * Same pattern again; INTERVAL_SQL_QUERY adds the INTERVAL and UNIT columns that
	 * createIntervalEntry turns into a period string.
	 */
	private List<ScheduleDBProcess> getIntervalExecutionsFromDB() throws SQLException {
		List<ScheduleDBProcess> intervalEntriesFromDB = new ArrayList<>();

		try (Connection connection = openJdbcConnection(configuration);
				ResultSet intervalExecutionsQuery = connection.createStatement()
						.executeQuery(INTERVAL_SQL_QUERY);) {
			while (intervalExecutionsQuery.next()) {
				try (PreparedStatement jobParametersSqlStatement = connection
						.prepareStatement(JOB_PARAMETERS_QUERY);
						PreparedStatement executionParametersSqlStatement = connection
								.prepareStatement(EXECUTION_PARAMETERS_QUERY);) {

					Map<String, String> startupExecutionParameters = getExecutionParametersFromDb(
							intervalExecutionsQuery, jobParametersSqlStatement, executionParametersSqlStatement);

					intervalEntriesFromDB
							.add(createIntervalEntry(intervalExecutionsQuery, startupExecutionParameters));
				}
			}
		}

		return intervalEntriesFromDB;
	}

	/**
	 * Job parameters are loaded first and execution parameters second, into the same map. An
	 * execution value therefore replaces a job value with the same key: job timeout=10 and
	 * execution timeout=30 give timeout=30. When neither table has rows, the map is empty, not
	 * null.
	 */
	private Map<String, String> getExecutionParametersFromDb(ResultSet startupExecutionsQuery,
			PreparedStatement jobParametersSqlStatement, PreparedStatement executionParametersSqlStatement)
			throws SQLException {
		Map<String, String> startupExecutionParameters = new HashMap<>();

		// The caller's cursor must be on a row. Only JOB_ID and EXECUTION_ID are read from it and
		// the cursor is not moved, so the caller can still read the other columns afterwards.
		Long jobId = startupExecutionsQuery.getLong("JOB_ID");
		jobParametersSqlStatement.setLong(1, jobId);
		ResultSet startupParametersByJobQuery = jobParametersSqlStatement.executeQuery();
		while (startupParametersByJobQuery.next()) {
			final String jobParameterKey = startupParametersByJobQuery.getString("X4_KEY");
			final String jobParameterValue = startupParametersByJobQuery.getString("X4_VALUE");
			startupExecutionParameters.put(jobParameterKey, jobParameterValue);
		}

		Long executionId = startupExecutionsQuery.getLong("EXECUTION_ID");
		executionParametersSqlStatement.setLong(1, executionId);
		ResultSet startupParametersByExecutionQuery = executionParametersSqlStatement.executeQuery();
		while (startupParametersByExecutionQuery.next()) {
			final String executionParameterKey = startupParametersByExecutionQuery.getString("X4_KEY");
			final String executionParameterValue = startupParametersByExecutionQuery.getString("X4_VALUE");
			startupExecutionParameters.put(executionParameterKey, executionParameterValue);
		}

		return startupExecutionParameters;
	}

	/**
	 * Every call returns a new DriverManager connection; each caller closes it with
	 * try-with-resources, so the three reads and the cleanup each use their own connection.
	 */
	private Connection openJdbcConnection(final UpdateConfiguration configuration) throws SQLException {
		return DriverManager.getConnection(configuration.getJdbcUrl(), configuration.getJdbcUser(),
				configuration.getJdbcPassword());
	}

	private ScheduleDBProcess createStartupEntry(ResultSet rs, Map<String, String> parameters) throws SQLException {
		final ScheduleDBProcess scheduleDbProcess = new ScheduleDBProcess();
		setCommonExecutionAttributes(rs, scheduleDbProcess, parameters);

		return scheduleDbProcess;
	}

	private ScheduleDBProcess createCronEntry(ResultSet rs, Map<String, String> parameters) throws SQLException {
		final ScheduleDBProcess scheduleDbProcess = new ScheduleDBProcess();
		setCommonExecutionAttributes(rs, scheduleDbProcess, parameters);
		scheduleDbProcess.setCronExpression(rs.getString("CRON_EXPRESSION"));

		return scheduleDbProcess;
	}

	private ScheduleDBProcess createIntervalEntry(ResultSet rs, Map<String, String> parameters) throws SQLException {
		final ScheduleDBProcess scheduleDbProcess = new ScheduleDBProcess();
		setCommonExecutionAttributes(rs, scheduleDbProcess, parameters);
		// INTERVAL and UNIT are combined into a period string here, before conversion. A NULL
		// interval is read as 0.
		scheduleDbProcess.setPeriod(generatePeriodExpressionFromIntervalDBValues(rs.getInt("INTERVAL"), rs.getString("UNIT")));

		return scheduleDbProcess;
	}

	/**
	 * Turns the unit into a suffix: 2 with HOURS gives "2h", and 30 with SECONDS gives "30s". Any
	 * other unit text, including lowercase spellings, gives "" whatever the interval is.
	 */
	private String generatePeriodExpressionFromIntervalDBValues(int interval, String units) {
		switch (units) {
		case "HOURS":
			return interval + "h";
		case "SECONDS":
			return interval + "s";
		case "MINUTES":
			return interval + "m";
		default:
			return "";
		}
	}

	private void setCommonExecutionAttributes(ResultSet rs, ScheduleDBProcess scheduleDbProcess,
			Map<String, String> parameters) throws SQLException {
		// The stripped PROCESSDEFINITION value becomes the entry's id, which the converters later
		// use for the process path, the repository and the project.
		scheduleDbProcess.setId(removeX4DBProtocol(rs.getString("PROCESSDEFINITION")));
		scheduleDbProcess.setName(rs.getString("NAME"));
		// ResultSet.getBoolean returns false for SQL NULL, so a row with no ACTIVE value becomes
		// an inactive entry.
		scheduleDbProcess.setActive(rs.getBoolean("ACTIVE"));

		// Each timestamp is copied into a plain Date by its epoch milliseconds, which drops any
		// precision below a millisecond. A null column leaves the time unset.
		if (rs.getTimestamp("VALID_FROM") != null) {
			scheduleDbProcess.setStartTime(new Date(rs.getTimestamp("VALID_FROM").getTime()));
		}

		if (rs.getTimestamp("VALID_UNTIL") != null) {
			scheduleDbProcess.setEndTime(new Date(rs.getTimestamp("VALID_UNTIL").getTime()));
		}

		scheduleDbProcess.setParameters(parameters);
	}

	private String removeX4DBProtocol(String path) {
		return path.replaceAll(X4DB_PROTOCOL, "");
	}
}
