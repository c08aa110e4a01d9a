/*
 * Installs or updates the X4 SQL schema from versioned scripts on the classpath. installOrUpdate
 * first reads the stored version over a throwaway connection and decides between a fresh install,
 * nothing to do, an unsupported source or an update. It may then ask on the console for a backup
 * confirmation and user credentials, open a second connection, pick the database type from its
 * product name and collect the scripts whose versions fall in the needed range. Scripts from the
 * dynamic folder are preprocessed with the collected macros and the rest are read raw. All of them
 * run in one transaction that commits only if X4SERVER.X4_VERSION then equals the target version.
 */
package de.lanritro.x4.server.migration.sql;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.MigrationException;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.anarres.cpp.LexerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLStatementExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLStatementExecutor.class);

    private static final String NO_VALID_USER_NAME = "Please enter a valid user name.";

    private static final String NO_BACKUP_WARNING = "-- Continue on own risk [y/n]: ";

    private static final String BACKUP_QUESTION = "-- Did you create a backup [y/n]: ";

    private static final String MIGRATION_WARNING = "-- You should only proceed if you have backed up your SQL database.";

    private static final String CREATE_USER = "-- Do you want to create a user/login for X4 [y/n]: ";

    private static final String ORACLE_PASSWORD = "-- It is necessary to define a password for the user X4SERVER: ";

    private static final String ENTER_USER_NAME = "-- Enter the user name to create: ";

    private static final String ENTER_USER_PASSWORD = "-- Enter the password for the user: ";

    private static final String REPEAT_USER_PASSWORD = "-- Repeat the password: ";

    private static final String PASSWORDS_DO_NOT_MATCH = "-- Passwords do not match. Please repeat entry:";

    private static final String PASSWORD_EMPTY = "-- Password can not be empty.";

    /**
     * A stored or configured version equal to 0.0.0 marks a fresh install: all scripts up to the
     * current version are selected and no backup question is asked.
     */
    private static final Version NO_VERSION = new Version(0, 0, 0);

    /**
     * Classpath root that Resources opens. The sql folder below it is always searched, the legacy
     * folder only when starting from 5.5.4 or 5.8.2.
     */
    private static final String DATABASE_RESOURCES = "de/lanritro/x4/database/sql/resources";

    private static final String DATABASE_SQL_RESOURCES = "sql";

    private static final String DATABASE_LEGACY_SQL_RESOURCES = "legacy/sql/migration";

    private static final Version VERSION_5_5_4 = new Version(5, 5, 4);

    private static final Version VERSION_5_8_2 = new Version(5, 8, 2);

    private static final Version VERSION_6_0_0 = new Version(6, 0, 0);

    private static final Version VERSION_6_0_5 = new Version(6, 0, 5);

    private static final Version VERSION_6_1_0 = new Version(6, 1, 0);

    private static final Version VERSION_6_2_0 = new Version(6, 2, 0);

    /**
     * Scripts of version 99.99.99 pass every version filter, so they run on each install and
     * update.
     */
    private static final Version VERSION_99_99_99 = new Version(99, 99, 99);

    private static final String INSTALL_FILE_PATTERN = "\\d{1,2}(\\.\\d{1,2}){2}\\..+\\.sql$";

    private final SQLPreprocessor sqlPreprocessor;

    /**
     * Created lazily by requestInput when no console is attached, unless the constructor supplied
     * one.
     */
    private Scanner stdinScanner;

    public SQLStatementExecutor() {
        sqlPreprocessor = new SQLPreprocessor();
    }

    /** Reads answers with the caller's scanner of standard input, which may hold lines it has read ahead. */
    public SQLStatementExecutor(Scanner stdinScanner) {
        this();
        this.stdinScanner = stdinScanner;
    }

    public boolean installOrUpdate(UpdateConfiguration configuration) {
        LOGGER.info("Checking SQL Database ...");
        // Uses its own connection. If connecting or the version query fails, the configured
        // installed version or 0.0.0 is used instead.
        Version currentVersion = readCurrentVersion(configuration);
        String targetVersionString = configuration.getTargetVersion().toVersionString();
        String currentVersionString = currentVersion.toVersionString();

        if (NO_VERSION.equals(currentVersion)) {
            LOGGER.info("Installing SQL Database {} ...", targetVersionString);
        } else if (configuration.getTargetVersion().isLessThanOrEqual(currentVersion)) {
            // A target at or below the stored version returns true without opening the main
            // connection.
            LOGGER.info("SQL Database is up-to-date: {}", currentVersionString);
            return true;
        } else if (VERSION_6_0_0.isGreaterThan(currentVersion)
                && !VERSION_5_8_2.equals(currentVersion)
                && !VERSION_5_5_4.equals(currentVersion)) {
            // Sources below 6.0.0 other than 5.5.4 and 5.8.2 are rejected, so 5.7.0 throws here.
            // The exception leaves the method instead of giving false.
            throw new IllegalStateException("Only Updates from Version 5.5.4, 5.8.2 and later than 6.0.0 are supported.");
        } else {
            LOGGER.info("Updating SQL Database from {} to {} ...", currentVersionString, targetVersionString);
        }

        // The backup question is asked only for an update in an interactive run. Declining both
        // questions returns false before anything is changed.
        if (!configuration.isSilent() && !NO_VERSION.equals(currentVersion)) {
            if (!continueMigration()) {
                return false;
            }
        }

        // A second connection does the actual work. SQLExceptions, including a rolled-back run,
        // are logged and give false, while unchecked ones such as an unsupported product name
        // propagate.
        try (Connection connection = openJdbcConnection(configuration)) {
            DatabaseType databaseType = detectDatabaseType(connection);
            return installOrUpdateSQL(configuration, currentVersion, connection, databaseType);
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return false;
    }

    private boolean installOrUpdateSQL(UpdateConfiguration configuration, Version currentVersion, Connection connection,
            DatabaseType databaseType)
                    throws SQLException {
        try {
            Map<String, String> macros = new HashMap<>();

            // Credentials are requested only for a fresh interactive install. Oracle always gets a
            // password prompt, filling DB_PASSWORD and DB_PASSWORD_QUOTED, but no user or database
            // name prompt. Other databases first ask whether to create a user.
            if (!configuration.isSilent() && NO_VERSION.equals(currentVersion)) {
                if (DatabaseType.oracle == databaseType) {
                    System.out.println(ORACLE_PASSWORD);
                    requestPassword(macros);
                } else if (requestUserCreation()) {
                    detectDatabaseName(connection, databaseType, macros);
                    requestUsername(macros);
                    requestPassword(macros);
                }
            }

            // A simulated run prints each prepared script instead of executing it, so macros are
            // still expanded but nothing is written.
            if (configuration.isSimulate()) {
                getInstallOrUpdateSQLs(databaseType, currentVersion, macros).forEach(System.out::println);
            } else {
                runStatements(configuration, currentVersion, connection, databaseType, macros);
            }

            return true;

        } catch (IOException | LexerException e) {
            // Script reading or preprocessing failures give false, while SQLException passes on to
            // installOrUpdate.
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }

    private void runStatements(UpdateConfiguration configuration, Version currentVersion, Connection connection,
            DatabaseType databaseType, Map<String, String> macros)
                    throws IOException, SQLException {
        try {
            LOGGER.info("Executing SQL Statements on {} ...", connection.getMetaData().getDatabaseProductName());
            // Autocommit is off so all scripts and the version check share one transaction, which
            // either commits or rolls back as a whole.
            connection.setAutoCommit(false);

            // executeSql and createSQL throw unchecked MigrationException from inside the stream.
            // That is why the catch below also takes RuntimeException, so such failures roll back
            // too.
            getInstallOrUpdateSQLs(databaseType, currentVersion, macros)
            .forEach(sql -> executeSql(sql, connection, databaseType));

            // Runs on the same connection before the commit, so it sees the uncommitted result; a
            // mismatch throws and leads to rollback.
            readCurrentVersion(configuration, connection);

            connection.commit();
            LOGGER.info("Done.");
        } catch (SQLException | RuntimeException e) {
            // Undoes everything executed in this transaction, then rethrows as SQLException, which
            // installOrUpdate turns into false.
            connection.rollback();
            LOGGER.error(e.getMessage(), e);
            throw new SQLException(e.getMessage(), e);
        }
    }

    private void readCurrentVersion(UpdateConfiguration configuration, Connection connection) throws SQLException {
        try {
            Version currentVersion = readCurrentVersionFromDatabase(connection);
            // Compares with equals against the configured target, so ending either above or below
            // it fails.
            if (!currentVersion.equals(configuration.getTargetVersion())) {
                throw new SQLException(
                        "SQL Statements did not execute properly. The expected X4 Version is "
                                + configuration.getTargetVersion().toVersionString() + " and not "
                                + currentVersion.toVersionString());
            }
        } catch (SQLException e) {
            // The mismatch thrown just above is caught here too, so this FATAL line is logged for
            // it as well as for a failed query.
            LOGGER.error("FATAL: SQL Statements terminated without error but the X4 version could not be detected.");
            throw e;
        }
    }

    private void detectDatabaseName(Connection connection, DatabaseType databaseType, Map<String, String> macros)
            throws SQLException, IOException, LexerException {
        // CREATE_USER with a null value becomes a bare macro, letting scripts test whether a user
        // is to be created.
        macros.put("CREATE_USER", null);

        // The database name query is the preprocessed dynamic/request-database-name.sql for the
        // detected database type.
        try (Resources resources = new Resources(DATABASE_RESOURCES); Statement statement = connection.createStatement();
                ResultSet resultSet = statement
                .executeQuery(new String(sqlPreprocessor.preprocess(resources.getPath().resolve(DATABASE_SQL_RESOURCES)
                        .resolve("dynamic").resolve("request-database-name.sql").toFile(), databaseType), StandardCharsets.UTF_8))) {
            if (resultSet.next()) {
                String databaseName = resultSet.getString(1);
                // Only column 1 of the first row is used. A name X4 gives DB_NAME X4 and
                // DB_NAME_QUOTED "X4".
                macros.put("DB_NAME", databaseName);
                macros.put("DB_NAME_QUOTED", "\"" + databaseName + "\"");
            } else {
                // An empty result throws unchecked, and neither installOrUpdateSQL nor
                // installOrUpdate catches it.
                throw new IllegalStateException("Could not read database name.");
            }
        }
    }

    private void requestUsername(Map<String, String> macros) {
        boolean validUserName = false;
        do {
            String userName = requestInput(ENTER_USER_NAME);
            // Loops until the name consists only of letters, digits or underscores. So x4_user is
            // accepted, while x4-user or an empty entry prompts again.
            validUserName = !userName.isEmpty() && userName.matches("\\w+");
            if (!validUserName) {
                System.out.println(NO_VALID_USER_NAME);
            } else {
                macros.put("DB_USER", userName);
                macros.put("DB_USER_QUOTED", "\"" + userName + "\"");
            }
        } while (!validUserName);
    }

    private void requestPassword(Map<String, String> macros) {
        boolean passwordsMatch = false;
        do {
            String password = requestInput(ENTER_USER_PASSWORD, true);
            // continue jumps to the loop test with passwordsMatch still false, so an empty entry
            // restarts at the first prompt.
            if (password.isEmpty()) {
                System.out.println(PASSWORD_EMPTY);
                continue;
            }
            // The repeat is read only for a nonempty first entry, and a mismatch restarts with
            // both prompts.
            passwordsMatch = password.equals(requestInput(REPEAT_USER_PASSWORD, true));
            if (!passwordsMatch) {
                System.out.println(PASSWORDS_DO_NOT_MATCH);
            } else {
                macros.put("DB_PASSWORD", password);
                // The quoted form wraps the password in single quotes, so secret gives 'secret'.
                // In an Oracle script that creates X4SERVER these quotes become double quotes
                // before execution.
                macros.put("DB_PASSWORD_QUOTED", "'" + password + "'");
            }
        } while (!passwordsMatch);
    }

    /**
     * Runs every script up to the current version on the caller's connection. There are no
     * prompts, macros, transaction handling or version check, so committing follows whatever
     * autocommit setting the connection has.
     */
    public void install(Connection connection) throws IOException, SQLException {
        DatabaseType databaseType = detectDatabaseType(connection);
        getInstallOrUpdateSQLs(databaseType, NO_VERSION, Collections.emptyMap())
        .forEach(sql -> executeSql(sql, connection, databaseType));
    }

    private Connection openJdbcConnection(UpdateConfiguration configuration) throws SQLException {
        return DriverManager.getConnection(configuration.getJdbcUrl(), configuration.getJdbcUser(),
                configuration.getJdbcPassword());
    }

    private List<String> getInstallOrUpdateSQLs(DatabaseType databaseType, Version currentVersion,
            Map<String, String> macros)
                    throws IOException {
        List<InstallScript> installScripts;

        // Starting from 5.5.4 or 5.8.2, the legacy folder is searched too. The scripts taken are
        // those of exactly that version plus those after 6.0.0 up to the software version.
        if (VERSION_5_5_4.equals(currentVersion)) {
            installScripts = collectInstallScripts(this::isUpdateFileFromVersion554,
                    DATABASE_LEGACY_SQL_RESOURCES, DATABASE_SQL_RESOURCES);

        } else if (VERSION_5_8_2.equals(currentVersion)) {
            installScripts = collectInstallScripts(this::isUpdateFileFromVersion582,
                    DATABASE_LEGACY_SQL_RESOURCES, DATABASE_SQL_RESOURCES);

        } else {
            // Otherwise the scripts taken are those above the current version up to
            // Version.getCurrentVersion(), not the configured target. From 6.1.0 with software
            // 6.2.0, that means the 6.1.1 and 6.2.0 scripts plus 99.99.99.
            installScripts = collectInstallScripts(
                    fileVersion -> isUpdateFileFromVersion(fileVersion, currentVersion), DATABASE_SQL_RESOURCES);
        }

        // Filtering by folder after sorting keeps the version order. Scripts from the dynamic
        // folder apply to every database.
        return installScripts.stream()
                .filter(v -> v.getDatabaseType() == DatabaseType.dynamic || v.getDatabaseType() == databaseType)
                .map(script -> createSQL(script, databaseType, macros))
                .collect(Collectors.toList());
    }

    private List<InstallScript> collectInstallScripts(Predicate<InstallScript> fileFilter, String... resourceFolders)
            throws IOException {

        List<InstallScript> files = new ArrayList<>();

        for (String resourceFolder : resourceFolders) {
            // Each folder is walked recursively under a freshly opened Resources root, which is
            // closed before the next folder.
            try (Resources resources = new Resources(DATABASE_RESOURCES)) {
                try (Stream<Path> resourcePaths = Files.walk(resources.getPath().resolve(resourceFolder))) {
                    // Paths are filtered by name first, because InstallScript takes the version
                    // from the name and the type from the parent folder.
                    resourcePaths
                    .filter(this::isInstallScript)
                    .map(InstallScript::new)
                    .filter(fileFilter)
                    .forEach(files::add);
                }
            }
        }

        // Sorting the combined list orders scripts from all folders together, by version and then
        // by file order.
        return files.stream().sorted().collect(Collectors.toList());
    }

    private DatabaseType detectDatabaseType(Connection connection) throws SQLException {
        // Matches the JDBC product name exactly. Any other name throws IllegalArgumentException.
        switch (connection.getMetaData().getDatabaseProductName()) {
            case "Microsoft SQL Server":
                return DatabaseType.mssql;
            case "H2":
                return DatabaseType.h2;
            case "PostgreSQL":
                return DatabaseType.postgresql;
            case "Oracle":
                return DatabaseType.oracle;
            default:
                throw new IllegalArgumentException(
                        "Database " + connection.getMetaData().getDatabaseProductName() + " is not supported.");
        }
    }

    private String createSQL(DatabaseSpecificFile file, DatabaseType databaseType, Map<String, String> macros) {
        try {
            // Only scripts from the dynamic folder are preprocessed, with the database macro and
            // the collected macros.
            if (file.getDatabaseType() == DatabaseType.dynamic) {
                return new String(sqlPreprocessor.preprocess(file.getPath().toFile(), databaseType, macros), StandardCharsets.UTF_8);
            }
            // Other scripts are used byte for byte, decoded with the platform default charset.
            return new String(Files.readAllBytes(file.getPath()));
        } catch (IOException | LexerException | SQLException e) {
            // Checked failures are wrapped in MigrationException so this can run inside a stream
            // map.
            throw new MigrationException(e);
        }
    }

    private void executeSql(String sql, Connection connection, DatabaseType databaseType) {
        try (Statement statement = connection.createStatement()) {
            // Everything from -- to the end of a line is removed before splitting, so comment text
            // cannot create or hide separators.
            sql = sql.replaceAll("--[^\n]*", "");
            if (databaseType == DatabaseType.oracle) {
                sql = checkIfIsCreateUserStatement(sql);
                // Splits after a ; at a line end unless the next line is a lone /, and at a line
                // holding only /. Two lines ending in ; become two statements. A block whose END;
                // is followed by a / line splits only at the / line, so its ; stays.
                for (String batchSql : sql.split("" +
                        // Statement is terminated by ';' or a single '/' per line
                        ";\\s*(\n|$)(?!\\s*/\\s*\n)|" +
                        "\\s*/\\s*(\n|$)")) {
                    if (!batchSql.trim().isEmpty()) {
                        statement.execute(batchSql);
                    }
                }
            } else if (databaseType == DatabaseType.mssql) {
                // Splits at lines consisting of GO, which must follow a newline; the GO line
                // itself is not sent.
                for (String batchSql : sql.split(
                        // Statement is terminated by GO on a single line
                        "\nGO\\s*(\n|$)")) {
                    if (!batchSql.trim().isEmpty()) {
                        statement.execute(batchSql);
                    }
                }
            } else {
                // H2 and PostgreSQL get the whole script in a single execute call.
                statement.execute(sql);
            }
        } catch (SQLException e) {
            // Wrapped unchecked so that runStatements rolls back.
            throw new MigrationException(e);
        }
    }

    /**
     * Replaces all single quotes with double quotes in scripts that create the user X4SERVER.
     */
    private String checkIfIsCreateUserStatement(String sql) {
        // The replacement covers the whole script, not only the CREATE USER statement, so 'secret'
        // anywhere in it becomes "secret".
        if (sql.contains("CREATE USER \"X4SERVER\"")) {
            Pattern p = Pattern.compile("\\'");
            Matcher m = p.matcher(sql);
            sql = m.replaceAll("\"");
        }
        return sql;

    }

    private Version readCurrentVersionFromDatabase(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement();
                ResultSet executeQuery = statement
                .executeQuery("SELECT VERSION FROM X4SERVER.X4_VERSION")) {
            // Only the first row is read, and an empty table throws SQLException.
            if (executeQuery.next()) {
                Version version = new Version(executeQuery.getString(1));
                if (isDatabasePotentiallyBroken(version) && isDatabaseRepairRequired(connection, version)) {
                    // A database needing repair is returned as a Version constructed as 6.0.0
                    // whose toVersionString still gives the stored text. So stored 6.1.0 with a
                    // failing probe logs as 6.1.0 but is built from 6.0.0.
                    return new Version(6, 0, 0) {
                        @Override
                        public String toVersionString() {
                            return version.toVersionString();
                        }
                    };
                } else {
                    return version;
                }
            } else {
                throw new SQLException("Expected exactly one row in table X4SERVER.X4_VERSION but none was found.");
            }
        }
    }

    private boolean isDatabasePotentiallyBroken(Version version) {
        // Candidates are versions below 6.0.5 and exactly 6.1.0 or 6.2.0; every other version is
        // returned as stored.
        return version.isLessThan(VERSION_6_0_5) ||
                version.isSame(VERSION_6_1_0) ||
                version.isSame(VERSION_6_2_0);
    }

    private boolean isDatabaseRepairRequired(Connection connection, Version version) throws SQLException {
        // Below 6.0.5, repair is assumed without probing.
        if (version.isLessThan(VERSION_6_0_5)) {
            return true;
        } else {
            // a failing test query on this table indicates a broken database
            try (Statement statement = connection.createStatement()) {
                // Only whether the query runs matters; no rows are read.
                try (ResultSet testQuery = statement.executeQuery("SELECT UUID FROM X4SERVER.CASE_DOCUMENTS")) {
                    return false;
                } catch (SQLException e) {
                    return true;
                }
            }
        }
    }

    private Version readCurrentVersion(UpdateConfiguration configuration) {
        try (Connection connection = openJdbcConnection(configuration)) {
            return readCurrentVersionFromDatabase(connection);
        } catch (SQLException e) {
            // Any SQLException, from connecting or from the version query, falls back to the
            // configured installed version, or to 0.0.0 if none is set.
            return configuration.getInstalledVersion().orElse(NO_VERSION);
        }
    }

    private boolean isUpdateFileFromVersion554(InstallScript fileVersion) {
        // Takes scripts of exactly 5.5.4 and those after 6.0.0, skipping 6.0.0 itself and anything
        // in between.
        return fileVersion.isSame(VERSION_5_5_4) || isUpdateFileFromVersion(fileVersion, VERSION_6_0_0);
    }

    private boolean isUpdateFileFromVersion582(InstallScript fileVersion) {
        return fileVersion.isSame(VERSION_5_8_2) || isUpdateFileFromVersion(fileVersion, VERSION_6_0_0);
    }

    /**
     * The lower limit is exclusive and Version.getCurrentVersion() is an inclusive upper limit,
     * while 99.99.99 always passes. With limit 6.0.0 and software 6.2.0, a 6.0.0 script is skipped
     * and 6.0.1 and 6.2.0 are taken.
     */
    private boolean isUpdateFileFromVersion(InstallScript fileVersion, Version lowerExclusveVersionLimit) {
        return fileVersion.isSame(VERSION_99_99_99)
                || (fileVersion.isGreaterThan(lowerExclusveVersionLimit)
                        && fileVersion.isLessThanOrEqual(Version.getCurrentVersion()));
    }

    private boolean isInstallScript(Path path) {
        return path.getFileName().toString().matches(INSTALL_FILE_PATTERN);
    }

    private boolean continueMigration() {
        System.out.println(MIGRATION_WARNING);
        // A yes to the backup question proceeds at once; otherwise a second yes is needed to
        // continue.
        boolean backupExists = yes(requestInput(BACKUP_QUESTION));

        boolean continueOwnRisk = false;
        if (!backupExists) {
            continueOwnRisk = yes(requestInput(NO_BACKUP_WARNING));
        }
        return backupExists || continueOwnRisk;
    }

    private boolean requestUserCreation() {
        return yes(requestInput(CREATE_USER));
    }

    private String requestInput(String message) {
        return requestInput(message, false);
    }

    private String requestInput(String message, boolean password) {

        // Without a console, one Scanner on System.in is created and reused for every prompt.
        // nextLine throws NoSuchElementException once input is exhausted.
        if (System.console() == null) { // no console available, read from standard input
            if (stdinScanner == null) {
                stdinScanner = new Scanner(System.in);
            }
            System.out.print(message);
            return stdinScanner.nextLine().trim();

        } else if (password) {
            // With a console, password input is read without echo.
            return new String(System.console().readPassword(message)).trim();

        } else {
            return System.console().readLine(message).trim();
        }
    }

    private boolean yes(String text) {
        // Case-insensitive y, yes, j or ja count as yes. Anything else, including an empty line,
        // is no.
        return text.toLowerCase().matches("y(es)?|ja?");
    }
}
